/*
 * Integration point that previews a list of PreviewItem entries, configured by a PreviewOptions
 * holding an index, title and description.
 */
package com.sankuai.xm.integration.mediapreviewer;

import android.content.Context;

import com.sankuai.xm.integration.IIntegrable;

import java.util.List;

public interface IMediaPreviewer extends IIntegrable {


    public void preview(Context context, PreviewOptions options, List<PreviewItem> items);

}
