// Stand-in for the youth Banner library: fills one banner page's ImageView from an image path/URL.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
