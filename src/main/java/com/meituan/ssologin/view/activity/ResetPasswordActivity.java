/*
 * Lets the user set a new password, typed twice, for the account handed over by the previous
 * screen in INTENT_KEY_ACCOUNT. The done button sends the account and both texts to
 * ResetPasswordPresenter, which answers through the ResetPasswordView callbacks: on success the
 * login screen opens with the account and this screen finishes, on an invalid captcha it just
 * finishes, and on failure it shows the message. Two text watchers keep the done button enabled
 * only while both fields are non-empty. A global layout listener on the root layout detects the
 * soft keyboard and slides the layout up so the done button stays visible. The keyboardShown flag
 * makes each show or hide run its animation once.
 */
package com.meituan.ssologin.view.activity;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.R;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.presenter.ResetPasswordPresenter;
import com.meituan.ssologin.utils.AppUtils;
import com.meituan.ssologin.utils.LoadingHelper;
import com.meituan.ssologin.view.api.ResetPasswordView;
import com.meituan.ssologin.view.widget.LoginEditText;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordView {

    /**
     * 输入的账号
     */
    public static final String INTENT_KEY_ACCOUNT = "intent_key_account";
    /**
     * 重置密码的presenter
     */
    private ResetPasswordPresenter presenter;
    /**
     * 个人期望接收的密码
     */
    private LoginEditText newPassEdit;
    /**
     * 再次个人期望接收的密码
     */
    private LoginEditText newPassAgainEdit;
    /**
     * 返回按钮
     */
    private TextView backBtn;
    /**
     * 完成按钮
     */
    private Button doneBtn;

    /**
     * Opens feedback through AppUtils.sendFeedback; hidden in initViews when the config turns
     * feedback off.
     */
    private TextView feedBackBtn;
    /**
     * 等待的对话框
     */
    private LoadingHelper loadingHelper;
    /**
     * 输入的账号
     */
    private String account;

    /**
     * 标记键盘是否是弹出状态
     */
    private boolean keyboardShown = false;
    /**
     * Root view whose visible frame is measured for keyboard detection and whose translationY is
     * animated to lift the form.
     */
    private CoordinatorLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        /**
         * 需要传入上一个界面输入的账号
         */
        account = getIntent().getStringExtra(INTENT_KEY_ACCOUNT);

        // Created before the listeners so the feedback click and onDestroy always find a helper.
        loadingHelper = new LoadingHelper(this);
        presenter = new ResetPasswordPresenter(this);
        initViews();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.mRootLayout);
        backBtn = findViewById(R.id.mBackBtn);
        doneBtn = findViewById(R.id.mDoneBtn);
        newPassAgainEdit = findViewById(R.id.mNewPassAgainEdit);
        newPassEdit = findViewById(R.id.mNewPassEdit);
        feedBackBtn = findViewById(R.id.reset_feed_back_btn);
        // 根据 SsoConfig 设置页面隐藏部分
        if (SsoManager.getInstance().getConfig() != null && !SsoManager.getInstance().getConfig().isFeedbackEnabled()) {
            feedBackBtn.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * finish当前的activity
                 */
                finish();
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation of the two entries is left to the presenter, which reports back
                // through the callbacks below.
                presenter.resetPassword(ResetPasswordActivity.this, account, newPassEdit.getText(), newPassAgainEdit.getText());
            }
        });
        feedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.sendFeedback(ResetPasswordActivity.this, loadingHelper);
            }
        });
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);//把当前根布局的可见区域的坐标存放到r中。
                int screenHeight = rootLayout .getRootView().getHeight();//获取根视图的高度
                // The keyboard counts as shown once it covers more than a third of the root view
                // height.
                int heightDifference = screenHeight / 3;
                // Lowest point that must stay visible: the done button's bottom plus a 16dp
                // margin.
                int scrollHeight = (int) (doneBtn.getBottom() + AppUtils.dpToPx(16, getResources().getDisplayMetrics()));
                int realHeightDifference = screenHeight - r.bottom;

                // Example: screen 1920px, threshold 640; a visible frame ending at 1000 leaves 920
                // hidden, so the keyboard is shown. With the button bottom at 1100 and 16dp =
                // 48px, scrollHeight is 1148, and the offset is -(1148 - 1000 + 48) = -196.
                if (realHeightDifference > heightDifference) {
                    // 键盘弹出了
                    if (!keyboardShown) {
                        int translation = 0;
                        // If the button is already above the keyboard, translation stays 0 and the
                        // layout does not move.
                        if (r.bottom <  scrollHeight) {
                            translation = - (int) (scrollHeight - r.bottom + AppUtils.dpToPx(16, getResources().getDisplayMetrics()));
                        }
                        keyboardShown = true;
                        moveLayout(translation);
                    }
                } else {
                    // 键盘收起了
                    if (keyboardShown) {
                        keyboardShown = false;
                        resetLayoutPosition();
                    }

                }
            }
        });
        newPassEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers recompute the same rule, so typing in either field updates the
                // button from both fields' current contents.
                doneBtn.setEnabled(!TextUtils.isEmpty(newPassEdit.getText()) && !TextUtils.isEmpty(newPassAgainEdit.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassAgainEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doneBtn.setEnabled(!TextUtils.isEmpty(newPassEdit.getText().toString()) && !TextUtils.isEmpty(newPassAgainEdit.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Animates back to translationY 0 over 200ms, undoing whatever moveLayout applied.
     */
    private void resetLayoutPosition() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void moveLayout(int translationY) {
        // A zero offset starts no animation, but keyboardShown has already been set, so the later
        // hide animates to 0, where the layout already is.
        if (translationY == 0) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY", translationY);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onResetPasswordSuccess() {
        /**
         * 重置密码成功 提示用户 并且跳入登录界面
         */
        Toast.makeText(this, "重置密码成功", Toast.LENGTH_SHORT).show();
        AppUtils.log(this, "resetPasswordSuccess 重置密码成功");
        // The tag and the account are passed to the login screen, and this screen is then closed.
        JTLoginActivity.start(this, "back_from_reset_password", account);
        finish();
    }

    @Override
    public void onResetPasswordFailed(String failedMsg) {
        AppUtils.log(this, "resetPasswordFailed 重置密码失败 失败原因" + failedMsg);
        /**
         * 重置密码失败 显示失败的原因
         */
        Toast.makeText(this, failedMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCaptchaInvalid(String failedMsg) {
        AppUtils.log(this, "onCaptchaInvalid 重置密码失败 验证码过期 失败原因" + failedMsg);
        /**
         * 验证码失效，退回上一个界面
         */
        Toast.makeText(this, failedMsg, Toast.LENGTH_SHORT).show();
        // Closes this screen so the user returns to the previous step to get a new captcha.
        finish();
    }

    @Override
    public void showProgress() {
        loadingHelper.show("请稍候");
    }

    @Override
    public void hideProgress() {
        loadingHelper.hide();
    }

    @Override
    public void needDegraded() {
        Toast.makeText(this, R.string.degraded_info, Toast.LENGTH_SHORT).show();
        // Opens the login screen; this screen is not finished here.
        JTLoginActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still open so it does not outlive the activity.
        loadingHelper.dismiss();
    }
}
