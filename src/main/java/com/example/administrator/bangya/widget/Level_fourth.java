package com.example.administrator.bangya.widget;

import java.util.List;

/**
 * One option of a cascade field's fourth level, with the options below it.
 */
public class Level_fourth {
    public int id;
    public String gid;
    public String opt;
    public List<Fifth_degree> child;
}
