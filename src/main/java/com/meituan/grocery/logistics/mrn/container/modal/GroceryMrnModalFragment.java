package com.meituan.grocery.logistics.mrn.container.modal;

import com.meituan.grocery.logistics.mrn.container.fragment.GroceryMrnFragment;

/**
 * The MRN page shown inside GroceryMrnModalActivity; its page URL comes in the "mrn_arg" argument.
 */
public class GroceryMrnModalFragment extends GroceryMrnFragment {
}
