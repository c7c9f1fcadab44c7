/*
 * Serves the agent's IM calls from the shared JSON store and two in-memory maps, and every reply
 * carries a status code. A passphrase from /im/passphrase2 lives only in the static passphrases
 * map: it is keyed by a random UUID and holds the password sent with it. Start and join accept an
 * agent only when that passphrase maps to the agent's stored passWord, so passphrase2 has to be
 * called first; the other /im/ routes check userName and password directly. A visitor's entry is
 * marked by start (servedBy is set), then join requires that same agent and moves the entry from
 * imQueue to imChats, and transfer rewrites servedBy in imChats. Invites and notice pushes run on
 * their own threads over XMPP connections cached per user@domain and reopened when no longer
 * authenticated; their failures are only printed and never change the HTTP reply.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM server calls of com.aldaza.bangwoba.manager.RequestManager (paths under /im/, JSON replies with
 * "status"): the visitor queue, the passphrase for accepting a visitor, start/join service, online services,
 * transfer, and the agent's notices (by type and time window, paged; mark read; delete). Data: store keys
 * imQueue, imChats, imServices, imTransfers, imNotices and the XMPP settings imXmpp (stubs/server/data/im.json).
 * Over XMPP (the prosody of stubs/prosody) it pushes each new notice to the agent as notice_center and invites
 * the agent to the visitor's room once the agent has joined the service (the target agent once a transfer is recorded).
 * Also the logout (appTokenCleanup) of SetUp.
 */
public class ImRoutes {
    private static final Map<String, String> passphrases = new HashMap<>();
    private static final Map<String, XMPPTCPConnection> connections = new HashMap<>();

    public static void register(StubServer s) {
        s.route("/im/passphrase2", r -> {
            String token = UUID.randomUUID().toString();
            synchronized (passphrases) {
                passphrases.put(token, String.valueOf(r.param("password")));
            }
            JsonObject o = status("0");
            o.addProperty("passphrase", token);
            return json(r, o);
        });
        s.route("/im/queue/list", r -> {
            synchronized (s.store) {
                if (agent(s, r) == null) return json(r, status("02"));
                JsonArray list = new JsonArray();
                for (JsonElement e : s.store.array("imQueue")) {
                    if (!e.getAsJsonObject().has("servedBy")) list.add(e);
                }
                JsonObject o = status("0");
                o.add("queueList", list);
                return json(r, o);
            }
        });
        s.route("/im/service/start", r -> {
            synchronized (s.store) {
                String code = check(s, r, false);
                if (code == null) {
                    entry(s, r).addProperty("servedBy", r.param("userName"));
                    code = "0";
                }
                return json(r, status(code));
            }
        });
        s.route("/im/service/join", r -> {
            JsonObject room;
            synchronized (s.store) {
                if (check(s, r, true) != null) return json(r, status("1"));
                room = entry(s, r);
                s.store.array("imQueue").remove(room);
                s.store.array("imChats").add(room);
            }
            final JsonObject chat = room;
            new Thread(() -> invite(s, chat)).start();
            JsonObject o = status("0");
            o.addProperty("robotChatID", str(chat, "chatId"));
            o.addProperty("canSendWelCome", "1");
            return json(r, o);
        });
        s.route("/im/service/online", r -> {
            synchronized (s.store) {
                if (agent(s, r) == null) return json(r, status("02"));
                JsonArray list = new JsonArray();
                for (JsonElement e : s.store.array("imServices")) {
                    if (!str(e.getAsJsonObject(), "servicePpName").equals(r.param("userName"))) list.add(e);
                }
                JsonObject o = status("0");
                o.add("serviceList", list);
                return json(r, o);
            }
        });
        s.route("/im/service/transfer", r -> {
            synchronized (s.store) {
                if (agent(s, r) == null) return json(r, status("02"));
                JsonObject chat = null, to = null;
                for (JsonElement e : s.store.array("imChats")) {
                    JsonObject c = e.getAsJsonObject();
                    if (str(c, "roomJid").split("@")[0].equals(r.param("visitorJid")) && str(c, "servedBy").equals(r.param("userName"))) chat = c;
                }
                for (JsonElement e : s.store.array("imServices")) {
                    if (str(e.getAsJsonObject(), "servicePpName").equals(r.param("toService"))) to = e.getAsJsonObject();
                }
                if (chat == null || to == null) return json(r, status("1"));
                JsonObject t = new JsonObject();
                for (String k : new String[]{"userName", "toService", "visitorJid", "remarks"}) t.addProperty(k, r.param(k));
                s.store.array("imTransfers").add(t);
                chat.addProperty("servedBy", r.param("toService"));
                final JsonObject served = chat;
                new Thread(() -> invite(s, served)).start();
                return json(r, status("0"));
            }
        });
        s.route("/im/notice/list", r -> {
            synchronized (s.store) {
                if (agent(s, r) == null) return json(r, status("02"));
                String type = r.param("type");
                long start = Long.parseLong(r.param("startTime")), end = Long.parseLong(r.param("endTime"));
                int page = Integer.parseInt(r.param("page")), size = Integer.parseInt(r.param("pageSize"));
                List<JsonObject> found = new ArrayList<>();
                int unread = 0;
                for (JsonElement e : s.store.array("imNotices")) {
                    JsonObject n = e.getAsJsonObject();
                    if (!str(n, "userName").equals(r.param("userName"))) continue;
                    boolean isUnread = str(n, "isRead").equals("0");
                    if (isUnread) unread++;
                    // the window ends before its end second: paging on by the oldest notice shown repeats none
                    long t = seconds(str(n, "postDatetime"));
                    if (t >= start && t < end && (type.equals("all") || isUnread == type.equals("noread"))) found.add(n);
                }
                found.sort((a, b) -> Long.compare(seconds(str(b, "postDatetime")), seconds(str(a, "postDatetime"))));
                int from = Math.max(0, (page - 1) * size), to = Math.min(found.size(), from + size);
                if (from >= to) return json(r, status("1"));
                JsonArray list = new JsonArray();
                for (JsonObject n : found.subList(from, to)) list.add(n);
                JsonObject o = status("0");
                o.addProperty("total", String.valueOf(unread));
                o.addProperty("hasNext", to < found.size() ? "1" : "0");
                o.add("noticeList", list);
                return json(r, o);
            }
        });
        // the logout of SetUp: the session's passphrase is given up
        s.route("/osp2016/gnapi/appTokenCleanup.php", r -> {
            String refused = Api.checkPass(s, r);
            if (refused != null) return refused;
            synchronized (s.store) {
                s.store.object("passphrases").remove(r.param("PassPhrase"));
            }
            return Api.ok("{}");
        });
        s.route("/im/notice/read", r -> noticeUpdate(s, r, false));
        s.route("/im/notice/delete", r -> noticeUpdate(s, r, true));
    }

    /** Records a new ticket notice for the agent userName and pushes it to the agent over XMPP. */
    public static JsonObject addNotice(StubServer s, String userName, String title, int ticketId) {
        JsonObject n = new JsonObject();
        synchronized (s.store) {
            JsonArray all = s.store.array("imNotices");
            int max = 0;
            for (JsonElement e : all) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "nrId")));
            n.addProperty("nrId", String.valueOf(max + 1));
            n.addProperty("userName", userName);
            n.addProperty("title", title);
            n.addProperty("postDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            n.addProperty("contentType", "2");
            n.addProperty("ticketId", String.valueOf(ticketId));
            n.addProperty("isRead", "0");
            all.add(n);
        }
        new Thread(() -> pushNotice(s, n)).start();
        return n;
    }

    private static Object noticeUpdate(StubServer s, Req r, boolean delete) {
        synchronized (s.store) {
            if (agent(s, r) == null) return json(r, status("02"));
            JsonArray all = s.store.array("imNotices");
            for (JsonElement e : all) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "nrId").equals(r.param("nrId")) && str(n, "userName").equals(r.param("userName"))) {
                    if (delete) all.remove(e);
                    else n.addProperty("isRead", "1");
                    return json(r, status("0"));
                }
            }
            return json(r, status("1"));
        }
    }

    /** null when the visitor may be started (join: is started) by this agent, else the start result code. */
    private static String check(StubServer s, Req r, boolean joining) {
        JsonObject agent = null;
        for (JsonElement e : s.store.array("agents")) {
            if (str(e.getAsJsonObject(), "userName").equals(r.param("userName"))) agent = e.getAsJsonObject();
        }
        String password;
        synchronized (passphrases) {
            password = passphrases.get(String.valueOf(r.param("passphrase")));
        }
        if (agent == null || !str(agent, "passWord").equals(password)) return "1004";
        JsonObject entry = entry(s, r);
        if (entry == null) return "1003";
        if (!str(entry, "roomJid").split("@")[0].equals(r.param("robotJid"))) return "1011";
        String servedBy = str(entry, "servedBy");
        if (joining ? !servedBy.equals(r.param("userName")) : !servedBy.isEmpty() && !servedBy.equals(r.param("userName"))) return "1013";
        return null;
    }

    private static JsonObject entry(StubServer s, Req r) {
        for (JsonElement e : s.store.array("imQueue")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "jid").equals(r.param("visitorJid")) && str(q, "chatId").equals(r.param("chatId"))) return q;
        }
        return null;
    }

    private static JsonObject agent(StubServer s, Req r) {
        for (JsonElement e : s.store.array("agents")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "userName").equals(r.param("userName")) && str(a, "passWord").equals(r.param("password"))) return a;
        }
        return null;
    }

    /** The visitor (played by the robot account of the chat service) waits in its room and invites the agent; the reason is the visitor's name. */
    private static void invite(StubServer s, JsonObject chat) {
        try {
            String room = str(chat, "roomJid");
            String domain = room.substring(room.indexOf("@conference.") + 12);
            JsonObject x = s.store.object("imXmpp");
            XMPPTCPConnection c = connection(s, str(x, "robotUser"), str(x, "robotPassword"), domain);
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(JidCreate.entityBareFrom(room));
            if (!muc.isJoined()) {
                MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(Resourcepart.from(str(chat, "nickName")));
                if (handle != null) handle.makeInstant();
            }
            muc.invite(JidCreate.entityBareFrom(str(chat, "servedBy") + "@" + domain), str(chat, "nickName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pushNotice(StubServer s, JsonObject n) {
        try {
            // sent once the notice's second has passed, as the app asks for notices before the current second
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
            JsonObject x = s.store.object("imXmpp");
            String domain = str(x, "noticeDomain");
            JsonObject data = new JsonObject();
            data.addProperty("type", "ticket");
            data.addProperty("id", str(n, "ticketId"));
            data.addProperty("cId", str(n, "nrId"));
            data.addProperty("title", str(n, "title"));
            data.addProperty("timestamp", String.valueOf(seconds(str(n, "postDatetime"))));
            Message m = new Message(JidCreate.entityBareFrom(str(n, "userName") + "@" + domain), Message.Type.chat);
            m.setBody(str(n, "title"));
            m.addExtension(StandardExtensionElement.builder("GNCustField1", "jabber:x:gncustfield").addAttribute("type", "notice")
                    .setText(URLEncoder.encode(data.toString(), "UTF-8")).build());
            connection(s, str(x, "noticeUser"), str(x, "noticePassword"), domain).sendStanza(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized XMPPTCPConnection connection(StubServer s, String user, String password, String domain) throws Exception {
        XMPPTCPConnection c = connections.get(user + "@" + domain);
        if (c == null || !c.isAuthenticated()) {
            c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword(user, password)
                    .setXmppDomain(domain).setHostAddress(InetAddress.getByName(str(s.store.object("imXmpp"), "host")))
                    .setPort(5222).setResource("server").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            c.connect().login();
            connections.put(user + "@" + domain, c);
        }
        return c;
    }

    private static long seconds(String datetime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject status(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    private static String json(Req r, JsonObject o) {
        r.contentType = "application/json";
        return o.toString();
    }
}
