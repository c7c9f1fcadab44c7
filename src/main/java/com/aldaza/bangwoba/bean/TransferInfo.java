/*
 * Pairs a transfer result text with a user name; both are plain Strings with no parsing or checks.
 */
package com.aldaza.bangwoba.bean;

//转接结果
public class TransferInfo {
    private String transferResult;
    private String transferUserName;

    public String getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(String transferResult) {
        this.transferResult = transferResult;
    }

    public String getTransferUserName() {
        return transferUserName;
    }

    public void setTransferUserName(String transferUserName) {
        this.transferUserName = transferUserName;
    }
}
