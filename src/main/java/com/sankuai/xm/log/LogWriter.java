/*
 * Log sink contract: plain text, tag with level, or with a Context, plus an isEnabled check.
 */
package com.sankuai.xm.log;

import android.content.Context;

public interface LogWriter {

      void write(String log);

      void writeWithTag(String tag, String message, String level);

      boolean isEnabled();

      void writeWithContext(String log, Context context);

}
