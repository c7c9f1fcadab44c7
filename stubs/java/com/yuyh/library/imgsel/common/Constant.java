/*
 * Stand-in for the yuyh ImageSelector library's Constant (com.yuyh.library.imgsel.common), as the
 * app's copy of the library had it: the number of files already attached, set before the picker
 * opens.
 */
package com.yuyh.library.imgsel.common;

public class Constant {
    public static int imagecount = 0;
}
