package com.example.administrator.bangya.widget;

import java.util.List;

/**
 * One option of a cascade field's third level, with the options below it.
 */
public class Level_third {
    public int id;
    public String gid;
    public String opt;
    public List<Level_fourth> child;
}
