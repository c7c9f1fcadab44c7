/*
 * Holds only a visitor's nickname, which stays null until set.
 */
package com.aldaza.bangwoba.bean;

//正在接待的访客信息
public class VisitorInfo {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
