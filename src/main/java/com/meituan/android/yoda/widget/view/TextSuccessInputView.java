/*
 * An edit field whose length limit is boxCount × maxLength and whose edits are reported to
 * listeners set through chaining setters. A TextWatcher, added in both constructors, handles every
 * change in one fixed order: the text goes out first, then the filled flag, then the valid signal.
 * The limit is recomputed whenever either dimension changes. The CollectionRequestBuilder setters
 * only record their values, and showSoftInput raises the keyboard for this field.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.meituan.android.yoda.interfaces.ErrorCallback;
import com.meituan.android.yoda.interfaces.ResultCallback;
import com.meituan.android.yoda.model.collection.CollectionRequestBuilder;

/**
 * One input of a masked-text check: a field of {@code boxCount} boxes of {@code maxLength} characters.
 * Each change reports the text; the error callback hears whether the boxes are all filled, and the
 * valid callback hears true once they are (unless checks are skipped).
 */
public class TextSuccessInputView extends BaseEditText implements CollectionRequestBuilder {
    /**
     * Number of boxes; the filled check and the length filter both multiply it by maxLength.
     */
    private int boxCount = 1;
    /**
     * Characters per box; setMaxLength keeps it at least 1.
     */
    private int maxLength = 1;
    /**
     * When true, a filled field still reports to the error callback but never to the valid
     * callback.
     */
    private boolean skipChecks;
    private ResultCallback<String> textCallback;
    private ResultCallback<Boolean> validCallback;
    private ErrorCallback errorCallback;
    /**
     * Values received through the CollectionRequestBuilder setters at the end of the class.
     */
    private String requestCode;
    private String bid;
    private String confirmType;
    private String action;
    private String pageInfoKey;
    private String pageCid;

    public TextSuccessInputView(Context context) {
        super(context);
        watch();
    }

    public TextSuccessInputView(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs);
        watch();
    }

    /**
     * Runs once per constructor, so each instance has exactly one watcher of its own.
     */
    private void watch() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text callback hears every change, including the empty text written by
                // resetInput and clearInput.
                if (textCallback != null) {
                    textCallback.onResult(s.toString());
                }
                // Filled means the exact length the filter allows; for example, 6 boxes of 1
                // character need 6 characters, while 5 characters give false.
                boolean complete = s.length() == boxCount * maxLength;
                if (errorCallback != null) {
                    // Called on every change with true or false, so a listener can clear or show
                    // its state as the field fills or empties.
                    errorCallback.onError(complete);
                }
                // Only true is ever sent here; emptying a filled field is reported through the
                // error callback alone.
                if (complete && !skipChecks && validCallback != null) {
                    validCallback.onResult(true);
                }
            }
        });
    }

    public void setBoxCount(int count) {
        boxCount = count;
        // setFilters replaces the whole filter array. No length filter exists until this method or
        // setMaxLength runs.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount * maxLength)});
    }

    public TextSuccessInputView setMaxLength(int length) {
        // A value of 0 or less becomes 1; for example, setMaxLength(0) with 4 boxes gives a limit
        // of 4 characters.
        maxLength = Math.max(1, length);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount * maxLength)});
        return this;
    }

    public TextSuccessInputView setSkipChecks(boolean skip) {
        skipChecks = skip;
        return this;
    }

    public TextSuccessInputView setTextCallback(ResultCallback<String> callback) {
        textCallback = callback;
        return this;
    }

    public TextSuccessInputView setValidCallback(ResultCallback<Boolean> callback) {
        validCallback = callback;
        return this;
    }

    public TextSuccessInputView setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    /** Sets the width the boxes may take. */
    public void setHeadAndTailTxtLen(float width) {
        // The float is cut toward zero, so 120.7 gives a minimum width of 120 pixels.
        setMinWidth((int) width);
    }

    public String getFullStr() {
        return getText().toString();
    }

    public void resetInput() {
        // setText fires the watcher, so listeners hear "" and a false filled flag.
        setText("");
    }

    public void clearInput() {
        setText("");
    }

    public void showSoftInput() {
        // The manager may be null, in which case no keyboard is requested.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Each builder setter stores its value and returns this view, so calls can be chained.
     */
    @Override
    public CollectionRequestBuilder setRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public CollectionRequestBuilder setBid(String bid) {
        this.bid = bid;
        return this;
    }

    @Override
    public CollectionRequestBuilder setConfirmType(String confirmType) {
        this.confirmType = confirmType;
        return this;
    }

    @Override
    public CollectionRequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    @Override
    public CollectionRequestBuilder setPageInfoKey(String pageInfoKey) {
        this.pageInfoKey = pageInfoKey;
        return this;
    }

    @Override
    public CollectionRequestBuilder setPageCid(String pageCid) {
        this.pageCid = pageCid;
        return this;
    }
}
