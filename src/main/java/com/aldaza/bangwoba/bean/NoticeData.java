/*
 * Notice list response in which status, total and hasNext are all Strings, so callers must parse
 * or compare their text.
 */
package com.aldaza.bangwoba.bean;

import java.util.ArrayList;

//通知列表接口的返回数据
public class NoticeData {
    private String status;
    private String total;
    private String hasNext;
    /**
     * Null until set, even when total is given.
     */
    private ArrayList<NoticeItem> noticeList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }
}
