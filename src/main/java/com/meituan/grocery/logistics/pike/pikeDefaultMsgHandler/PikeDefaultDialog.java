/*
 * Shows push messages in a dialog-styled Activity and queues those that arrive while it is open.
 * start() packs one PKDialogMsgModel and an optional style config into an Intent; onCreate binds
 * the views, then shows the message from the launch Intent. Intents delivered to onNewIntent
 * restyle the views at once but only append their message to pkDialogMsgModelList. Cancel, confirm
 * and back each show the oldest queued message, and close the dialog only when the queue is empty.
 */
package com.meituan.grocery.logistics.pike.pikeDefaultMsgHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.grocery.logistics.jservice.pike.PikeDefaultDialogConfig;
import com.meituan.grocery.logistics.pike.Models.PKDialogMsgModel;
import com.meituan.grocery.logistics.pike.R;

import java.util.ArrayList;
import java.util.List;

public class PikeDefaultDialog extends Activity implements View.OnClickListener {
    /**
     * These keys must match between start, applyIntentExtras and onNewIntent, or the extras read
     * back as null and are skipped.
     */
    private static final String MSG_KEY = "pikeMsg";
    private static final String CONFIG_KEY = "pikeConfig";

    // 弹框
    private LinearLayout mContentView;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mContent;
    private TextView mCancel;
    private TextView mConfirm;
    /**
     * First-in, first-out queue of messages waiting behind the one on screen; the displayed
     * message is not kept in it.
     */
    private final List<PKDialogMsgModel> pkDialogMsgModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pike_default_dialog);

        mContentView = findViewById(R.id.dialog_container);

        mTitle = findViewById(R.id.dialog_title);
        mSubTitle = findViewById(R.id.dialog_subtitle);
        mContent = findViewById(R.id.dialog_content);

        mCancel = findViewById(R.id.dialog_cancel);
        mConfirm = findViewById(R.id.dialog_confirm);

        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Runs after all views are found, because applyConfig and applyMessage dereference those
        // fields.
        applyIntentExtras();
    }

    @Override
    public void onClick(View v) {
        // Both buttons act the same: advance to the next queued message, or close when none is
        // left.
        if (v.getId() == R.id.dialog_cancel) {
            // 取消
            if (!showNextMessage()) {
                finish();
            }
        } else if (v.getId() == R.id.dialog_confirm) {
            // 确认
            if (!showNextMessage()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 显示下一条推送消息
        if (!showNextMessage()) {
            // The default back handling finishes the Activity, so back closes the dialog only once
            // the queue is empty.
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Config is applied before the message is queued, so a new style changes the message
        // already on screen.
        PikeDefaultDialogConfig config = (PikeDefaultDialogConfig) intent.getExtras().getSerializable(CONFIG_KEY);
        if (config != null) {
            applyConfig(config);
        }
        PKDialogMsgModel msgModel = (PKDialogMsgModel) intent.getExtras().getSerializable(MSG_KEY);
        if (msgModel == null) {
            return;
        }
        // Queued, not shown: with one message open and two more arriving, confirm shows the
        // second, confirm again shows the third, and a third confirm finishes.
        pkDialogMsgModelList.add(msgModel);
    }

    public static void start(Context ctx, PKDialogMsgModel dialogMsgModel, PikeDefaultDialogConfig config) {
        Intent starter = new Intent(ctx, PikeDefaultDialog.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(MSG_KEY, dialogMsgModel);
        // config may be null; both readers then skip applyConfig and keep the layout's styling.
        bundle.putSerializable(CONFIG_KEY, config);
        starter.putExtras(bundle);
        // Required when ctx is not an Activity, such as an application context, since Android
        // refuses to start an Activity from it without a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(starter);
    }

    /**
     * 获取第一条并应用
     */
    private void applyIntentExtras() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        PikeDefaultDialogConfig config = (PikeDefaultDialogConfig) intent.getExtras().getSerializable(CONFIG_KEY);
        if (config != null) {
            applyConfig(config);
        }
        PKDialogMsgModel model = (PKDialogMsgModel) intent.getExtras().getSerializable(MSG_KEY);
        if (model == null) {
            return;
        }
        applyMessage(model);
    }

    /**
     * 显示下一条消息
     */
    private boolean showNextMessage() {
        boolean result = true;
        if (!pkDialogMsgModelList.isEmpty()) {
            // Removing index 0 takes the oldest message first.
            PKDialogMsgModel dialogMsgModel = pkDialogMsgModelList.remove(0);
            applyMessage(dialogMsgModel);
        } else {
            result = false;
        }
        return result;
    }

    private void applyConfig(PikeDefaultDialogConfig config) {
        // 整体容器
        GradientDrawable boxContainerDrawable = (GradientDrawable) mContentView.getBackground();
        // Every color string in the config must be accepted by Color.parseColor, such as
        // "#RRGGBB", or it throws and onCreate or onNewIntent fails.
        boxContainerDrawable.setColor(Color.parseColor(config.containerBgColor));
        mContentView.setBackground(boxContainerDrawable);

        // 标题
        mTitle.setTextSize(config.titleSize);
        mTitle.setTextColor(Color.parseColor(config.titleColor));

        // 副标题
        mSubTitle.setTextSize(config.subtitleSize);
        mSubTitle.setTextColor(Color.parseColor(config.subtitleColor));

        // 内容
        mContent.setTextSize(config.contentSize);
        mContent.setTextColor(Color.parseColor(config.contentColor));

        // 取消按钮
        mCancel.setTextSize(config.cancelBtnTextSize);
        mCancel.setTextColor(Color.parseColor(config.cancelBtnTextColor));

        GradientDrawable cancelDrawable = (GradientDrawable) mCancel.getBackground();
        cancelDrawable.setColor(Color.parseColor(config.cancelBtnBgColor));
        // Radius is given in dp and converted; at density 3, a radius of 8 becomes 24 px. The
        // stroke width on the next line is passed unconverted, so it is in pixels.
        cancelDrawable.setCornerRadius(dpToPx(config.cancelBtnRadius));
        cancelDrawable.setStroke(config.cancelBtnStrokeWidth,Color.parseColor(config.cancelBtnStrokeColor));
        mCancel.setBackground(cancelDrawable);

        // 确认按钮
        mConfirm.setTextSize(config.confirmBtnTextSize);
        mConfirm.setTextColor(Color.parseColor(config.confirmBtnTextColor));

        GradientDrawable confirmDrawable = (GradientDrawable) mConfirm.getBackground();
        confirmDrawable.setColor(Color.parseColor(config.confirmBtnBgColor));
        confirmDrawable.setCornerRadius(dpToPx(config.confirmBtnRadius));
        confirmDrawable.setStroke(config.confirmBtnStrokeWidth,Color.parseColor(config.confirmBtnStrokeColor));
        mConfirm.setBackground(confirmDrawable);
    }

    private void applyMessage(PKDialogMsgModel model) {
        // 标题
        if (TextUtils.isEmpty(model.title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(model.title);
            mTitle.setVisibility(View.VISIBLE);
        }

        // 副标题
        if (TextUtils.isEmpty(model.subTitle)) {
            mSubTitle.setVisibility(View.GONE);
        } else {
            mSubTitle.setText(model.subTitle);
            mSubTitle.setVisibility(View.VISIBLE);
        }

        // 内容
        if (TextUtils.isEmpty(model.content)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setText(model.content);
            mContent.setVisibility(View.VISIBLE);
        }
        // 取消按钮
        if (TextUtils.isEmpty(model.cancel_text)) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setText(model.cancel_text);
            mCancel.setVisibility(View.VISIBLE);
        }
        // 确认按钮
        if (!TextUtils.isEmpty(model.confirm_text)) {
            mConfirm.setText(model.confirm_text);
        }
    }
    public int dpToPx(int dp) {
        // The cast truncates: 5 dp at density 1.5 gives 7.5, which becomes 7 px.
        return (int)(dp * getResources().getDisplayMetrics().density);
    }
}
