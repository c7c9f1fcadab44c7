package com.aldaza.bangwoba.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers: scaling a picked image down and saving a bitmap for upload.
 */
public class ImageUtil {
    /** Folder of the images prepared for upload. */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/Photo_LJ";

    /**
     * Decodes the image at path scaled down by a power of two until it fits within
     * pixelW x pixelH; null when the file is no image.
     */
    public static Bitmap ratio(String path, float pixelW, float pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > pixelW || options.outHeight / sample > pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG of the given quality under SAVE_DIR with the given file name and
     * returns its path.
     */
    public static String saveBitmap2file(Bitmap bitmap, String name, int quality) {
        File dir = new File(SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }
}
