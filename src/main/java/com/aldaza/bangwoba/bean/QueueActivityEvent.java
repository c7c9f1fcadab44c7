/*
 * Event payload for the queue screen: a type code, an int request result, a visitor list, and two
 * strings for the welcome flag and the chat partner's JID. Unset fields stay 0 or null, so readers
 * should check any field an event may not carry.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

//绑定给排队页面的事件
public class QueueActivityEvent {
    private int eventType;
    private int requestResult;
    private ArrayList<VisitorQueueListItem> queueList;
    /**
     * Kept as text, like JoinResponse's canSendWelCome.
     */
    private String sendWelCome;
    private String chatWithJid;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(int requestResult) {
        this.requestResult = requestResult;
    }

    public ArrayList<VisitorQueueListItem> getQueueList() {
        return queueList;
    }

    public void setQueueList(ArrayList<VisitorQueueListItem> queueList) {
        this.queueList = queueList;
    }

    public String getSendWelCome() {
        return sendWelCome;
    }

    public void setSendWelCome(String sendWelCome) {
        this.sendWelCome = sendWelCome;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }
}
