package com.misavan.sdk.widget.imageselector;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picture file in the selector's grid. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
