/*
 * Adapts the image selector's ImageLoader interface to Glide, which loads the path or URL straight
 * into the ImageView with its default options.
 */
package com.talrarel.kalman.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.misavan.sdk.widget.imageselector.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
