/*
 * Plain holder pairing an id string with a name, without behavior.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

public class WorkOrderMObanlist {
    public String id;
    public String name;
}
