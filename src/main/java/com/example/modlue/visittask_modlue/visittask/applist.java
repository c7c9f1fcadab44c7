package com.example.modlue.visittask_modlue.visittask;

/** One custom menu app of the apps grid. */
public class applist {
    public String id;
    public String name;
    public String url;
}
