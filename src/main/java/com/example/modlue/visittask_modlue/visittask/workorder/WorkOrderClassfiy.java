/*
 * Plain holder pairing an rId string with a name, without behavior.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

public class WorkOrderClassfiy {
    public String rId;
    public String name;
}
