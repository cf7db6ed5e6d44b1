/*
 * Describes the text tree to measure. It holds a root node and a maxWidth in dp, and each node has
 * a viewName, a props map and a non-null subNodes list.
 */
package com.meituan.android.mrn.msi.api.textsize.bean;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class TextSizeRequest {

  public Params params;

  @MsiSupport
  public static class Params {

    public Node node;

    public double maxWidth;
  }

  @MsiSupport
  public static class Node {

    public String viewName;

    public Object props;

    public List<Node> subNodes;
  }
}
