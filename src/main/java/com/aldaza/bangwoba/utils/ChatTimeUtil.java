/*
 * Converts a server time string of the form yyyy-MM-dd HH:mm:ss to epoch milliseconds or seconds,
 * read in the device's default time zone.
 */
package com.aldaza.bangwoba.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

//服务器时间字符串（yyyy-MM-dd HH:mm:ss）的换算
public class ChatTimeUtil {

    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long string2Second(String time) {
        // A null or unparseable string gives 0; otherwise division truncates, so 1500 ms gives 1
        // s.
        return string2Millis(time) / 1000;
    }
}
