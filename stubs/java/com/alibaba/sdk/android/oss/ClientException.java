// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk): its 2.9.5 release addresses an
// endpoint given by IP address as "//<object>" with the bucket only in the Host header, which no local
// server can take. This replacement keeps the members the app calls and puts the file path-style to
// <endpoint>/<bucket>/<object> over OkHttp.
package com.alibaba.sdk.android.oss;

/** The request could not be made (network, file). */
public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }

    public boolean isCanceledException() {
        return false;
    }
}
