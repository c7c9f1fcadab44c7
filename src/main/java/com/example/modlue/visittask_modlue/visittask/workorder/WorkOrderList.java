/*
 * Plain holder of one title and value string pair, without behavior.
 */
package com.example.modlue.visittask_modlue.visittask.workorder;

public class WorkOrderList {
    public String title;
    public String value;

}
