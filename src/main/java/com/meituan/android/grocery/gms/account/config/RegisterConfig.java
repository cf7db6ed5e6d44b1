/*
 * Mutable holder for the registration entry: a routing URL, button text and a visibility flag,
 * each with a default. SSOConfigFetcher creates a new instance on each call and never calls a
 * setter, so it reads these defaults.
 */
package com.meituan.android.grocery.gms.account.config;

public class RegisterConfig {

    private String url = "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=gms-account&mrn_component=register-page&mrn_min_version=0.0.43";
    private String buttonText = "立即注册";
    private boolean visible = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
