/*
 * Shows the privacy policy as a DialogFragment with agree and disagree buttons, and does not let
 * it close without a choice. Agreeing calls the agree listener set by the caller, or just
 * dismisses when none is set. Disagreeing or cancelling opens a WarningDialog; confirming it
 * dismisses this dialog and calls dispatchDismiss, which hands off to the dismiss listener or
 * finishes the host activity.
 */
package com.meituan.android.grocery.gms.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

public class PrivicyPolicyDialog extends DialogFragment {

    /**
     * Called from dispatchDismiss after the warning tip is confirmed; when null the host activity
     * is finished instead.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Called when the user taps agree; the listener then has to dismiss the dialog itself.
     */
    private DialogInterface.OnDismissListener agreeDismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createCustomDialog(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the normal show throws, the fragment is added in a transaction committed with
        // commitAllowingStateLoss so the dialog is still shown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // 如果报错，触发commit机制
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with the PassportDialogFragment theme
        // that getTheme later hands to ListenerDialog.
        setStyle(0, R.style.PassportDialogFragment);
    }

    private void onDismissRequest(DialogInterface dialogInterface) {
        showPolicyTip();
    }

    @NonNull
    public PrivicyPolicyDialog.ListenerDialog createCustomDialog(Bundle savedInstanceState) {
        // Cancel requests from ListenerDialog are routed to onDismissRequest, so cancelling shows
        // the tip instead of closing the dialog.
        DialogInterface.OnDismissListener dismissRequestListener = di -> PrivicyPolicyDialog.this.onDismissRequest(di);
        return new PrivicyPolicyDialog.ListenerDialog(getContext(), getTheme(), dismissRequestListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gms_fragment_policy_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView agreeTextView = view.findViewById(R.id.passport_policy_agree);
        TextView disagreeTextView = view.findViewById(R.id.passport_policy_disagree);

        if (agreeTextView != null) {
            agreeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivicyPolicyDialog.this.onAgreeClicked();
                }
            });
        }
        if (disagreeTextView != null) {
            disagreeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivicyPolicyDialog.this.onDisagreeClicked();
                }
            });
        }
        // Unlike the two buttons, this view is not null-checked, so the layout must contain it
        // before PolicyLinkMovementMethod is attached.
        TextView user_policy_first2 = view.findViewById(R.id.user_policy_first2);
        user_policy_first2.setMovementMethod(PolicyLinkMovementMethod.getInstance());
    }



    private void onAgreeClicked() {
        // With a listener set, the dialog is not dismissed here; the listener receives the current
        // Dialog and must close it.
        if (agreeDismissListener != null) {
            agreeDismissListener.onDismiss(getDialog());
        } else {
            dismiss();
        }
    }

    private void onDisagreeClicked() {
        showPolicyTip();
    }

    public void dispatchDismiss(DialogInterface dialogInterface) {
        // The isAdded check keeps getActivity from being used after the fragment is detached.
        if (isAdded()) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialogInterface);
            } else {
                getActivity().finish();
            }
        }
    }

    public void showPolicyTip() {
        // The tip hides its cancel button, leaving confirm, which ends in onTipConfirmed, as its
        // only button.
        WarningDialog.Builder.newBuilder()
                .setMessage(getString(R.string.user_policy_tip))
                .setConfirmText(getString(R.string.passport_confirm))
                .setConfirmListener((view) -> onTipConfirmed(view))
                .hideCancelButton()
                .setType(1)
                .build()
                .show(getFragmentManager(), "tipsdialog");
    }

    private void onTipConfirmed(View view) {
        dismissAllowingStateLoss();
        dispatchDismiss(getDialog());
    }

    /**
     * Dialog whose cancel, for example from the back key, calls the given listener instead of
     * cancelling when one is supplied.
     */
    private static class ListenerDialog extends Dialog {
        private DialogInterface.OnDismissListener dismissListener;

        ListenerDialog(@NonNull Context context, @StyleRes int themeResId, DialogInterface.OnDismissListener dismissListener) {
            super(context, themeResId);
            this.dismissListener = dismissListener;
        }

        @Override
        public void cancel() {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setAgreeDismissListener(DialogInterface.OnDismissListener agreeDismissListener) {
        this.agreeDismissListener = agreeDismissListener;
    }

}
