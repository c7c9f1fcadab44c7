/*
 * Stand-in for the king.photo album module's ImageItem (com.king.photo.util), which no registry
 * serves: one image with its id, path and decoded bitmap.
 */
package com.king.photo.util;

import android.graphics.Bitmap;

public class ImageItem {
    private String imageId;
    private String imagePath;
    private Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
