// Stand-in for the EPassport SDK (outside code): the bottom dialog of the login page's "forgot" link, with its two
// entries (find the account, find the password) handed to the listener; an entry closes the dialog.
package com.meituan.epassport.base.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class a extends Dialog {
    public interface a_2 {
        boolean a();

        boolean b();
    }

    private a_2 listener;

    public a(Context context, int style) {
        super(context, style);
    }

    public void a(a_2 l) {
        listener = l;
    }

    /** Shows the dialog. */
    public void a() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        Button account = new Button(getContext());
        account.setText("找回帐号");
        account.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.a();
            }
        });
        Button password = new Button(getContext());
        password.setText("找回密码");
        password.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.b();
            }
        });
        box.addView(account);
        box.addView(password);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
