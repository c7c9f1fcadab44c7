package com.example.administrator.bangya.utils;

import android.os.Environment;

import java.io.File;

/**
 * The folder of compressed album images that the work-order screens write (SDPATH "Photo_LJ").
 */
public class FileUtils {

    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";

    /** Deletes the folder and everything in it. */
    public static void deleteDir() {
        delete(new File(SDPATH));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
