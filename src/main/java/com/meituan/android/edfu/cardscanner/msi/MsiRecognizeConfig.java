/*
 * Mutable argument holder: every field is public, fields left unset stay 0, false or null, and the
 * page's scene token sits in the nested _mt object.
 */
package com.meituan.android.edfu.cardscanner.msi;

/**
 * The argument of the MSI API scanCard.
 */
public class MsiRecognizeConfig {
    public int appId;
    public String businessId;
    public int type;
    public boolean debug;
    public int detectMode;
    public String tag;
    public int capacity;
    public boolean enableScanDowngrade;
    public int flashMode;
    public int jpegQuality;
    public int maxAlbumBitmapPixels;
    public String reserved;
    public int maxScanTime;
    public int stableCheckDuration;
    public String target;
    public boolean useClippedImg;
    public String imgPath;
    public MtParam _mt;

    /** The page's own parameters. */
    public static class MtParam {
        public String sceneToken;
    }
}
