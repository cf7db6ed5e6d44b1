package com.sankuai.meituan.player.vodlibrary.manager.share;

/**
 * A cached shared player with its state value.
 */
public class PlayerEntry<P, S> {
    public final P player;
    public S state;

    public PlayerEntry(P player, S state) {
        this.player = player;
        this.state = state;
    }

    @Override
    public String toString() {
        return "PlayerEntry{" + player + ", " + state + "}";
    }
}
