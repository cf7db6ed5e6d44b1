// Stand-in for the share SDK's share panel (outside code; the channel SDKs behind it are not rebuilt). It takes the
// ShareBaseBean under "extra_share_data" and hands it on to the system share sheet: the image alone when the bean asks
// for that, else title, text and link (or image); then it closes.
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBaseBean bean = (ShareBaseBean) getIntent().getSerializableExtra("extra_share_data");
        if (bean != null) {
            StringBuilder text = new StringBuilder();
            String link = TextUtils.isEmpty(bean.url) ? bean.image : bean.url;
            for (String part : bean.imageOnly ? new String[] {bean.image} : new String[] {bean.title, bean.content, link}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
            if (!TextUtils.isEmpty(bean.title)) {
                send.putExtra(Intent.EXTRA_SUBJECT, bean.title);
            }
            startActivity(Intent.createChooser(send, bean.title));
        }
        finish();
    }
}
