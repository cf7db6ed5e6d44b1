package com.dianping.networklog;

import org.json.JSONObject;

/**
 * Data in log can be represented in json format.
 */
public interface JsonLogSource {
    /**
     * create a json object for the content
     *
     * @return json object
     */
    JSONObject getJson();
}
