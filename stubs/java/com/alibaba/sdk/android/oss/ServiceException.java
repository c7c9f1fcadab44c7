// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk): its 2.9.5 release addresses an
// endpoint given by IP address as "//<object>" with the bucket only in the Host header, which no local
// server can take. This replacement keeps the members the app calls and puts the file path-style to
// <endpoint>/<bucket>/<object> over OkHttp.
package com.alibaba.sdk.android.oss;

/** The server refused the request: its status, error code and reply. */
public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(int statusCode, String errorCode, String requestId, String hostId, String rawMessage) {
        super(errorCode);
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
