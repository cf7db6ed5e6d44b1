/*
 * LogWriter that can also write an entry stamped with a given Date.
 */
package com.sankuai.xm.log;

import java.util.Date;

public interface ILoganWriter extends LogWriter{



    public void writeAt(String log, Date date);
}
