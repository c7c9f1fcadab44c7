// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk): its 2.9.5 release addresses an
// endpoint given by IP address as "//<object>" with the bucket only in the Host header, which no local
// server can take. This replacement keeps the members the app calls and puts the file path-style to
// <endpoint>/<bucket>/<object> over OkHttp.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OkHttpClient client;
    private final ExecutorService executor;
    private final int maxErrorRetry;

    /**
     * The context and credentialProvider are ignored here, so no request is signed, unlike the OSS
     * SDK, which signs each request with credentials from the provider.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        client = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest));
        maxErrorRetry = conf.maxErrorRetry;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(executor.submit(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        PutObjectResult result = put(request);
                        callback.onSuccess(request, result);
                        return;
                    } catch (ServiceException e) {
                        callback.onFailure(request, null, e);
                        return;
                    } catch (IOException e) {
                        if (attempt >= maxErrorRetry) {
                            callback.onFailure(request, new ClientException(e), null);
                            return;
                        }
                    }
                }
            }
        }));
    }

    private PutObjectResult put(final PutObjectRequest request) throws IOException, ServiceException {
        final File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new IOException("no file " + file);
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                // Every upload is sent as application/octet-stream whatever the file, unlike the
                // OSS SDK, which picks the content type from the file's extension.
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                long total = file.length();
                long done = 0;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                        sink.write(buffer, n);
                        done += n;
                        if (progress != null) {
                            progress.onProgress(request, done, total);
                        }
                    }
                }
            }
        };
        String url = endpoint + "/" + Uri.encode(request.getBucketName()) + "/" + Uri.encode(request.getObjectKey());
        try (Response response = client.newCall(new Request.Builder().url(url).put(body).build()).execute()) {
            String requestId = response.header("x-oss-request-id");
            if (!response.isSuccessful()) {
                String raw = response.body() != null ? response.body().string() : "";
                throw new ServiceException(response.code(), raw, requestId, response.request().url().host(), raw);
            }
            String eTag = response.header("ETag");
            return new PutObjectResult(eTag == null ? null : eTag.replace("\"", ""), requestId);
        }
    }
}
