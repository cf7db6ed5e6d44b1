/*
 * Hosts the customer-management screens as four fragments keyed by tag, starting on
 * FindManagerAccountFragment. switchFragment hides the current screen, shows the target and
 * records the change both in the fragment manager's back stack and in fragmentStack, which holds
 * the newest tag first. goBack lets the current screen handle the press first, then pops both
 * stacks together. onError routes server error codes to specific screens. The current tag and the
 * stack survive recreation through the saved instance state.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.AppResources;
import com.meituan.epassport.manage.customer.find.byid.FindManagerAccountFragment;
import com.meituan.epassport.manage.customer.operator.OperatorAuthenticationFragment;
import com.meituan.epassport.manage.customer.qualification.SubmitQualificationFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerNavigator;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * 入驻管理的Activity
 */
public class CustomerManagerActivity extends AppCompatActivity implements CustomerFlowCallback {
    /**
     * Key for the serialized CustomerViewModel that initViewModel reads back.
     */
    private static final String EXTRA_CUSTOMER_INFO = "customer_info";
    private static final String STATE_CURRENT_TAG = "current_fragment_tag";
    private static final String STATE_FRAGMENT_STACK = "fragment_stack";

    /**
     * Maps each tag to its fragment instance; filled by setupFragments, read by switchFragment and
     * goBack, and emptied by finishFlow.
     */
    private final ArrayMap<String, Fragment> fragments = new ArrayMap<>();

    private SimpleActionBar actionBar;
    private String currentFragmentTag;

    /**
     * Tags of the visited screens, with the current one at the head: switchFragment pushes to the
     * front and goBack removes from the front.
     */
    private LinkedList<String> fragmentStack = new LinkedList<>();

    /**
     * 启动的intent
     * @param context 上下文
     */
    public static Intent createIntent(Context context) {
        CustomerViewModel viewModel = new CustomerViewModel();
        viewModel.setWorkType(WorkType.NORMAL);
        return createIntentWithModel(context, viewModel);
    }

    public static Intent createIntentWithModel(Context context, CustomerViewModel viewModel) {
        Intent intent = new Intent(context, CustomerManagerActivity.class);
        intent.putExtra(EXTRA_CUSTOMER_INFO, viewModel);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.customer_activity);
        initViewModel();
        actionBar = findViewById(AppResources.Id.title_bar);
        setupActionBar();
        setupFragments();
        // setupFragments returns early when the screens were already restored and leaves the tag
        // and stack unset, so the saved values filled in here complete the state.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(STATE_CURRENT_TAG, currentFragmentTag);
            ArrayList<String> savedStack = savedInstanceState.getStringArrayList(STATE_FRAGMENT_STACK);
            if (savedStack != null) {
                fragmentStack = new LinkedList<>(savedStack);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_TAG, currentFragmentTag);
        // Copied to an ArrayList because Bundle stores string lists only in that type.
        outState.putStringArrayList(STATE_FRAGMENT_STACK, new ArrayList<>(fragmentStack));
    }

    /**
     * Reuses the instance the fragment manager restored under this tag, so the map points at the
     * fragments actually on screen; the fresh instance is used only when none was restored.
     */
    private Fragment restoredOr(String tag, Fragment created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        return restored != null ? restored : created;
    }

    private void initViewModel() {
        CustomerViewModel viewModel = (CustomerViewModel) getIntent()
                .getSerializableExtra(EXTRA_CUSTOMER_INFO);
        if (viewModel == null) {
            return;
        }
        CustomerNavigator.bindModel(this, viewModel);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    private void setupFragments() {
        fragments.put("FindManagerAccountFragment", restoredOr("FindManagerAccountFragment", new FindManagerAccountFragment()));
        fragments.put("OperatorAuthenticationFragment", restoredOr("OperatorAuthenticationFragment", new OperatorAuthenticationFragment()));
        fragments.put("SubmitQualificationFragment", restoredOr("SubmitQualificationFragment", new SubmitQualificationFragment()));
        fragments.put("CheckingFragment", restoredOr("CheckingFragment", new CheckingFragment()));
        if (fragments.size() == 0) {
            finish();
            return;
        }
        // The fragment manager has already restored the screens; the tag and stack come from the saved state.
        if (getSupportFragmentManager().findFragmentByTag("FindManagerAccountFragment") != null) {
            return;
        }

        // 开始界面展示不同的Fragment
        getSupportFragmentManager()
                .beginTransaction()
                // 加入默认Fragment
                .add(AppResources.Id.container, fragments.get("FindManagerAccountFragment"), "FindManagerAccountFragment")
                .commit();

        // The first screen's add is not on the back stack, so a back press at this point sees zero
        // entries and finishes the activity.
        currentFragmentTag = "FindManagerAccountFragment";
        fragmentStack.add(currentFragmentTag);
    }

    private void setupActionBar() {
        actionBar.setBackIcon(ContextCompat.getDrawable(this, ThemeColors.current.getBackIconRes()));
        actionBar.setBackClickListener(this::onActionBarBack);
    }

    private void onActionBarBack(View view) {
        goBack();
    }

    private void goBack() {
        // The current screen gets the first chance; CheckingFragment, for example, finishes the
        // activity and returns true.
        if (fragments.get(currentFragmentTag) instanceof BackPressHandler) {
            if (((BackPressHandler) fragments.get(currentFragmentTag)).handleBackPress()) {
                return;
            }
        }

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            // The fragment pop and fragmentStack are kept in step. For example,
            // [SubmitQualificationFragment, FindManagerAccountFragment] becomes
            // [FindManagerAccountFragment], which is then the current screen. If the list runs
            // empty, getFirst throws and the activity finishes.
            try {
                getSupportFragmentManager().popBackStackImmediate();
                fragmentStack.removeFirst();
                currentFragmentTag = fragmentStack.getFirst();
            } catch (NoSuchElementException e) {
                finish();
            }
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onError(Throwable e) {

        ServerException exception = ((ServerException)e);
        if (exception.getExceptionData() != null) {
            // 记录服务端返回的手机号和验证请求码
            CustomerNavigator.showMobile(this,exception.getExceptionData().getMobile());
            if(exception.getExceptionData().getNeedVerity() != null){
                CustomerNavigator.showVerifyCode(this,exception.getExceptionData().getNeedVerity().getVerifyRequestCode());
            }
        }
        // Code 1070 opens OperatorAuthenticationFragment and 1069 opens
        // SubmitQualificationFragment; any other code shows the server's error message as a toast.
        int errorCode  =  exception.code;
        if (errorCode == 1070) {
            // 需要运营商认证,跳转到运营商认证处理
            switchFragment("OperatorAuthenticationFragment");

        } else if (errorCode == 1069) {
            switchFragment("SubmitQualificationFragment");

        }else {
            ToastUtils.showToast(this,exception.getErrorMsg());
        }
    }

    @Override
    public void switchFragment(String tag) {
        Fragment from = fragments.get(currentFragmentTag);
        Fragment to = fragments.get(tag);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The target is added with its tag only on its first visit, so restoredOr can find it
        // after recreation; later visits just show it again.
        if (!to.isAdded()) {
            transaction.add(AppResources.Id.container, to, tag);
        }
        currentFragmentTag = tag;
        // The tag and stack are updated before the transaction commits, so a back press
        // immediately afterwards already sees the new screen.
        fragmentStack.addFirst(currentFragmentTag);

        // The previous screen is hidden, not removed, so its views and input stay intact.
        // addToBackStack gives goBack an entry to pop, and commitAllowingStateLoss permits the
        // switch even after the state has been saved.
        transaction.hide(from)
                .show(to)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void finishFlow() {
        finish();
        // After finish the state is cleared, so later callbacks find no current screen in the map.
        currentFragmentTag = null;
        fragments.clear();
        fragmentStack.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same path as the action-bar arrow; returning true keeps the
            // default handling from also closing the activity.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
