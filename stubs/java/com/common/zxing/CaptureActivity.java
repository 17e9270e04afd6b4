// Stand-in for the com.common.zxing scanner screen (no camera here): the scanned text is the
// intent's "text" extra, or what is typed into the box; it is returned as extra "result" with
// RESULT_OK. Back cancels.
package com.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra("text");
        if (given != null) {
            finishWith(given);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        root.addView(input);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(input.getText().toString());
            }
        });
        root.addView(ok);
        if (getIntent().getBooleanExtra("showN", false)) {
            Button byHand = new Button(this);
            byHand.setText("Input");
            byHand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    if (ScanCallback.listener != null) ScanCallback.listener.onResult(input.getText().toString());
                }
            });
            root.addView(byHand);
        }
        setContentView(root);
    }

    private void finishWith(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
