/*
 * Shows a dialog that lists the customer accounts passed in through the fragment arguments and
 * reports the one the user picks. newInstance stores the CustomerAccountInfo in the arguments.
 * onViewCreated reads it back, splits its accounts into bizLine "1", "2" and every other value,
 * and picks one of three adapters from that split. The adapter alone tracks the selection. Confirm
 * asks the adapter for the selected account, passes it to the listener if one is set, and then
 * dismisses.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meituan.epassport.manage.R;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.BaseAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.HeaderAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.MultiSectionAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.SingleAccountAdapter;
import com.meituan.epassport.base.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ChooseAccDialogFragment extends DialogFragment {
    /**
     * Key that newInstance writes and setupAdapter reads in the arguments bundle.
     */
    private static final String ARG_DATA = "data";
    private AccountSelectListener listener;
    /**
     * Assigned only in setupAdapter, which chooses the concrete type from the bizLine split; it
     * holds the user's current selection.
     */
    private BaseAccountAdapter<AccountViewHolder> adapter;

    /**
     * Sends every layout change of the list to limitHeight, so the cap is checked again each time
     * the list lays out.
     */
    private final View.OnLayoutChangeListener layoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    limitHeight(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

    /**
     * Passing the info through setArguments rather than a field lets it survive the system
     * recreating the fragment; putSerializable needs it to be Serializable.
     */
    public static ChooseAccDialogFragment newInstance(CustomerAccountInfo info) {
        ChooseAccDialogFragment fragment = new ChooseAccDialogFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_DATA, info);
        fragment.setArguments(arg);
        return fragment;
    }

    // Caps the list height at 60% of the screen height.
    private void limitHeight(View v, int left, int top, int right, int bottom,
                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: with heightPixels 1920, max is 1152, so a list laid out at 1500 is set to 1152
        // and one at 900 is left as is; the cast drops any fraction.
        int max = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        // The list only ever shrinks here; after lp.height is set to max it stays fixed at that
        // height on later layouts.
        if (v.getHeight() > max) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = max;
            // setLayoutParams triggers a new layout, which fires the listener again; that pass
            // sees a height equal to max and does nothing, so it does not loop.
            v.setLayoutParams(lp);
        }
    }

    /**
     * Should be set before confirm is tapped; if it is not set, the selection is not delivered.
     */
    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain recycle_view, btn_confirm and btn_cancel, because onViewCreated
        // and setupAdapter look them up by id.
        return inflater.inflate(R.layout.customer_account_list_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupAdapter can return early without creating an adapter, for example when the
        // arguments are missing or hold no accounts.
        setupAdapter(view);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        // Tints the confirm button with whichever theme color is current when the view is created.
        view.findViewById(R.id.btn_confirm).setBackgroundColor(ThemeColors.current.getThemeColor());
    }

    private void onConfirmClick(View view) {
        // The selection is read from the adapter at click time; nothing is stored in the fragment.
        CustomerAccountInfo.AccountInfo account = adapter.getSelectedAccount();
        if (account != null) {
            if (listener != null) {
                listener.onAccountSelected(account);
            }
            // The dialog dismisses even when no listener is set, so in that case the chosen
            // account goes nowhere.
            dismiss();
        } else {
            // With nothing selected, the dialog stays open and only shows a short toast.
            Toast.makeText(getContext(), getString(R.string.customer_select_one_customer_alert),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void setupAdapter(View view) {
        // Each early return leaves the RecyclerView with no adapter and no height listener.
        if (getArguments() == null) {
            return;
        }
        CustomerAccountInfo cusAcc = (CustomerAccountInfo) getArguments().getSerializable(ARG_DATA);
        if (cusAcc == null) {
            return;
        }
        List<CustomerAccountInfo.AccountInfo> accounts = cusAcc.getCustomerAcctInfos();
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        ArrayList<CustomerAccountInfo.AccountInfo> ones = new ArrayList<>();
        ArrayList<CustomerAccountInfo.AccountInfo> twos = new ArrayList<>();
        ArrayList<CustomerAccountInfo.AccountInfo> others = new ArrayList<>();
        // TextUtils.equals treats null safely, so an account with a null bizLine is placed in
        // others.
        for (CustomerAccountInfo.AccountInfo account : accounts) {
            String bizLine = account.getBizLine();
            if (TextUtils.equals(bizLine, "1")) {
                ones.add(account);
            } else if (TextUtils.equals(bizLine, "2")) {
                twos.add(account);
            } else {
                others.add(account);
            }
        }
        // If any account has a bizLine other than "1" or "2", only those accounts are shown and
        // the ones and twos lists are dropped. Otherwise, ones=[A,B] with twos=[] shows a single
        // titled list, and ones=[A] with twos=[C] shows two sections. Both lists cannot be empty
        // here, because accounts is non-empty.
        if (others.size() != 0) {
            adapter = new SingleAccountAdapter(others);
        }else if(ones.size() > 0 && twos.size() == 0) {
            adapter = new HeaderAccountAdapter(ones, getString(R.string.customer_account_can));
        } else if(ones.size() == 0 && twos.size() > 0) {
            adapter = new HeaderAccountAdapter(twos, getString(R.string.customer_account_zong));
        } else {
            adapter = new MultiSectionAccountAdapter(ones, twos,
                    getString(R.string.customer_account_can),
                    getString(R.string.customer_account_zong));
        }

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycle_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // Registered after the adapter is set, so the first layout that has items in it is already
        // capped.
        rv.addOnLayoutChangeListener(layoutChangeListener);
    }
}
