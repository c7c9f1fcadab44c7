package com.example.administrator.bangya.widget;

/**
 * One option of a cascade field's last level.
 */
public class Fifth_degree {
    public int id;
    public String gid;
    public String opt;
}
