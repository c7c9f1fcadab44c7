package com.aldaza.bangwoba.utils;

import java.text.DecimalFormat;

/**
 * File helpers of the IM module.
 */
public class FileUtil {
    /**
     * A byte count as text: "512B", "1.50KB", "2.00MB", "1.00GB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
