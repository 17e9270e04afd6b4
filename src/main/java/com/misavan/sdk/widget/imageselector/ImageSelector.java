package com.misavan.sdk.widget.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picture chooser for a result: on RESULT_OK the Intent holds the chosen file paths as
 * a String ArrayList under EXTRA_RESULT ("select_result").
 */
public class ImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageSelectorConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        ImageSelectorActivity.config = config;
        activity.startActivityForResult(intent, config.requestCode);
    }
}
