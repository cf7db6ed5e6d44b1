// Stand-in for the Kwai/StreamLake SDK's log hook (outside code).
package com.kwai.video.ksmediaplayerkit.logger;

public interface KSMediaPlayerLogListener {
    void v(String logModule, String logDetail, Throwable throwable);

    void d(String logModule, String logDetail, Throwable throwable);

    void i(String logModule, String logDetail, Throwable throwable);

    void w(String logModule, String logDetail, Throwable throwable);

    void e(String logModule, String logDetail, Throwable throwable);
}
