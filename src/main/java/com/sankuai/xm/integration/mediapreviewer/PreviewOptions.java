/*
 * Preview settings; index starts at -1, title and description at null.
 */
package com.sankuai.xm.integration.mediapreviewer;

public  class PreviewOptions {


    public int index = -1;

    public String title;

    public String description;
}
