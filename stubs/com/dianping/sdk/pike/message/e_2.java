// Stand-in for a message a Pike client sends up (outside code): target and body bytes.
package com.dianping.sdk.pike.message;

public class e_2 {
    private String target;
    private byte[] data;

    public void a(String target) {
        this.target = target;
    }

    public void a(byte[] data) {
        this.data = data;
    }

    public String target() {
        return target;
    }

    public byte[] data() {
        return data;
    }
}
