/*
 * Bottom-anchored dialog that lists CustomerBottomInfo options in a RecyclerView and reports the
 * tapped option to an InfoSelectListener. The data must be set with setDataFromMap or setInfos
 * before the dialog is first shown, because onCreate builds the adapter from the infos field at
 * that moment. adjustWindow makes the window as wide as the screen and limits its height to 60% of
 * it. showDialog and dismissDialog only act when the dialog's visibility would change.
 */
package com.meituan.epassport.manage.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.epassport.manage.AppResources;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     设置 然后选择返回的弹出窗
 * </p>
 */
public class InfoSelectDialog extends Dialog {
    private RecyclerView recyclerView;// 选项列表
    private CustomerBottomAdapter adapter; //  列表的Adapter
    private List<CustomerBottomInfo> infos; // 数据源
    private InfoSelectListener listener; // Dialog 点击事件的回调

    public InfoSelectDialog(@NonNull Context context) {
        super(context);
    }

    public InfoSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected InfoSelectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.customer_bottom_dialog, null);
        setContentView(contentView);
        initRecyclerView(contentView);
        adjustWindow();
    }

    public void setOnInfoSelectListener(InfoSelectDialog.InfoSelectListener listener) {
        this.listener = listener;
    }

    private void initRecyclerView(View contentView) {
        recyclerView = contentView.findViewById(AppResources.Id.custom_recyclerView);
        // The adapter takes the list that infos refers to at this moment; a later setInfos
        // replaces the field but not the adapter's list.
        adapter = new CustomerBottomAdapter(getContext(), this.infos);
        adapter.setOnItemClickListener(item -> {
            handleInfoSelected(item);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    private void handleInfoSelected(CustomerBottomInfo info) {
        // Null items are dropped before the listener is called.
        if (info == null) {
            return;
        }
        if (listener != null) {
            listener.onInfoSelected(info);
        }
    }


    // 观察规则, 对弹窗进行适配 ,总高度不超过屏幕的60% 宽度为屏幕的宽度
    private void adjustWindow() {
        Window dialogWindow = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = dm.widthPixels;//宽度为屏幕宽度
        //高度
        dialogWindow.getDecorView().measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, with a screen 2000 px tall the cap is 1200: content measuring 1500 is cut
        // to 1200, while content measuring 800 keeps the window's existing height.
        if (dialogWindow.getDecorView().getMeasuredHeight() >= (int) (dm.heightPixels * 0.6)) {
            lp.height = (int) (dm.heightPixels * 0.6);
        }
        dialogWindow.setAttributes(lp);
        // Anchored to the bottom so the list sits like a sheet above the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
    }


    public void setDataFromMap(Map<String, String> map) {
        ArrayList<CustomerBottomInfo> listInfos = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            CustomerBottomInfo info = new CustomerBottomInfo();
            info.setId(entry.getKey());
            info.setTitle(entry.getValue());
            // Each entry is flagged as selectable, because CustomerBottomAdapter highlights only
            // items whose isSelect() is true; the rows follow the map's iteration order.
            info.setSelect(true);
            listInfos.add(info);
        }
        setInfos(listInfos);
    }

    public void setInfos(ArrayList<CustomerBottomInfo> listInfos) {
        this.infos = listInfos;
    }


    public void showDialog() {
        // The guard prevents a second show() call while the dialog is already visible;
        // dismissDialog uses the same check the other way round.
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface InfoSelectListener {
        void onInfoSelected(CustomerBottomInfo bottomInfo);

    }
}
