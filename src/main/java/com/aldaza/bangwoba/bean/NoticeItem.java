/*
 * Holds one notice's fields as strings, or, when itemType is NOTICE_LOAD_TYPE, acts as the list's
 * load row, where only loadStatus matters. NoticeAdapter reads itemType to choose the layout, and
 * for notices it shows title, postDatetime and isRead.
 */
package com.aldaza.bangwoba.bean;

import com.aldaza.bangwoba.global.Constant;

//通知中心的一条通知，也用作列表末尾的加载状态行（itemType 160）
public class NoticeItem {
    /**
     * Defaults to a normal notice, so items built from notice data need no setter call; a load row
     * must set NOTICE_LOAD_TYPE.
     */
    private int itemType = Constant.NOTICE_ITEM_TYPE;
    /**
     * Read only for load rows, where NoticeAdapter maps it to footer text; 0 until set.
     */
    private int loadStatus;
    private String nrId;
    private String title;
    private String postDatetime;
    private String contentType;
    private String ticketId;
    /**
     * NoticeAdapter treats "0" as unread and every other value, null included, as read.
     */
    private String isRead;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getNrId() {
        return nrId;
    }

    public void setNrId(String nrId) {
        this.nrId = nrId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostDatetime() {
        return postDatetime;
    }

    public void setPostDatetime(String postDatetime) {
        this.postDatetime = postDatetime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
