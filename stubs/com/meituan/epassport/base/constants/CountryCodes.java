// Stand-in for the EPassport SDK's constants (outside code): the calling codes its forms offer.
package com.meituan.epassport.base.constants;

import com.meituan.epassport.base.widgets.dropdown.DropDownItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CountryCodes {
    public static final List<DropDownItem> COUNTRY_CODE_LIST = Collections.unmodifiableList(Arrays.asList(
            new DropDownItem("+86", 86), new DropDownItem("+852", 852), new DropDownItem("+853", 853),
            new DropDownItem("+886", 886)));

    private CountryCodes() {
    }
}
