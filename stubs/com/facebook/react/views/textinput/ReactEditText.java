// Stand-in for React Native's text input view (host runtime): an EditText; h() is the fork's focus request from JS.
package com.facebook.react.views.textinput;

import android.content.Context;
import android.widget.EditText;

public class ReactEditText extends EditText {
    public ReactEditText(Context context) {
        super(context);
    }

    /** JS asks the input to take focus. */
    public void h() {
        requestFocus();
    }
}
