/*
 * Dialog-style activity that shows reassignment messages one at a time and queues any that arrive
 * while it is open. start packs a message into the intent, onCreate shows it, and onNewIntent
 * appends later messages to pendingMsgs. The confirm button and the back key both call
 * showNextOrFinish. It shows the oldest queued message or, when the queue is empty, reports the
 * current message so the caller can close the activity.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.mrn.module.utils.e_2;
import com.meituan.grocery.logistics.mrn.modules.messenger.RETMessenger;
import com.meituan.grocery.logistics.pike.Models.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReassignmentDialogActivity extends Activity implements View.OnClickListener {
    private static final String LOG_TAG = "ReassignmentDialog";

    /**
     * Extra key shared by start and parseMsg for the serialized message.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PUSH_CONFIRM = "native_push_confirm";
    private static final String KEY_DATA = "data";
    private static final String BUSINESS_YOUXUAN = "youxuan";
    private static final String CONFIRM_CID = "c_youxuan_b_a7kxpuw3";
    private static final String CONFIRM_BID = "b_youxuan_b_uck0sakj_mc";

    private TextView titleView;
    private TextView contentView;
    /**
     * Content gravity from the layout, captured in onCreate so that showMessage can restore it.
     */
    private int defaultContentGravity;
    private TextView confirmView;

    private LinearLayout goneView;// 显示提醒
    private TextView goneTextView;// 显示提醒文字

    // 当前显示的消息
    private ReassignmentMsg currentMsg;

    //缓存多余的消息
    private List<ReassignmentMsg> pendingMsgs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reassignment_layout);
        titleView = findViewById(R.id.dialog_tv_title);
        // Title and content also get this listener, but onClick only acts on the confirm view, so
        // taps on them do nothing.
        titleView.setOnClickListener(this);
        contentView = findViewById(R.id.dialog_tv_content);
        contentView.setOnClickListener(this);
        defaultContentGravity = contentView.getGravity();
        confirmView = findViewById(R.id.dialog_tv_confirm);
        confirmView.setOnClickListener(this);
        goneView = findViewById(R.id.dialog_gone_view);
        goneTextView = findViewById(R.id.dialog_gone_view_text);

        // Touches outside the window do not close it; only confirm or back can.
        setFinishOnTouchOutside(false);

        // A missing extra gives null, which shows an empty dialog and leaves currentMsg null, so
        // no confirm is reported.
        showMessage(parseMsg(getIntent()));// 解析通知
    }

    private void showMessage(ReassignmentMsg msg) {
        // 读取文案
        currentMsg = msg;
        // Empty strings hide the matching views, and TextUtils.isEmpty also treats null fields as
        // empty.
        String title = "";
        String text = "";
        String hint = "";
        if (msg != null && msg.data != null) {
            title = msg.data.title;
            text = msg.data.text;
            hint = msg.data.hint;
        }
        // 填充文案
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        contentView.setText(TextUtils.isEmpty(text) ? "" : text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        goneView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        goneTextView.setText(TextUtils.isEmpty(hint) ? "" : hint);
        // Gravity is only ever changed here and is set back to the layout's gravity for messages
        // without a hint.
        if (!TextUtils.isEmpty(hint)) {
            contentView.setGravity(Gravity.LEFT);
        } else {
            contentView.setGravity(defaultContentGravity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReassignmentMsg msg = parseMsg(intent);
        if (msg != null) {
            // Queued messages wait until the user confirms or backs out of the current one, and
            // they are shown oldest first.
            pendingMsgs.add(msg);
        }
    }

    public static void start(Context context, ReassignmentMsg msg) {
        Intent intent = new Intent(context, ReassignmentDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CONTENT, msg);
        intent.putExtras(bundle);
        // NEW_TASK is required to start an activity from a non-activity context, such as the
        // application context that GlobalAlertModule may pass.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_tv_confirm) {
            if (!showNextOrFinish()) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as confirm, so each press shows the next queued message
        // instead of closing.
        if (!showNextOrFinish()) {
            finish();
        }
    }

    @Nullable
    private ReassignmentMsg parseMsg(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        return (ReassignmentMsg) intent.getExtras().getSerializable(KEY_CONTENT);
    }

    /**
     * 检查pendingMsgs，如有数据，则替换一个消息，返回true，否则返回false
     *
     * @return
     */
    private boolean showNextOrFinish() {
        // 如有数据，则替换一个消息
        if (pendingMsgs != null && !pendingMsgs.isEmpty()) {
            // Replacing the message overwrites currentMsg without reporting the one it replaces.
            showMessage(pendingMsgs.remove(0));
            return true;
        }

        // Only the last message shown is reported. For example, with A shown and B and C queued,
        // two confirms show B and then C, and the third confirm reports C alone.
        reportConfirm(currentMsg);

        return false;
    }

    private void reportConfirm(ReassignmentMsg msg) {
        // 记录log
        if (msg == null || msg.data == null) {
            return;
        }
        try {
            WritableMap writableMap = Arguments.createMap();
            // The message data is sent as JSON under the data key to listeners of
            // native_push_confirm.
            writableMap.putString(KEY_DATA, GsonUtils.toJson(msg.data));
            RETMessenger.publish(KEY_PUSH_CONFIRM, writableMap);

            HashMap<String, Object> params = new HashMap<>();
            // The id is added only when it is non-empty, so params may be an empty map.
            if (!TextUtils.isEmpty(msg.data.localBusinessId)) {
                params.put("localBusinessId", msg.data.localBusinessId);
            }
            e_2.b(BUSINESS_YOUXUAN, LOG_TAG, CONFIRM_BID, CONFIRM_CID, params);
            Log.i(LOG_TAG, "[reportMsgConfirm]localBusinessId:" + msg.data.localBusinessId);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }
}
