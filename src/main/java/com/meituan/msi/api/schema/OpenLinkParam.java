/*
 * Request for openLink: the target url plus optional launch settings and extraData, which
 * OpenLinkByRouter turns into router request extras.
 */
package com.meituan.msi.api.schema;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OpenLinkParam {
    @MsiSupport
    public static class InnerParams {
        public boolean isGetPageResult;
    }

    public InnerParams _mt;
    String url;
    public String packageName;
    public String className;
    public Boolean newTask;
    public Boolean needResult;
    public JsonElement extraData;

    public String action;
}
