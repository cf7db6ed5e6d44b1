package com.meituan.android.edfu.cardscanner.msi;

import org.json.JSONObject;

/**
 * The answer of the MSI API scanCard: the recognized fields, the path of the card image, and the
 * recognizer's code and message.
 */
public class MsiRecognizeResponse {
    public JSONObject scanResult;
    public String imagePath;
    public int errno;
    public String errMsg;
}
