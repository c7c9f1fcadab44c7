/*
 * Plain holder of a file's name, uri and datetime as public strings.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

public class WorkFIle {
    public String name;
    public String uri;
    public String datetime;
}
