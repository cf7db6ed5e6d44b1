// Stand-in for the inline-hook SDK (native code: a device-level hook engine that is not rebuilt). Its init asks the
// config's library loader for its native library and answers INIT_ERRNO_NATIVE: no hook engine runs here.
package com.meituan.metrics.inlinehook;

public final class ShadowHook {
    public static final int INIT_ERRNO_NATIVE = 8;

    public enum Mode {
        SHARED, UNIQUE
    }

    /** Loads a native library for the SDK. */
    public interface c_2 {
        void a(String libName);
    }

    /** The init config. */
    public static final class Config {
        final Mode mode;
        final c_2 loader;
        final boolean debuggable;

        Config(Mode mode, c_2 loader, boolean debuggable) {
            this.mode = mode;
            this.loader = loader;
            this.debuggable = debuggable;
        }
    }

    /** The config builder: mode, library loader, debug switch, build. */
    public static final class b_2 {
        private Mode mode = Mode.SHARED;
        private c_2 loader;
        private boolean debuggable;

        public b_2 a(Mode mode) {
            this.mode = mode;
            return this;
        }

        public b_2 a(c_2 loader) {
            this.loader = loader;
            return this;
        }

        public b_2 a(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Config a() {
            return new Config(mode, loader, debuggable);
        }
    }

    private ShadowHook() {
    }

    /** init: 0 when the hook engine runs. */
    public static int a(Config config) {
        if (config.loader != null) {
            config.loader.a("shadowhook");
        }
        return INIT_ERRNO_NATIVE;
    }
}
