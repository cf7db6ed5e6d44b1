// Stand-in for the Pike SDK's client configuration (outside code): the business id a client connects for.
package com.dianping.sdk.pike;

public class e_2 {
    private final String bizId;

    private e_2(String bizId) {
        this.bizId = bizId;
    }

    public String bizId() {
        return bizId;
    }

    /** Builder. */
    public static class a_2 {
        private String bizId;

        public a_2 a(String id) {
            bizId = id;
            return this;
        }

        public e_2 a() {
            return new e_2(bizId);
        }
    }
}
