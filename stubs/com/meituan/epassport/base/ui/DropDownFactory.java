// Stand-in for the EPassport SDK (outside code): makes the drop-downs of its forms (area codes, used logins).
package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.view.View;

import com.meituan.epassport.base.widgets.dropdown.DropDownItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.ArrayList;
import java.util.List;

public final class DropDownFactory {
    private DropDownFactory() {
    }

    /** A drop-down showing text (when given) that opens its items on a click. */
    public static EPassportDropDown<DropDownItem> createDropDown(Activity activity, List<DropDownItem> items, String text,
            EPassportDropDown.OnItemClickListener listener) {
        if (activity == null) {
            return null;
        }
        EPassportDropDown<DropDownItem> dropDown = new EPassportDropDown<>(activity);
        dropDown.setData(items);
        if (text != null) {
            dropDown.setText(text);
        }
        dropDown.setOnItemClickListener(listener);
        dropDown.setOnClickListener((View v) -> dropDown.showDropDown());
        return dropDown;
    }

    /** The items of a list of texts, valued by their position. */
    public static List<DropDownItem> toItems(List<String> texts) {
        List<DropDownItem> items = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            items.add(new DropDownItem(texts.get(i), i));
        }
        return items;
    }
}
