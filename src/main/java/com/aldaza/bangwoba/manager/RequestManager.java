/*
 * Wraps the IM server's HTTP API as blocking GET calls on one shared OkHttp client with a 10 s
 * connect timeout and a 15 s read timeout. Every call goes through get, which builds the query
 * from name/value pairs. getJson parses the body into a JsonObject, and getOk also requires status
 * "0". Public methods pick the layer they need: some return the raw body, one returns the status
 * string, and the others map the JSON to a bean with Gson. In get and getJson, a network failure,
 * a non-2xx reply or unparsable JSON becomes null, so callers must check for null.
 */
package com.aldaza.bangwoba.manager;

import com.aldaza.bangwoba.bean.JoinResponse;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.global.Internet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//IM服务器接口，同步调用（在后台线程中执行），网络异常时返回null
public class RequestManager {
    private static RequestManager instance;
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS).build();
    private Gson gson = new Gson();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    //发送GET请求，参数按 名,值,名,值... 传入
    private String get(String path, String... params) {
        // A base URL that fails to parse yields null rather than an exception.
        HttpUrl base = HttpUrl.parse(Internet.CHAT_MAIN_IP + path);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder url = base.newBuilder();
        // Pairs are read two at a time; with an odd count the last name has no value and is
        // dropped, e.g. (a, 1, b) adds only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        // try-with-resources closes the response so its connection goes back to the pool; the body
        // is read inside the block because it cannot be read after closing.
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private JsonObject getJson(String path, String... params) {
        String body = get(path, params);
        try {
            // Gson throws an unchecked exception on malformed JSON; catching RuntimeException
            // turns that into null.
            return body == null ? null : gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    //状态为"0"时返回数据，否则返回null
    private JsonObject getOk(String path, String... params) {
        JsonObject json = getJson(path, params);
        // status is compared as a string, so a numeric 0 also passes, since getAsString renders it
        // as "0".
        if (json == null || !json.has("status") || !"0".equals(json.get("status").getAsString())) {
            return null;
        }
        return json;
    }

    //当前排队的访客
    public ListQueueData getCurrentVisitorQueenTransformToList(String userName, String password, String agentId, String serviceId) {
        JsonObject json = getOk("/im/queue/list", "userName", userName, "password", password, "agentId", agentId, "serviceId", serviceId);
        return json == null ? null : gson.fromJson(json, ListQueueData.class);
    }

    //获取接待访客时使用的加密口令
    public String getPassphrase2(String password) {
        JsonObject json = getOk("/im/passphrase2", "password", password);
        return json == null ? null : json.get("passphrase").getAsString();
    }

    //开始接待：返回状态码 "0" 成功，"1013" 已被其他客服接待，"1003" 访客已离开，"1004" 未找到可用客服，"1011" 房间解锁失败
    public String startService(String userName, String agentId, String serviceId, String visitorJid, String robotJid, String chatId, String passphrase) {
        // Uses getJson rather than getOk because the non-zero statuses listed above are meaningful
        // results the caller must receive.
        JsonObject json = getJson("/im/service/start", "userName", userName, "agentId", agentId, "serviceId", serviceId,
                "visitorJid", visitorJid, "robotJid", robotJid, "chatId", chatId, "passphrase", passphrase);
        return json == null ? null : json.get("status").getAsString();
    }

    //加入会话
    public JoinResponse joinService(String userName, String agentId, String serviceId, String visitorJid, String robotJid, String chatId, String passphrase) {
        JsonObject json = getJson("/im/service/join", "userName", userName, "agentId", agentId, "serviceId", serviceId,
                "visitorJid", visitorJid, "robotJid", robotJid, "chatId", chatId, "passphrase", passphrase);
        return json == null ? null : gson.fromJson(json, JoinResponse.class);
    }

    //在线客服列表
    public ArrayList<TransferServiceInfo> getOnlineServiceFromPhpServer(String userName, String password, String agentId) {
        JsonObject json = getOk("/im/service/online", "userName", userName, "password", password, "agentId", agentId);
        // Only the serviceList array is mapped; the TypeToken keeps the element type, so Gson
        // builds TransferServiceInfo items rather than generic maps.
        return json == null ? null : gson.<ArrayList<TransferServiceInfo>>fromJson(json.get("serviceList"),
                new TypeToken<ArrayList<TransferServiceInfo>>() {}.getType());
    }

    //请求转接，返回服务器的原始结果
    public String requestTransfer(String userName, String password, String agentId, String serviceId, String toService, String visitorJid, String remarks) {
        // Returns the raw body with no status check and leaves interpretation to the caller; null
        // means the request itself failed.
        return get("/im/service/transfer", "userName", userName, "password", password, "agentId", agentId, "serviceId", serviceId,
                "toService", toService, "visitorJid", visitorJid, "remarks", remarks);
    }

    //通知列表：type 为 noread/read/all，时间为秒
    public NoticeData getNotificationFromPhpServer(String userName, String password, String agentId, String serviceId, String type,
                                                   String startTime, String endTime, String page, String pageSize) {
        JsonObject json = getJson("/im/notice/list", "userName", userName, "password", password, "agentId", agentId, "serviceId", serviceId,
                "type", type, "startTime", startTime, "endTime", endTime, "page", page, "pageSize", pageSize);
        return json == null ? null : gson.fromJson(json, NoticeData.class);
    }

    /**
     * Like deleteNoticeItem, returns the raw body unchecked; nrId selects the notice.
     */
    public String updateNoticeReadStatus(String userName, String password, String agentId, String serviceId, String nrId) {
        return get("/im/notice/read", "userName", userName, "password", password, "agentId", agentId, "serviceId", serviceId, "nrId", nrId);
    }

    public String deleteNoticeItem(String userName, String password, String agentId, String serviceId, String nrId) {
        return get("/im/notice/delete", "userName", userName, "password", password, "agentId", agentId, "serviceId", serviceId, "nrId", nrId);
    }
}
