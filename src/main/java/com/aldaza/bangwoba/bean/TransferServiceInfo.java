/*
 * Online service entry: SearchServiceActivity sends servicePpName as the transfer target and
 * matches search text against both fields.
 */
package com.aldaza.bangwoba.bean;

//可转接的在线客服
public class TransferServiceInfo {
    private String servicePpName;
    private String nickName;

    public String getServicePpName() {
        return servicePpName;
    }

    public void setServicePpName(String servicePpName) {
        this.servicePpName = servicePpName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
