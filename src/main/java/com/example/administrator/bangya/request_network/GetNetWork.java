/*
 * Runs the blocking login-related calls against the work-order server and keeps what they bring,
 * both in memory and in prefs. login re-sends the saved account's name and password. A "00" reply
 * is stored by saveLogin into LoginMessage, prefs "userInfo" and Constant, and then getMyInfo runs
 * with the refreshed identity. The other getters build their query from credentials(), which reads
 * LoginMessage and APIddress.PASSPHRASEMA, so they need a login to have filled LoginMessage first.
 * Every reply passes through payload: callers return "100" unless it has the "00" form, and only
 * accepted payloads are written to prefs "logininfo" under a fixed key.
 */
package com.example.administrator.bangya.request_network;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaza.bangwoba.global.Constant;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The blocking login checks, for worker threads. Each returns the server's reply when it says
 * "00", else "100"; what it brings is kept in memory and in prefs "logininfo" for offline starts.
 */
public class GetNetWork {

    /** Logs in again as the saved account (its password is in prefs "userInfo"). */
    public String login(String urlEncodedUserName) {
        // The password comes from prefs "userInfo" rather than from the caller, so this re-login
        // needs saveLogin to have stored one earlier; only the name arrives already URL-encoded.
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String pass = sp.getString("passWord", "");
        String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.LOGINGET + "UserName="
                + urlEncodedUserName + "&PassWord=" + enc(pass));
        // Any reply not of the "00" form, including "" from a network failure, returns before
        // anything stored is touched.
        if (payload(reply) == null) return "100";
        saveLogin(reply, sp.getString("userName", ""), pass);
        // Runs after saveLogin because credentials() reads the LoginMessage that saveLogin has
        // just refilled; its own result is ignored.
        getMyInfo();
        return reply;
    }

    public String getFunction() {
        String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.FUNCTIONSWITCH + credentials());
        String json = payload(reply);
        if (json == null) return "100";
        CompanyService.function = json;
        save("function", json);
        return reply;
    }

    public String getGetRoleInfo() {
        String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.GETROLEINFO + credentials());
        String json = payload(reply);
        if (json == null) return "100";
        Role_authority.getInstance().into(json);
        save("role", json);
        return reply;
    }

    /** The custom menu apps, kept in prefs "logininfo" as "custmenu". */
    public String getGetCustMenu() {
        String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.GETCUTS + credentials());
        String json = payload(reply);
        if (json == null) return "100";
        save("custmenu", json);
        return reply;
    }

    /** The agent's account info; its provinces and cities feed the company forms. */
    public String getMyInfo() {
        String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.GETMYINFO + credentials());
        String json = payload(reply);
        if (json == null) return "100";
        // A payload that Gson can't parse gives null here, so provinceAndCity can become null
        // while the raw json is still saved.
        CompanyService.provinceAndCity = JsonUtil.parser(json, ProvinceAndCity.class);
        save("myinfo", json);
        return reply;
    }

    /** Keeps a "00" login reply: prefs "userInfo" and "logininfo", LoginMessage and the IM credentials. */
    public static void saveLogin(String reply, String userName, String passWord) {
        String json = payload(reply);
        LoginMessage m = LoginMessage.getInstance();
        // Must run before the prefs write below, which reads the fields it fills.
        m.into(json);
        // An empty username in the reply falls back to the name passed in.
        MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("userName", m.username.equals("") ? userName : m.username)
                .putString("passWord", passWord)
                .putString("agentId", m.companyid)
                .putString("serviceId", m.uid)
                .putString("pattern", m.pattern)
                .putString("secretStatus", m.secretStatus)
                .apply();
        // Stored in the full reply form so that payload can read it back on an offline start.
        save("login", "APIResult;00;" + json + ";");
        Constant.USER_NAME = m.username;
        Constant.PASS_WORD = passWord;
        Constant.AGENT_ID = m.companyid;
        Constant.SERVICE_ID = m.uid;
    }

    /** The payload of an "APIResult;00;<payload>;" reply, or null for any other reply. */
    public static String payload(String reply) {
        if (reply == null) return null;
        reply = reply.trim();
        // lastIndexOf skips anything before the last marker; for example,
        // "<html>…APIResult;00;abc;" still yields "abc".
        int start = reply.lastIndexOf("APIResult;");
        if (start < 0) return null;
        reply = reply.substring(start);
        if (!reply.startsWith("APIResult;00;") || !reply.endsWith(";")) return null;
        // 13 is the length of "APIResult;00;". So "APIResult;00;abc;" gives "abc",
        // "APIResult;00;;" gives "", and "APIResult;01;x;" has already returned null above.
        return reply.substring(13, reply.length() - 1);
    }

    private static void save(String key, String value) {
        MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
                .putString(key, value).apply();
    }

    private static String credentials() {
        LoginMessage m = LoginMessage.getInstance();
        // The passphrase is appended without URL encoding, unlike the user name.
        return "UserName=" + enc(m.username) + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&VendorID=" + m.companyid + "&SupportID=" + m.uid;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            return s;
        }
    }
}
