package com.coremedia.iso.boxes;

/**
 * Stand-in for the mp4 parser's sample-description box (an outside library the tree names only by its
 * shortened name); a track hands it out as it is.
 */
public class as {
}
