package com.sankuai.meituan.player.vodlibrary;

import com.sankuai.meituan.player.vodlibrary.manager.share.ShareKey;

/**
 * How a player is obtained: render through a SurfaceHolder (SurfaceView) instead of a texture, and the key
 * under which a player handed over by another view is taken back.
 */
public class PlayerConfig {
    private final boolean useSurfaceHolder;
    private final ShareKey shareKey;

    private PlayerConfig(Builder builder) {
        useSurfaceHolder = builder.useSurfaceHolder;
        shareKey = builder.shareKey;
    }

    public boolean isUseSurfaceHolder() {
        return useSurfaceHolder;
    }

    public ShareKey getShareKey() {
        return shareKey;
    }

    public static class Builder {
        private boolean useSurfaceHolder;
        private ShareKey shareKey;

        public Builder setUseSurfaceHolder(boolean useSurfaceHolder) {
            this.useSurfaceHolder = useSurfaceHolder;
            return this;
        }

        public Builder setShareKey(ShareKey shareKey) {
            this.shareKey = shareKey;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
