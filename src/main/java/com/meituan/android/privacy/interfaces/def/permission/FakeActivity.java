/*
 * An Activity made with a plain constructor, whose one override answers getPackageManager from the
 * wrapped context, so code that takes an Activity gets that context's package manager.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class FakeActivity extends Activity {

    @NonNull
    private final Context ctx;

    public FakeActivity(@NonNull Context ctx) {
        super();
        this.ctx = ctx;
    }

    @Override
    public PackageManager getPackageManager() {
        return ctx.getPackageManager();
    }
}
