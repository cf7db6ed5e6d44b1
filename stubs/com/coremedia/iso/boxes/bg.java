package com.coremedia.iso.boxes;

/**
 * Stand-in for the mp4 parser's track-metadata box (an outside library the tree names only by its
 * shortened name): it keeps the track id that a_2 sets.
 */
public class bg {
    private long trackId;

    public void a(long trackId) {
        this.trackId = trackId;
    }

    public long a() {
        return trackId;
    }
}
