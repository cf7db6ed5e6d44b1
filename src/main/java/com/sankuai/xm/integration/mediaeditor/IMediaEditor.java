/*
 * Integration point building Intents for capturing, picking, editing and cropping media; each
 * factory method takes only a Context.
 */
package com.sankuai.xm.integration.mediaeditor;

import android.content.Context;
import android.content.Intent;

import com.sankuai.xm.integration.IIntegrable;

public interface IMediaEditor extends IIntegrable {



    public Intent createCaptureIntent(Context context);

    public Intent createPickIntent(Context context);

    public Intent createEditIntent(Context context);

    public Intent createCropIntent(Context context);
}
