package com.aldaza.bangwoba;

import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.Login_Service;
import com.example.administrator.bangya.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

/** IM test helpers: the XMPP login as the app starts it (prosody on 127.0.0.1:5222), and notice data. */
public class ImTestSupport {

    /** Starts Login_Service, which logs the agent in to both XMPP services, and waits for the login. */
    public static void loginXmpp() throws Exception {
        Internet.XMPP_SERVICE_NAME = "im.servicedesk.example";   // the seeded rooms' service; another test may switch it
        Robolectric.buildService(Login_Service.class).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> ImManager.isLoginSuccess, 15000);
    }

    /** Replaces agent01's notices by these: {title, minutes ago, isRead} each, ticket ids 1, 2, ... in order. */
    public static void notices(StubServer server, Object[]... rows) {
        synchronized (server.store) {
            JsonArray all = server.store.array("imNotices");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("userName").getAsString().equals("agent01")) all.remove(i);
            }
            for (int i = 0; i < rows.length; i++) {
                JsonObject n = new JsonObject();
                n.addProperty("nrId", String.valueOf(100 + i));
                n.addProperty("userName", "agent01");
                n.addProperty("title", (String) rows[i][0]);
                n.addProperty("postDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(System.currentTimeMillis() - (Integer) rows[i][1] * 60000L)));
                n.addProperty("contentType", "2");
                n.addProperty("ticketId", String.valueOf(i + 1));
                n.addProperty("isRead", (String) rows[i][2]);
                all.add(n);
            }
        }
    }
}
