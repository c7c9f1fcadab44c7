/*
 * Carries an event type and the raw JSON transfer result that ChatActivity parses for its status
 * field when the type is UPDATE_TRANSFER_RESULT.
 */
package com.aldaza.bangwoba.bean;

//绑定给会话页面的事件
public class ChatActivityEvent {
    private int eventType;
    private String transferResult;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }
}
