package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * Entry 6 of a work-order row, {"isMine":"1"} when the order is the agent's own.
 */
public class WorkorderIsMian {
    public String isMine;
}
