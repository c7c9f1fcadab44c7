/*
 * One forwarding target, identified only by its chatWithJid, which SendToAdapter shows as the row
 * text.
 */
package com.aldaza.bangwoba.bean;

//转发目标
public class SendToItem {
    private String chatWithJid;

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }
}
