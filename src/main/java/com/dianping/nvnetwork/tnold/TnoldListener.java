package com.dianping.nvnetwork.tnold;

public interface TnoldListener {

    void onStart();

    void onStop();
}
