/*
 * An Activity shown as a two-button dialog that tells the user the network is unstable and offers
 * to open wireless settings. Callers go through the static show, which skips the launch when the
 * last showing is closer than the given gap, reports a metric, starts the Activity in a new task
 * and records the time. onCreate finds the views, then bindContent styles them with default
 * DolphinDialogConfig values and fills in fixed texts.
 */
package com.meituan.android.grocery.gms.dolphin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.nvtunnelkit.utils.NetworkUtils;
import com.dianping.titans.utils.j;
import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;

import java.util.HashMap;
import java.util.Map;

public class NetChangeDialog extends Activity implements View.OnClickListener {
    private static final String TAG = "NetChangeDialog";
    /**
     * Key for the last show time, which show reads and writes as a decimal millisecond string.
     */
    private static final String KEY_LAST_SHOW_TIME = "gms_net_change_tips";

    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private LinearLayout containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pike_default_dialog);

        // The layout must provide all six ids; a missing one leaves a null field and the calls
        // below throw.
        containerView = findViewById(R.id.dialog_container);
        titleView = findViewById(R.id.dialog_title);
        subtitleView = findViewById(R.id.dialog_subtitle);
        contentView = findViewById(R.id.dialog_content);
        cancelView = findViewById(R.id.dialog_cancel);
        confirmView = findViewById(R.id.dialog_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        bindContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancel) {
            finish();
        } else if (v.getId() == R.id.dialog_confirm) {
            // Confirm reports the click, then opens system wireless settings; a failure in either,
            // such as no activity for the intent, is logged and the dialog still closes.
            try {
                reportNetEvent("clickTipsWhenNetWeak", "");
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception exception) {
                AppLogger.error(NetChangeDialog.TAG, exception.getMessage());
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /*** 内部自带指定间隔检查
     *
     * @param context
     * @param space 毫秒
     */
    public static void show(Context context,long space){
        // Example: space is 86,400,000 and the stored time is 3 hours old, so 10,800,000 < space
        // and nothing shows; with no stored time the dialog is shown.
        long currentTime = System.currentTimeMillis();
        String lastShowTime = j.a(context, KEY_LAST_SHOW_TIME);
        if(!TextUtils.isEmpty(lastShowTime) && currentTime - Long.valueOf(lastShowTime) < space) {
            AppLogger.info(NetChangeDialog.TAG, "弹窗间隔限制，return");
            return;
        }
        GmsDolphin.reportRaptor("showTipsDialogWhenNetWeak","");
        Intent intent=new Intent(context,NetChangeDialog.class);
        // GmsDolphin calls show with the application context, which is not an Activity and needs
        // NEW_TASK to start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Time is saved after the launch as a decimal string, the form the check above parses with
        // Long.valueOf.
        j.a(context, KEY_LAST_SHOW_TIME, String.valueOf(currentTime), 1);
    }
    private void bindContent() {
        // Without an intent, no styling or text is applied and the layout stays as inflated.
        if (getIntent() == null) {
            return;
        }

        // Texts are fixed here; subTitle is empty, so bindMessage hides the subtitle view.
        DialogMsgModel msgModel = new DialogMsgModel();
        msgModel.title="网络连接提示";
        msgModel.subTitle="";
        msgModel.content="检测到您当前网络连接不稳定，您可以根据情况切换wifi/运营商网络设置";
        msgModel.cancel_text="暂不处理";
        msgModel.confirm_text="去设置";

        DolphinDialogConfig config = new DolphinDialogConfig();

        applyStyle(config);
        bindMessage(msgModel);
    }

    private void applyStyle(DolphinDialogConfig config) {
        // Container and button backgrounds must be GradientDrawable or these casts throw
        // ClassCastException; their color, radius and stroke are changed in place and set back.
        GradientDrawable containerDrawable = (GradientDrawable) containerView.getBackground();
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
        // would stop onCreate.
        containerDrawable.setColor(Color.parseColor(config.containerBgColor));
        containerView.setBackground(containerDrawable);

        titleView.setTextSize(config.titleSize);
        titleView.setTextColor(Color.parseColor(config.titleColor));

        subtitleView.setTextSize(config.subtitleSize);
        subtitleView.setTextColor(Color.parseColor(config.subtitleColor));

        contentView.setTextSize(config.contentSize);
        contentView.setTextColor(Color.parseColor(config.contentColor));

        cancelView.setTextSize(config.cancelBtnTextSize);
        cancelView.setTextColor(Color.parseColor(config.cancelBtnTextColor));
        GradientDrawable cancelDrawable = (GradientDrawable) cancelView.getBackground();
        cancelDrawable.setColor(Color.parseColor(config.cancelBtnBgColor));
        // Radius is converted from dp, but the stroke width on the next line is used as pixels.
        cancelDrawable.setCornerRadius(dpToPx(config.cancelBtnRadius));
        cancelDrawable.setStroke(config.cancelBtnStrokeWidth, Color.parseColor(config.cancelBtnStrokeColor));
        cancelView.setBackground(cancelDrawable);

        confirmView.setTextSize(config.confirmBtnTextSize);
        confirmView.setTextColor(Color.parseColor(config.confirmBtnTextColor));
        GradientDrawable confirmDrawable = (GradientDrawable) confirmView.getBackground();
        confirmDrawable.setColor(Color.parseColor(config.confirmBtnBgColor));
        confirmDrawable.setCornerRadius(dpToPx(config.confirmBtnRadius));
        confirmDrawable.setStroke(config.confirmBtnStrokeWidth, Color.parseColor(config.confirmBtnStrokeColor));
        confirmView.setBackground(confirmDrawable);
    }

    /**
     * Each optional text view shows only when its string is non-empty; otherwise it is set GONE so
     * it takes no space.
     */
    private void bindMessage(DialogMsgModel msgModel) {
        if (TextUtils.isEmpty(msgModel.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(msgModel.title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(msgModel.subTitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(msgModel.subTitle);
            subtitleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(msgModel.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(msgModel.content);
            contentView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(msgModel.cancel_text)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(msgModel.cancel_text);
            cancelView.setVisibility(View.VISIBLE);
        }

        // The confirm button is never hidden; with an empty label it keeps whatever text the
        // layout gives it.
        if (!TextUtils.isEmpty(msgModel.confirm_text)) {
            confirmView.setText(msgModel.confirm_text);
        }
    }

    /**
     * Multiplies by display density and truncates: 22 dp at density 2.75 is 60.5, returned as 60.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
    /**
     * Builds the same attributes as GmsDolphin.reportRaptor but has no catch of its own; if
     * reporting throws, onClick's catch skips opening settings and the dialog just closes.
     */
    private void reportNetEvent(String evetName, String netStatus) {
        if(TextUtils.isEmpty(evetName))return;
        Map<String, Object> attrs = new HashMap<>();
        // Only a network type of 1 is reported as wifi; any other value is reported as 4g.
        String netType = NetworkUtils.getNetworkType() == 1 ? "wifi" : "4g";
        attrs.put("netType", netType);
        if(!TextUtils.isEmpty(netStatus)){
            attrs.put("netStatus", netStatus);
        }
        RaptorReporterHolder.getReporter().reportFloatWithExtras(evetName, 1F, attrs);
    }
}
