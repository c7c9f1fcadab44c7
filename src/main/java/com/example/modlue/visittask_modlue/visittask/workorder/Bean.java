/*
 * Holds a name, a flag, content text and an id as public mutable fields.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

public class Bean {
    public String name;
    public boolean is;
    public String cont;
    public String id;

}
