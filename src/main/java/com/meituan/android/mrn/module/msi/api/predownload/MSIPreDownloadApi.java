/*
 * Exposes two MSI API methods in the mrn scope that start a pre-download through
 * MRNPreDownloadManager, one keyed by tags and one by bundle names. Both reject a null or empty
 * list through onFail. Otherwise they copy the list into a String array, pass it with the MSI app
 * context, and call onSuccess with an empty payload as soon as the manager call returns.
 */
package com.meituan.android.mrn.module.msi.api.predownload;

import com.meituan.android.mrn.engine.MRNPreDownloadManager;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public class MSIPreDownloadApi implements IMsiApi {

    @MsiApiMethod(name = "preDownloadByTags", request = PreDownloadTagParam.class, scope = "mrn")
    public void msiPreDownloadByTags(PreDownloadTagParam param, MsiCallback callback){
        // The check is on the list alone, so a list that holds only null or blank strings is still
        // passed on.
        if (param.tags == null || param.tags.size() == 0) {
            callback.onFail("tags is empty!!!!");
        } else {
            String[] tags = param.tags.toArray(new String[param.tags.size()]);
            MRNPreDownloadManager.preDownloadByTags(MsiEnvironment.getContext(),true , tags);
            callback.onSuccess("");
        }
    }


    @MsiApiMethod(name = "preDownloadWithBundleNames", request = PreDownloadBundleNameParam.class, scope = "mrn")
    public void msiPreDownloadWithBundleNames(PreDownloadBundleNameParam param, MsiCallback callback){
        if (param.bundleNames == null || param.bundleNames.size() == 0) {
            callback.onFail("bundleNames is empty!!!!");
        } else {
            String[] bundleNames = param.bundleNames.toArray(new String[param.bundleNames.size()]);
            MRNPreDownloadManager.preDownloadByBundleNames(MsiEnvironment.getContext(),true , bundleNames);
            callback.onSuccess("");
        }
    }


}
