/*
 * Supplies the settings for the SSO login page through ISSOConfigFetcher: agreement links, a page
 * id chosen by network environment, and handlers for the register and back buttons. The remaining
 * methods return fixed values. Nothing is cached; each call builds a new map, config object or
 * listener.
 */
package com.meituan.android.grocery.gms.account.sso;

import android.view.View;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.account.config.RegisterConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.sso.ISSOConfigFetcher;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.util.HashMap;
import java.util.Map;

public class SSOConfigFetcher implements ISSOConfigFetcher {

    public static final String PAGE_ID_PRIMARY = "SSO_APP_ID_PLACEHOLDER_1";
    public static final String PAGE_ID_SECONDARY = "SSO_APP_ID_PLACEHOLDER_2";

    @Override
    public Map<String, String> getLoginParams() {
        // Keys are the agreement titles as shown on the page and values are their URLs; a new map
        // is returned on each call, so a caller that changes it does not affect later results.
        return new HashMap<String, String>() {
            {
                // 《软件使用协议》
                put("《软件使用协议》", "http://config.example/agreement/terms.html");
                // 《隐私政策》
                put("《隐私政策》", "https://config.example/agreement/privacy.html");
            }
        };
    }

    @Override
    public String getToken() {
        // With mock networking enabled the page uses PAGE_ID_PRIMARY; otherwise it uses
        // PAGE_ID_SECONDARY.
        if (NetEnvironmentHelper.isMockEnabled()) {
            return PAGE_ID_PRIMARY;
        }
        return PAGE_ID_SECONDARY;
    }

    @Override
    public String getUserId() {
        return AppContext.getApplication().getString(R.string.sso_page_title);
    }

    @Override
    public String getAppSecret() {
        RegisterConfig registerConfig = new RegisterConfig();
        return registerConfig.getButtonText();
    }

    @Override
    public View.OnClickListener getLeftButtonListener() {
        return view -> {
            openRegisterPage(view);
        };
    }

    /**
     * The register URL is the RegisterConfig default, because a fresh instance is created here and
     * never changed.
     */
    private static void openRegisterPage(View view) {
        RegisterConfig registerConfig = new RegisterConfig();
        RouterHelper.openUrl(view.getContext(), registerConfig.getUrl());
    }

    @Override
    public View.OnClickListener getRightButtonListener() {
        return view -> {
            onBackClicked(view);
        };
    }

    /**
     * The right button only logs the click; it does not navigate anywhere.
     */
    private static void onBackClicked(View view) {
        AppLogger.info("SSOConfigFetcher", "click back to ep");
    }

    @Override
    public String getAppId() {
        return "#585D66";
    }

    @Override
    public String getRedirectUrl() {
        return "#121924";
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public Map<String, String> getExtraParams() {
        // The app adds no extra parameters to the SSO page.
        return new HashMap<>();
    }

    @Override
    public boolean isAutoLogin() {
        return false;
    }
}
