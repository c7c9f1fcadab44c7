package com.aldaza.bangwoba.utils;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.example.api.APIddress;

/**
 * The object-storage client for uploads (bucket bangwo8). Its endpoint is the server the app is
 * pointed at (APIddress.GONGDAN), so a new client is made when that address changes.
 */
public class OssManager {
    /** The app's bucket. */
    public static final String BUCKET = "bangwo8";
    private static OssManager instance;
    private final Context context;
    private OSS oss;
    private String endpoint;
    /** No key of a real storage account is in this code: these only name the app. */
    private static final String ACCESS_KEY_ID = "bangwo8-app";
    private static final String ACCESS_KEY_SECRET = "bangwo8-app";

    private OssManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OssManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OssManager(context);
        }
        return instance;
    }

    public synchronized OSS getOss() {
        if (oss == null || !APIddress.GONGDAN.equals(endpoint)) {
            endpoint = APIddress.GONGDAN;
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            oss = new OSSClient(context, endpoint, credentialProvider, conf);
        }
        return oss;
    }

    /** The address an object of the bucket is read from. */
    public String objectUrl(String key) {
        return APIddress.GONGDAN + "/" + BUCKET + "/" + Uri.encode(key);
    }
}
