/*
 * Describes one media item by several optional Uris and keeps request headers per Uri in a map.
 */
package com.sankuai.xm.integration.mediapreviewer;

import android.net.Uri;

import java.util.HashMap;

public class PreviewItem {


    public Uri thumbnailUri;

    public Uri localUri;

    public Uri downloadUri;

    public Uri previewUri;

    public Uri originalUri;


    /**
     * Keyed by Uri, so each Uri of the same item can carry its own headers.
     */
    private HashMap<Uri, HashMap<String,String>> headers = new HashMap<Uri, HashMap<String,String>>();

    /**
     * Sets the headers to load media Uri
     */
    public void setHeaders(Uri mediaUri, HashMap<String,String> header){
        if(mediaUri == null){
            return;
        }

        if(header != null){
            headers.put(mediaUri, header);
        }else{
            // Passing a null header map clears any headers stored for that Uri.
            headers.remove(mediaUri);
        }
    }

    public HashMap<String,String> getHeaders(Uri mediaUri){
        return mediaUri == null? null: headers.get(mediaUri);
    }
}
