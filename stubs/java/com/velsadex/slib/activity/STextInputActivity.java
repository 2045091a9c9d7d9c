// Replacement of com.velsadex.slib (stubs/): a screen with a title, an edit box and OK. OK returns
// result 1 with the text in EXTRA_TEXT_INPUT_RESULT; back returns RESULT_CANCELED.
package com.velsadex.slib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class STextInputActivity extends Activity {
    public static final String EXTRA_TEXT_INPUT_RESULT = "EXTRA_TEXT_INPUT_RESULT";
    static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_HINT = "EXTRA_HINT";
    private static final String EXTRA_MAX_LENGTH = "EXTRA_MAX_LENGTH";

    protected EditText mEditText;

    public static void startActivityForResult(Activity activity, int requestCode, String title,
                                              String text, String hint, int maxLength) {
        Intent intent = new Intent(activity, STextInputActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_MAX_LENGTH, maxLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(intent.getStringExtra(EXTRA_TITLE));
        layout.addView(title);

        mEditText = new EditText(this);
        mEditText.setText(intent.getStringExtra(EXTRA_TEXT));
        mEditText.setHint(intent.getStringExtra(EXTRA_HINT));
        int maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, 0);
        if (maxLength > 0) {
            mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        layout.addView(mEditText);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk(mEditText.getText().toString());
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    protected void onOk(String text) {
        setResult(1, new Intent().putExtra(EXTRA_TEXT_INPUT_RESULT, text));
        finish();
    }
}
