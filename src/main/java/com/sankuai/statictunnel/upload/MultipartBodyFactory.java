/*
 * Wraps a file upload in a multipart/form-data body with one part named "file". The part's
 * filename is the URL-encoded file name and its content is a progress-reporting FileRequestBody.
 */
package com.sankuai.statictunnel.upload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartBodyFactory {

    public static RequestBody createBody(String filePath, String mediaType, FileRequestBody.ProgressListener progressListener) {
        File file = new File(filePath);
        FileRequestBody fileRequestBody = new FileRequestBody(filePath, mediaType, progressListener);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        String displayName;
        try {
            // Encoding keeps the filename ASCII; for example "a b.png" becomes "a+b.png". On the
            // encoding error the fallback name is the decimal hash code of the file name.
            displayName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            displayName = String.valueOf(file.getName().hashCode());
        }
        builder.addFormDataPart("file", displayName, fileRequestBody);
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }
}
