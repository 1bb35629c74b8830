package com.obnonia.commonlibs.cache;

import android.widget.ImageView;

/**
 * Something that loads a picture (data: its URL) into an ImageView, showing the resource resid
 * until the picture is there. Views that show pictures cast their host activity to this.
 */
public interface ImageLoader {
    void loadImage(Object data, ImageView imageView, int resid);
}
