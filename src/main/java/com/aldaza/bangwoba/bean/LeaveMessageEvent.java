/*
 * Event carrying an int type code and an int unread count, both 0 until set.
 */
package com.aldaza.bangwoba.bean;

//绑定给留言页面的事件
public class LeaveMessageEvent {
    private int eventType;
    private int leaveUnead;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getLeaveUnead() {
        return leaveUnead;
    }

    public void setLeaveUnead(int leaveUnead) {
        this.leaveUnead = leaveUnead;
    }
}
