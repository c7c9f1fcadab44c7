// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk): its 2.9.5 release addresses an
// endpoint given by IP address as "//<object>" with the bucket only in the Host header, which no local
// server can take. This replacement keeps the members the app calls and puts the file path-style to
// <endpoint>/<bucket>/<object> over OkHttp.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 60 * 1000;
    int socketTimeout = 60 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    public void setConnectionTimeout(int ms) {
        connectionTimeout = ms;
    }

    public void setSocketTimeout(int ms) {
        socketTimeout = ms;
    }

    public void setMaxConcurrentRequest(int n) {
        maxConcurrentRequest = n;
    }

    public void setMaxErrorRetry(int n) {
        maxErrorRetry = n;
    }
}
