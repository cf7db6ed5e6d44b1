/*
 * Response for scanCodeWithImage: a list of decoded codes, each with its text and code type.
 */
package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class ScanImageResponse {
    @MsiSupport
    public static class Item {
        public String result;
        public int scanType;
    }

    public List<Item> result;
}
