/*
 * Stand-in for the king.photo album module's Bimp (com.king.photo.util), which no registry serves:
 * the shared list of images picked or loaded for viewing.
 */
package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
