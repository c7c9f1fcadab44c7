package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

/** Blocking calls of the app itself: passphrase, call authority, GBK GETs and the batch table update. */
public class RequsetManagerApp {
    private static final RequsetManagerApp instance = new RequsetManagerApp();

    public static RequsetManagerApp getInstance() {
        return instance;
    }

    /** Whether the last passphrase request was answered with a refusal (not a network failure). */
    volatile boolean passRefused;

    /**
     * Fetches a new passphrase for the saved account into APIddress.PASSPHRASEMA. "" when the server
     * can't be reached; when it refuses the account, its reply, and PASSPHRASEMA stays as it was.
     */
    public String getPass() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String reply = InternetHelper.requestDataByGet(APIddress.PASSPHRASE + "?UserName="
                + enc(sp.getString("userName", "")) + "&PassWord=" + enc(sp.getString("passWord", "")));
        passRefused = !reply.equals("");
        String[] parts = reply.split(";");
        if (parts.length < 3 || !parts[0].equals("APIResult") || !parts[1].equals("00")) return reply;
        passRefused = false;
        APIddress.PASSPHRASEMA = parts[2];
        return parts[2];
    }

    /** The agent's call authority; a reply holding {"hasAuthority":"1"} grants it. "" on failure. */
    public String getCall() {
        return InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.PHONE + credentials());
    }

    /** A GET whose reply is read as GBK whatever it says; "" on failure. */
    public String getGBK(String url) {
        try (okhttp3.Response response = InternetHelper.client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? new String(response.body().bytes(), "GBK") : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Posts the rows of a batch table update; "" on failure. */
    public String post(String json) {
        return InternetHelper.requestDataByPostGBK(APIddress.GONGDAN + APIddress.WORKBATCHUPDATA + credentials(), json);
    }

    private static String credentials() {
        LoginMessage m = LoginMessage.getInstance();
        return "UserName=" + enc(m.username) + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&VendorID=" + m.companyid + "&SupportID=" + m.uid;
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
