// Stand-in for the shark push SDK's listener holder (outside code).
package com.dianping.sharkpush;

public class e_2 {
    /** Gets the messages pushed to a registered tag, or the error of that registration. */
    public interface a_2 {
        void onReceive(String tag, byte[] data);

        void onError(String tag, int code, String message);
    }
}
