package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * A stored verification-code value {"code","vrycode"}; a non-null vrycode means verified.
 */
public class WorkCode {
    public String code;
    public Object vrycode;
}
