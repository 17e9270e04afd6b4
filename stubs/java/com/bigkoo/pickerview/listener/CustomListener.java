// Stand-in for Android-PickerView: sets up the caller's own picker layout (title, cancel, OK).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
