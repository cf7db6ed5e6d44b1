// Stand-in for the IM SDK core (outside code): the IM database. Its native (encrypted) store is not rebuilt; it keeps
// whether it was opened and how.
package com.sankuai.xm.base.db;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private volatile boolean ready;
    private volatile boolean encrypted;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean encrypted, boolean readOnly) {
        this.encrypted = encrypted;
        this.ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
