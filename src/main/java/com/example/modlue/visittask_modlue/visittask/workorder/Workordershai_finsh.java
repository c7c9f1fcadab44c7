package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * Posted by the work-order screen whenever its category pager scrolls; an open filter screen
 * closes on it.
 */
public class Workordershai_finsh {
}
