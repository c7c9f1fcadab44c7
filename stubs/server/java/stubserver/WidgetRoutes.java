package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

/**
 * The field widgets' paths: object storage of bucket bangwo8 (put and get by object name), the
 * company list the company chooser caches, and the payment page of pay fields. The payment page
 * stands in for a billing provider: it shows the amount and answers unpaid; only a stored
 * "payments" state of "1" (which nothing here writes) makes it say paid.
 */
public class WidgetRoutes {

    static void register(StubServer s) {
        s.route("/bangwo8/", r -> object(s, r));
        s.route("/osp2016/gnapi/apiGetCompanyList.php", r -> companies(s, r));
        s.route("/osp2016/gnapi/embed/wechatPay.php", r -> payPage(s, r));
    }

    /** PUT stores the body under the object name ("/bangwo8/<name>"), GET returns it. */
    static Object object(StubServer s, Req r) throws Exception {
        String key = r.path.substring("/bangwo8/".length());
        r.replyCharset = "UTF-8";
        r.headers.put("x-oss-request-id", UUID.randomUUID().toString());
        JsonObject objects;
        synchronized (s.store) {
            objects = s.store.object("bangwo8");
        }
        if (r.method.equals("PUT") || r.method.equals("POST")) {
            synchronized (s.store) {
                objects.addProperty(key, Base64.getEncoder().encodeToString(r.raw));
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(r.raw);
            r.headers.put("ETag", "\"" + String.format("%032X", new BigInteger(1, md5)) + "\"");
            return "";
        }
        JsonElement stored;
        synchronized (s.store) {
            stored = objects.get(key);
        }
        if (stored == null) {
            r.status = 404;
            return "NoSuchKey";
        }
        String k = key.toLowerCase();
        r.contentType = k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return Base64.getDecoder().decode(stored.getAsString());
    }

    /** The companies of the agent's vendor: [{companyId, companyName}]. */
    static String companies(StubServer s, Req r) {
        String refused = Api.checkPass(s, r);
        if (refused != null) return refused;
        JsonObject agent = Api.agent(s, r);
        if (agent == null) return Api.reply("03", "用户不存在");
        String vendor = agent.get("agentId").getAsString();
        JsonArray list = new JsonArray();
        synchronized (s.store) {
            for (JsonElement e : s.store.array("companies")) {
                JsonObject c = e.getAsJsonObject();
                if (vendor.equals(c.get("vendorId").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("companyId", c.get("companyId"));
                    out.add("companyName", c.get("companyName"));
                    list.add(out);
                }
            }
        }
        return Api.ok(list);
    }

    /** The page of one pay field (rowId, tableId, columnId); a money parameter records the amount. */
    static String payPage(StubServer s, Req r) {
        String id = r.param("rowId") + "/" + r.param("tableId") + "/" + r.param("columnId");
        String money;
        boolean paid;
        synchronized (s.store) {
            JsonObject payments = s.store.object("payments");
            if (!payments.has(id)) {
                JsonObject p = new JsonObject();
                p.addProperty("state", "0");
                payments.add(id, p);
            }
            JsonObject p = payments.getAsJsonObject(id);
            if (r.param("money") != null && !p.get("state").getAsString().equals("1")) {
                p.addProperty("money", r.param("money"));
            }
            money = p.has("money") ? p.get("money").getAsString() : "";
            paid = p.get("state").getAsString().equals("1");
        }
        return "<html><head><meta charset=\"GBK\"></head><body data-state=\"" + (paid ? "paid" : "unpaid") + "\">"
                + "<h3>支付</h3><p>金额: " + money + " 元</p><p>状态: " + (paid ? "已支付" : "未支付") + "</p></body></html>";
    }
}
