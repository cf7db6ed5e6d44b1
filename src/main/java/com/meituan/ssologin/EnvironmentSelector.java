package com.meituan.ssologin;

/**
 * The SSO server of each HostType. While the local server stand-in runs, the base URL points at it
 * (path kept); the host stays the SSO host, which names the cookies.
 */
public final class EnvironmentSelector {

    public static EnvironmentConfig environment = new StagingConfig();

    private EnvironmentSelector() {
    }

    public static void setEnvironment(HostType hostType) {
        if (hostType == HostType.PROD) {
            environment = new ProductionConfig();
        } else if (hostType == HostType.TEST) {
            environment = new ItTestConfig();
        } else {
            environment = new StagingConfig();
        }
    }

    public static EnvironmentConfig getEnvironment() {
        return environment;
    }

    public abstract static class EnvironmentConfig {
        public abstract String getSsoHost();

        public String getSsoBaseUrl() {
            return localserver.LocalServer.route("https://" + getSsoHost() + "/");
        }

        /** The client id the host app configured (SsoBuilder app name). */
        public String getClientId() {
            SsoManager.SsoBuilder config = SsoManager.getInstance().getConfig();
            return config == null ? "" : config.getAppName();
        }
    }

    public static class ProductionConfig extends EnvironmentConfig {
        @Override
        public String getSsoHost() {
            return "sso.example.com";
        }
    }

    public static class StagingConfig extends EnvironmentConfig {
        @Override
        public String getSsoHost() {
            return "sso.st.example.com";
        }
    }

    public static class ItTestConfig extends EnvironmentConfig {
        @Override
        public String getSsoHost() {
            return "sso.test.example.com";
        }
    }

    public static class ItTestSecondaryConfig extends ItTestConfig {
        @Override
        public String getSsoHost() {
            return "sso2.test.example.com";
        }
    }

    public static class ItDevConfig extends EnvironmentConfig {
        @Override
        public String getSsoHost() {
            return "sso.dev.example.com";
        }
    }
}
