/*
 * Decodes a JSON reply into a success flag plus either the link or an error type and message.
 */
package com.meituan.android.mss.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkResponse {
    public boolean success;
    public String originalLink;
    public String errorType;
    public String errorMessage;

    /**
     * Never throws on bad JSON: the exception is printed and the partly filled object is returned,
     * so success stays false, or stays true with a null link when data is missing.
     */
    public static LinkResponse parse(byte[] response) {
        LinkResponse parsed = new LinkResponse();
        // Decodes the bytes with the platform default charset.
        String strResponse = new String(response);
        try {
            JSONObject json = new JSONObject(strResponse);
            parsed.success = json.optBoolean("success", false);
            if (parsed.success) {
                JSONObject data = json.getJSONObject("data");
                parsed.originalLink = data.optString("originalLink", "");
            } else {
                JSONObject error = json.getJSONObject("error");
                parsed.errorType = error.optString("type", "unknown");
                parsed.errorMessage = error.optString("message", "unknown");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsed;
    }
}
