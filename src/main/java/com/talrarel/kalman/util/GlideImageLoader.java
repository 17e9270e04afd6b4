package com.talrarel.kalman.util;

import android.content.Context;
import android.widget.ImageView;

import com.misavan.sdk.widget.imageselector.ImageLoader;

/**
 * Lets the image selector widget display images from a path.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        com.a.a.c_2.b(context).a(path).a(imageView);
    }

}
