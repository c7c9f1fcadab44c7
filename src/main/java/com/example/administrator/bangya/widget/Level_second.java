package com.example.administrator.bangya.widget;

import java.util.List;

/**
 * One option of a cascade field's second level, with the options below it.
 */
public class Level_second {
    public int id;
    public String gid;
    public String opt;
    public List<Level_third> child;
}
