/*
 * A dialog with an editable text field and two buttons. The layout is the one named by
 * getContentViewLayoutID, and initViews looks up its views and wires the clicks. The negative
 * button dismisses first and then runs cancelCallback with the clicked view. The positive button
 * passes the typed text to mIPositiveListener through onNegativeClick and then dismisses. Both
 * handlers read their listener fields at click time, so listeners set after initViews still take
 * effect.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

public class InputDialog extends BaseDialog {
    private View.OnClickListener cancelCallback;
    private EditText mMessageEt;
    private TextView mNegativeTv;
    /**
     * Public, and also set through setIPositiveListener. A null value means the positive button
     * only dismisses.
     */
    public INegativeListener mIPositiveListener;
    private TextView mPositiveTv;

    /**
     * Its one method receives the field's text when the positive button is pressed. An untouched
     * field gives "".
     */
    public interface INegativeListener {
        void onNegativeClick(String content);
    }

    public InputDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        this.mNegativeTv = (TextView) findViewById(R.id.dialog_tv_negative);
        this.mPositiveTv = (TextView) findViewById(R.id.dialog_tv_positive);
        this.mMessageEt = (EditText) findViewById(R.id.dialog_et_message);
        this.mMessageEt.setFocusable(true);
        this.mMessageEt.setFocusableInTouchMode(true);
        // Gives the text field focus when the views are set up.
        this.mMessageEt.requestFocus();
        this.mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.this.dismiss();
                if (InputDialog.this.cancelCallback != null) {
                    InputDialog.this.cancelCallback.onClick(v);
                }
            }
        });
        this.mPositiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InputDialog.this.mIPositiveListener != null) {
                    // The text is read before dismiss, while the view still holds the input.
                    InputDialog.this.mIPositiveListener.onNegativeClick(InputDialog.this.mMessageEt.getText().toString());
                }
                InputDialog.this.dismiss();
            }
        });
    }

    public void setIPositiveListener(INegativeListener listener) {
        this.mIPositiveListener = listener;
    }

    public View.OnClickListener getCancelCallback() {
        return this.cancelCallback;
    }

    public void setCancelCallback(View.OnClickListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_scanner_input;
    }
}
