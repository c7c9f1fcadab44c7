/*
 * Carries one event's data between sender and receiver as a plain mutable bean: the sender fills
 * fields through setters and the receiver reads them back through getters. Nothing here validates
 * a value or ties fields together, and there is no constructor with arguments. Fields that are
 * never set read as 0, null or false, so a receiver cannot tell an unset count from a real zero or
 * an unset text from a missing one.
 */
package com.aldaza.bangwoba.bean;

import android.content.Intent;

public class MainActivityEvent {
    /**
     * Event kind as a bare int; this class defines no constants for it and accepts any value.
     */
    private int eventType;
    private int messageNumber;//整数类型的参数，这里用于未读消息的条数
    private String roomFirstJid;//客服会话群聊jid去掉域名部分
    private Intent notificationIntent;//点击通知栏要分配到的页面的intent
    private NotificationInfo notificationInfo;//通知栏提示信息：标题和内容
    private int noticeType;//通知类型
    private int connectionState;//连接状态
    /**
     * Stored and returned unchanged; no range is checked.
     */
    private int updateOperation;

    private String transferVisitor;//服务对象名称
    /**
     * Like transferVisitor, a text that stays null until a sender sets it.
     */
    private String transferService;
    /**
     * Returned exactly as set; null when never set.
     */
    private String transferReply;
    private int needMinusUnRead;//事件参数,清除及减去的未读数
    /**
     * Returned exactly as set; null when never set.
     */
    private String transferResult;
    /**
     * The setter's parameter drops the "is" prefix but writes this field; it defaults to false.
     */
    private boolean isCountUnread;
    private int noticeUnread;//通知中心未读数

    public int getNoticeUnread() {
        return noticeUnread;
    }

    public void setNoticeUnread(int noticeUnread) {
        this.noticeUnread = noticeUnread;
    }

    public boolean isCountUnread() {
        return isCountUnread;
    }

    public void setCountUnread(boolean countUnread) {
        isCountUnread = countUnread;
    }

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public int getNeedMinusUnRead() {
        return needMinusUnRead;
    }

    public void setNeedMinusUnRead(int needMinusUnRead) {
        this.needMinusUnRead = needMinusUnRead;
    }

    public String getTransferReply() {
        return transferReply;
    }

    public void setTransferReply(String transferReply) {
        this.transferReply = transferReply;
    }

    public String getTransferService() {
        return transferService;
    }

    public void setTransferService(String transferService) {
        this.transferService = transferService;
    }

    public String getTransferVisitor() {
        return transferVisitor;
    }

    public void setTransferVisitor(String transferVisitor) {
        this.transferVisitor = transferVisitor;
    }

    public int getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(int updateOperation) {
        this.updateOperation = updateOperation;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getRoomFirstJid() {
        return roomFirstJid;
    }

    public void setRoomFirstJid(String roomFirstJid) {
        this.roomFirstJid = roomFirstJid;
    }

    public Intent getNotificationIntent() {
        return notificationIntent;
    }

    public void setNotificationIntent(Intent notificationIntent) {
        this.notificationIntent = notificationIntent;
    }
}
