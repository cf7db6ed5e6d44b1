// Stand-in for the IM SDK's file module (outside code): the file server's URLs. The system property
// gms.xm.fileServer names the server (a placeholder host otherwise).
package com.sankuai.xm.file.proxy;

public class UrlUtils {
    public static String buildUrl(String path) {
        String host = System.getProperty("gms.xm.fileServer", "https://file-server.example");
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path;
    }
}
