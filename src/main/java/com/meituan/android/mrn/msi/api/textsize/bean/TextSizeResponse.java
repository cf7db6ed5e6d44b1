/*
 * Holds the measured result in dp, rounded to 4 decimals. linesInfo gives each line's offsets,
 * content, width, height and cumulative bottom. Zeros and an empty list are returned for invalid
 * input.
 */
package com.meituan.android.mrn.msi.api.textsize.bean;

import com.meituan.msi.annotations.MsiSupport;

import java.util.ArrayList;
import java.util.List;

@MsiSupport
public class TextSizeResponse {

  public double width = 0;

  public double height = 0;

  public List<TextSizeResponse.LinesInfoItem> linesInfo = new ArrayList<>();

  @MsiSupport
  public static class LinesInfoItem {

    public String content = "";

    public int start = 0;

    public int end = 0;

    public double height = 0;

    public double width = 0;

    public double bottom = 0;
  }
}
