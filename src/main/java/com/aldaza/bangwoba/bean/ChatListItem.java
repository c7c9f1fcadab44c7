/*
 * Plain holder for one conversation row: the last message time as a long, the message text and an
 * unread count, with no checks in any setter.
 */
package com.aldaza.bangwoba.bean;

//会话列表中的一个条目
public class ChatListItem {
    private long messageTime;
    private String chatMessage;
    /**
     * Unread count; stays 0 until set.
     */
    private int unReadNumber;

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }
}
