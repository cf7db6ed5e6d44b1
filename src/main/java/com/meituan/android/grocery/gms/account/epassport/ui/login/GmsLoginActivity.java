/*
 * Hosts a GmsLoginFragment in its container and slides that container in response to a(boolean)
 * from the k instance it registers itself with. Before finishing, it notifies the account service
 * when no account is logged in.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.account.epassport.GMSEpassportManager;
import com.meituan.epassport.base.utils.k;
import com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

public class GmsLoginActivity extends AppCompatActivity implements k.a {

    private View container;
    /**
     * Pixel size of the dp_70 dimension, read once in onCreate.
     */
    private int translationOffset;
    GmsLoginFragment loginFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(R.layout.activity_gms_login);
        container = findViewById(R.id.container);
        translationOffset = getResources().getDimensionPixelSize(R.dimen.dp_70);
        // Both flags are false; the instance is kept in loginFragment so getLoginFragment can
        // return it.
        loginFragment = GmsLoginFragment.newInstance(false, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, loginFragment)
                .commit();

        // The activity is passed to k twice, once as the Activity and once as the k.a listener
        // whose a(boolean) is below.
        k softKeyboardStateHelper = new k();
        softKeyboardStateHelper.a((Activity) this);
        softKeyboardStateHelper.a((k.a) this);
    }

    @Override
    public void a(boolean isOpen) {
        // true moves the container up by translationOffset and false returns it to 0, each over
        // 100 ms.
        container.animate().translationY(isOpen ? -translationOffset : 0).setDuration(100L);
    }

    @Override
    public void finish() {
        // When the app's account is not logged in, the service registered as "gms-ep-account" is notified before
        // closing. That service must really be a GMSEpassportManager, or the cast throws.
        if (!ServiceLoaderUtil.getAccount().isLogin()) {
            GMSEpassportManager accountManager = (GMSEpassportManager) ServiceLoaderUtil.getService(LogisticsAccountInterface.class, "gms-ep-account");
            accountManager.notifyAccountChanged();
        }
        super.finish();
    }

    public GmsLoginFragment getLoginFragment() {
        return loginFragment;
    }
}
