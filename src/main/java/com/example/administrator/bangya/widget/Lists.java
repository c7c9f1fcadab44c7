package com.example.administrator.bangya.widget;

import java.util.List;

public class Lists {
    /** True for a list with at least one element; null counts as empty. */
    public static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
