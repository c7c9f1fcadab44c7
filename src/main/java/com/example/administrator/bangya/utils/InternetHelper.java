package com.example.administrator.bangya.utils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP calls for worker threads; the reply text, or "" when the network fails. */
public class InternetHelper {
    static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON_GBK = MediaType.parse("application/json; charset=GBK");

    /** Posts the JSON text, encoded as GBK. */
    public static String requestDataByPostGBK(String url, String json) {
        byte[] body = json == null ? new byte[0] : json.getBytes(Charset.forName("GBK"));
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON_GBK, body)).build());
    }

    public static String requestDataByGet(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /** A call-centre command; the reply is its JSON status, or "100" when the server can't be reached. */
    public static String requestCall(String url) {
        String reply = requestDataByGet(url);
        return reply.equals("") ? "100" : reply;
    }

    /** The reply text decoded by its charset; "" when the request can't be made or fails. */
    static String call(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
