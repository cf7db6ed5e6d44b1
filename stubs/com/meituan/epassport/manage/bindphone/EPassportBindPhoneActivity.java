// Stand-in for the EPassport SDK's bind-phone page (outside code; the SDK's pages are not rebuilt): it shows the
// account it was given and closes without binding (result canceled) when backed out of.
package com.meituan.epassport.manage.bindphone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EPassportBindPhoneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getSerializableExtra("INTENT_KEY_ACCOUNT_INFO")));
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
