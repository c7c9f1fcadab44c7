package com.example.administrator.bangya.workorder;

/**
 * Posted by the filter screen: whether the category with this rId is now filtered.
 */
public class Workshaixuan {
    private boolean idtrue;
    private String rid;

    public Workshaixuan(boolean idtrue, String rid) {
        this.idtrue = idtrue;
        this.rid = rid;
    }

    public boolean isIdtrue() {
        return idtrue;
    }

    public String getRid() {
        return rid;
    }
}
