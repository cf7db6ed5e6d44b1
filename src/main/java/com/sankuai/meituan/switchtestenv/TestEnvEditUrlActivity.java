package com.sankuai.meituan.switchtestenv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Edits one effect URL: shows the "url" extra, and "save" returns RESULT_OK with the text as
 * "newurl".
 */
public class TestEnvEditUrlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devmode_testenv_editurl);
        final EditText editText = (EditText) findViewById(R.id.editurl);
        editText.setText(getIntent().getStringExtra("url"));
        ((Button) findViewById(R.id.save)).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("newurl", editText.getText().toString()));
            finish();
        });
    }
}
