/*
 * One queued visitor: three identifiers (jid, roomJid, chatId) kept as strings, plus nickName and
 * ipInfo, which QueenAdapter shows in each row. There is no validation, and unset fields are null.
 */
package com.aldaza.bangwoba.bean;

//排队中的一位访客
public class VisitorQueueListItem {
    private String jid;
    private String roomJid;
    private String chatId;
    private String nickName;
    private String ipInfo;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIpInfo() {
        return ipInfo;
    }

    public void setIpInfo(String ipInfo) {
        this.ipInfo = ipInfo;
    }
}
