/*
 * A popup holding a plain list of strings, dropped below an anchor view. Clicks and closing are
 * passed to a Listener. Picking an item reports its index and then closes the popup.
 */
package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list under a view; the chosen item goes to the listener.
 */
public class DropDownPopup {
    public interface Listener {
        void onItemSelected(int position);

        void onDismissed();
    }

    /**
     * Created once in the constructor and reused by every call to show.
     */
    private final PopupWindow popup;
    private final Listener listener;

    public DropDownPopup(Context context, List<String> items, Listener listener) {
        this.listener = listener;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new ItemClickListener(this));
        // Sized to its content; the final true makes the popup focusable.
        popup = new PopupWindow(list, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new DismissListener(this));
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    /**
     * The index matches the items list, since the adapter wraps it with no header.
     */
    void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemSelected(position);
        // Dismissing after the listener runs also fires the dismiss listener set in the
        // constructor.
        popup.dismiss();
    }

    void onPopupDismissed() {
        listener.onDismissed();
    }
}
