package com.example.administrator.bangya.workorder;

/**
 * Posted by the filter screen: whether category x (its rId) is now filtered.
 */
public class Workshaixuan {
    private boolean idtrue;
    private String x;

    public Workshaixuan(boolean idtrue, String x) {
        this.idtrue = idtrue;
        this.x = x;
    }

    public boolean isIdtrue() {
        return idtrue;
    }

    public String getX() {
        return x;
    }
}
