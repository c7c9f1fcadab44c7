package com.example.modlue.visittask_modlue.visittask.workorder;

/**
 * Result of a batch goods-row post: eventType 1 network error, 2 ok, 3 server error with its text.
 */
public class WorkorderGoodsEvent {
    public int eventType;
    public String eventString;
}
