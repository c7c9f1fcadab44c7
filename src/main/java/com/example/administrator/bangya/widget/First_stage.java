package com.example.administrator.bangya.widget;

import java.util.List;

/**
 * One option of a cascade field's first level, with the options below it.
 */
public class First_stage {
    public int id;
    public String gid;
    public String opt;
    public List<Level_second> child;
}
