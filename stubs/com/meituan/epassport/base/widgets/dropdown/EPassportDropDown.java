// Stand-in for the EPassport SDK's drop-down (outside code): a text that opens a list of its items under it; the
// picked item goes to the item listener.
package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EPassportDropDown<T> extends TextView {
    public interface OnItemClickListener {
        void onItemClick(Object data);
    }

    private final List<T> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private ListPopupWindow popup;

    public EPassportDropDown(Context context) {
        super(context);
    }

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void showDropDown() {
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data.get(position));
            }
        });
        popup.show();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }
}
