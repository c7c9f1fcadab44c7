/*
 * Event for the transfer screen, carrying a type code, a list of TransferServiceInfo entries and a
 * room JID string. Each field is 0 or null until set.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

//绑定给转接页面的事件
public class TransferActivityEvent {
    private int eventType;
    /**
     * Same element type that TransferAdapter displays.
     */
    private ArrayList<TransferServiceInfo> serviceInfo;
    private String roomFirstJid;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ArrayList<TransferServiceInfo> getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ArrayList<TransferServiceInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }
}
