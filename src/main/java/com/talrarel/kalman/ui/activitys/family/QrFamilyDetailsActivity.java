package com.talrarel.kalman.ui.activitys.family;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.misavan.sdk.util.StringUtils;

/**
 * Read-only card behind a family QR code for users who do not own it; tapping the phone dials it.
 */
public class QrFamilyDetailsActivity extends QrAddFamilyActivity {

    @Override
    protected void initListeners() {
        saveButton.setVisibility(View.GONE);
        for (EditText e : new EditText[]{nameEdit, allergicEdit, addressEdit, talkEdit}) e.setEnabled(false);
        phoneEdit.setFocusable(false);
        phoneEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        if (v == phoneEdit && !StringUtils.isEmpty(phone)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }
}
