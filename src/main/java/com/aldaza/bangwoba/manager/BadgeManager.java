/*
 * Holds one lazily created shared instance that stores the latest unread count passed to
 * updateBadgeOnly; each call overwrites the stored count rather than adding to it.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

//应用图标角标：桌面角标因厂商而异，这里只记录未读数
public class BadgeManager {
    private static BadgeManager instance;
    private int badgeNumber;

    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public void updateBadgeOnly(int number) {
        badgeNumber = number;
    }
}
