/*
 * Assembles an image verification request from the caller's ids, the Base64-encoded image and the
 * target in the scanner's current recognize config.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageBody;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.cardscanner.netservice.entity.MetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRequestFactory {

    /**
     * The image bytes are Base64-encoded here with NO_WRAP, so the content has no line breaks.
     */
    public static ImageVerifyRequest buildVerifyRequest(String projectId, String groupId, byte[] imageBytes, int channelType, String businessId) {
        //构造图片参数
        ImageBody imageBody = new ImageBody();
        try {
            imageBody.setContent(Base64.encodeToString(imageBytes, Base64.NO_WRAP));
        } catch (Exception e) {
            // If encoding throws, the error is only printed and the request is still built without
            // image content.
            e.printStackTrace();
        }
        imageBody.setUrl("");

        ImageVerifyRequest request = new ImageVerifyRequest();
        // The channel type is sent as its decimal string, e.g. 2 becomes "2".
        request.setChannel(String.valueOf(channelType));
        request.setProjectId(projectId);
        request.setGroupId(groupId);

        // The trace id is the build time in milliseconds, so two requests built in the same
        // millisecond share one.
        String traceId = String.valueOf(System.currentTimeMillis());
        MetaData metaData = new MetaData();
        // The business id is sent twice: in the metadata and again in the extras JSON.
        metaData.setBusinessID(businessId);

        //设置扩展字段
        JSONObject extras = new JSONObject();
        try {
            extras.put("businessID", businessId);
            // 非空时附加 target
            String target = CardScanner.getInstance().getRecognizeConfig().getTarget();
            if(!TextUtils.isEmpty(target)){
                extras.put("target",target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.setMetaData(metaData);
        request.setTraceId(traceId);
        request.setImage(imageBody);
        // Extras are serialized to a string, so the extra field carries JSON text nested inside
        // the JSON body.
        request.setExtra(extras.toString());

        return request;
    }
}
