// Stand-in for a message the Pike server pushed (outside code): its target and body bytes.
package com.dianping.sdk.pike.message;

public class d_2 {
    private final String target;
    private final byte[] body;

    public d_2(String target, byte[] body) {
        this.target = target;
        this.body = body;
    }

    public String a() {
        return target;
    }

    public byte[] c() {
        return body;
    }
}
