/*
 * Event payload for the notice screen: two int codes, a notice id string and a NoticeItem list.
 * Unset fields stay 0 or null.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

//绑定给通知中心页面的事件
public class NoticeActivityEvent {
    private int eventType;
    private int actionType;
    private String noticeId;
    /**
     * May include a load row, since a NoticeItem becomes one through its itemType.
     */
    private ArrayList<NoticeItem> noticeList;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }
}
