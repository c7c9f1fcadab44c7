package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A star field's extraData: type "1" is three stars, "2" five.
 */
public class Xingxing {
    public String type;
}
