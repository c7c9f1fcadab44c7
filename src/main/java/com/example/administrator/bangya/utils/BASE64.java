package com.example.administrator.bangya.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class BASE64 {
    /** The text of a base64 string; bad input gives "". */
    public static String base64Decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
