/*
 * Engine lifecycle notifications: start, completion and initialization, the last two carrying a
 * success flag.
 */
package com.meituan.ai.speech.embedtts.engine;

import android.support.annotation.Keep;

@Keep
public interface IEmbedTTSStatusListener {

    @Keep
    void start();

    @Keep
    void complete(boolean success);

    @Keep
    void initComplete(boolean success);
}
