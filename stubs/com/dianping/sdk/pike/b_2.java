// Stand-in for the Pike SDK's result callback (outside code): success with the server's answer, or an error.
package com.dianping.sdk.pike;

public interface b_2 {
    void a(String response);

    void a(int errorCode, String errorMessage);
}
