package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The reply envelope "APIResult;<code>;<payload>;" and the checks every business path makes. */
public class Api {

    public static String ok(Object payload) {
        return reply("00", payload);
    }

    public static String reply(String code, Object payload) {
        return "APIResult;" + code + ";" + payload + ";";
    }

    /** Null when the request's PassPhrase was issued by this server and has not expired, else the "02" reply. */
    public static String checkPass(StubServer s, Req r) {
        String pass = r.param("PassPhrase");
        synchronized (s.store) {
            JsonObject issued = s.store.object("passphrases");
            if (pass != null && issued.has(pass) && issued.get(pass).getAsLong() > System.currentTimeMillis()) {
                return null;
            }
        }
        return reply("02", "PassPhrase expired");
    }

    /** The agent account named by UserName, or by VendorID and SupportID; null if none. */
    public static JsonObject agent(StubServer s, Req r) {
        String user = r.param("UserName");
        String vendor = r.param("VendorID");
        String support = r.param("SupportID");
        synchronized (s.store) {
            for (JsonElement e : s.store.array("agents")) {
                JsonObject a = e.getAsJsonObject();
                if (user != null && !user.isEmpty() && user.equals(a.get("userName").getAsString())) return a;
                if ((user == null || user.isEmpty()) && vendor != null && support != null
                        && vendor.equals(a.get("agentId").getAsString())
                        && support.equals(a.get("serviceId").getAsString())) return a;
            }
        }
        return null;
    }
}
