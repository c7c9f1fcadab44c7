/*
 * Wraps the queue list; queueList stays null until set, so readers must check before iterating.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

//排队列表接口的返回数据
public class ListQueueData {
    private ArrayList<VisitorQueueListItem> queueList;

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }
}
