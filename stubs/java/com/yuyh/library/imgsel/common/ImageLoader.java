/*
 * Stand-in for the yuyh ImageSelector library (com.yuyh.library.imgsel), which no registry serves:
 * how the picker shows a thumbnail; the app hands one in through ISNav.init.
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
