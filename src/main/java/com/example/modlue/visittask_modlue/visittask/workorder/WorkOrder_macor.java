package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * One macro of a ticket's macro bar.
 */
public class WorkOrder_macor {
    public String macor_id;
    public String title;
}
