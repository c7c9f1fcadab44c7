package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Passphrase, login and the per-agent data the login loads: function switches, role, custom menu, account info. */
public class ShellRoutes {

    static void register(StubServer s) {
        s.route("/osp2016/gnapi/getrand.php", r -> passphrase(s, r));
        s.route("/osp2016/gnapi/app/app_login_v1.php", r -> login(s, r));
        s.route("/osp2016/gnapi/login_v3_9.php", r -> login(s, r));
        s.route("/osp2016/gnapi/GetFunctionSwitchState.php", r -> agentData(s, r, "functionSwitch"));
        s.route("/osp2016/gnapi/apiGetRoleInfo.php", r -> agentData(s, r, "role"));
        s.route("/osp2016/gnapi/GetCustMenu.php", r -> agentData(s, r, "custMenu"));
        s.route("/osp2016/gnapi/getServicerAccountInfo.php", r -> agentData(s, r, "accountInfo"));
    }

    /** The agent whose user name and password the request carries, or null. */
    static JsonObject checkPassword(StubServer s, Req r) {
        JsonObject a = Api.agent(s, r);
        String pass = r.param("PassWord");
        return a != null && pass != null && pass.equals(a.get("passWord").getAsString()) ? a : null;
    }

    /** A new passphrase for a valid account, good for the store's "passphraseTtlMs" (30 minutes unless set). */
    static String passphrase(StubServer s, Req r) {
        if (checkPassword(s, r) == null) return Api.reply("03", "用户名或密码错误");
        String pass = UUID.randomUUID().toString().replace("-", "");
        synchronized (s.store) {
            long ttl = s.store.data.has("passphraseTtlMs") ? s.store.data.get("passphraseTtlMs").getAsLong() : 1800000L;
            s.store.object("passphrases").addProperty(pass, System.currentTimeMillis() + ttl);
        }
        return Api.ok(pass);
    }

    static String login(StubServer s, Req r) {
        JsonObject a = checkPassword(s, r);
        if (a == null) return Api.reply("03", "用户名或密码错误");
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"agentId", "serviceId", "userName", "pattern", "secretStatus", "nickName"}) {
            if (a.has(key)) reply.add(key, a.get(key));
        }
        if (r.param("deviceToken") != null) a.addProperty("deviceToken", r.param("deviceToken"));
        return Api.ok(reply);
    }

    /** One of the agent's own data items, behind the passphrase check. */
    static String agentData(StubServer s, Req r, String key) {
        String refused = Api.checkPass(s, r);
        if (refused != null) return refused;
        JsonObject a = Api.agent(s, r);
        if (a == null) return Api.reply("03", "no such agent");
        JsonElement value = a.get(key);
        return Api.ok(value == null ? new JsonObject() : value);
    }
}
