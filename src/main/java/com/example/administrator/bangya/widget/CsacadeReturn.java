package com.example.administrator.bangya.widget;

import java.io.Serializable;

/**
 * One chosen level of a cascade field, as the field stores it.
 */
public class CsacadeReturn implements Serializable {
    public int id;
    public String gid;
    public String opt;
}
