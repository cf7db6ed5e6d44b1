/*
 * Receives JSON payloads through onData and a completion signal through onDone.
 */
package com.meituan.bridge;

import org.json.JSONObject;

public interface LoadListener {

    void onDone();

    void onData(JSONObject jsonObject);
}
