/*
 * Join response made of three String fields: a status, a robot chat id and a welcome flag; none is
 * parsed or checked here.
 */
package com.aldaza.bangwoba.bean;

//加入会话接口的返回数据
public class JoinResponse {
    private String status;
    private String robotChatID;
    /**
     * Held as text, so a flag test must compare strings, not booleans.
     */
    private String canSendWelCome;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRobotChatID() {
        return robotChatID;
    }

    public void setRobotChatID(String robotChatID) {
        this.robotChatID = robotChatID;
    }

    public String getCanSendWelCome() {
        return canSendWelCome;
    }

    public void setCanSendWelCome(String canSendWelCome) {
        this.canSendWelCome = canSendWelCome;
    }
}
