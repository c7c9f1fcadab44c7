/*
 * Backend stand-in, work-order records: the reply history of a ticket (seeded recordReplies and the
 * records DetailRoutes adds under detailReplies, newest first), the call recordings and chat pages
 * the history links to, the rows of a ticket's table fields (one row, or a batch), and the
 * ticket's contact and the contact's company with their templates. Data: stubs/server/data/
 * records.json; the tickets are DetailRoutes' detailTickets, the company names the "companies"
 * list of WidgetRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class RecordRoutes {

    static void register(StubServer s) {
        s.route("/osp2016/gnapi/getReplyMsg_v2.php", r -> locked(s, r, () -> replies(s, r)));
        s.route("/recordings/", r -> recording(s, r));
        s.route("/chat/record.php", r -> chatPage(s, r));
        s.route("/osp2016/gnapi/updateTicketTable.php", r -> locked(s, r, () -> updateRows(s, r, false)));
        s.route("/osp2016/gnapi/batchUpdateTicketTable.php", r -> locked(s, r, () -> updateRows(s, r, true)));
        s.route("/osp2016/gnapi/getTicketContacterInfo.php", r -> locked(s, r, () -> contactInfo(s, r)));
        s.route("/osp2016/gnapi/getTicketContacterTemplate.php", r -> locked(s, r, () -> template(s, r, "recordContactTemplates")));
        s.route("/osp2016/gnapi/execContacter.php", r -> locked(s, r, () -> saveContact(s, r)));
        s.route("/osp2016/gnapi/getCompanyInfoApp.php", r -> locked(s, r, () -> companyInfo(s, r)));
        s.route("/osp2016/gnapi/getTicketCompanyTemplate.php", r -> locked(s, r, () -> template(s, r, "recordCompanyTemplates")));
        s.route("/osp2016/gnapi/execCompany.php", r -> locked(s, r, () -> saveCompany(s, r)));
    }

    interface Body {
        String run() throws Exception;
    }

    /** Runs a business path under the store's lock, behind the passphrase check. */
    static String locked(StubServer s, Req r, Body body) throws Exception {
        synchronized (s.store) {
            String refused = Api.checkPass(s, r);
            return refused != null ? refused : body.run();
        }
    }

    /** The ticket of vendor aId, newest record first; recordings and chats as base64 addresses. */
    static String replies(StubServer s, Req r) {
        JsonObject agent = Api.agent(s, r);
        String vendor = r.param("aId");
        if (agent == null || !agent.get("agentId").getAsString().equals(vendor)) return Api.reply("03", "用户不存在");
        String tId = r.param("tId");
        if (ticket(s, vendor, tId) == null) return Api.reply("03", "工单不存在");
        List<JsonObject> all = new ArrayList<>();
        for (String key : new String[]{"recordReplies", "detailReplies"}) {
            JsonElement list = s.store.object(key).get(tId);
            if (list != null) for (JsonElement e : list.getAsJsonArray()) all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> b.get("replyDT").getAsString().compareTo(a.get("replyDT").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject record : all) {
            JsonObject o = record.deepCopy();
            if (o.has("callInfo")) {
                JsonObject call = o.getAsJsonObject("callInfo");
                call.addProperty("recordurl", base64(s.url() + "/recordings/" + call.remove("recordFile").getAsString()));
            }
            if (o.has("chatInfo")) {
                JsonObject chat = o.getAsJsonObject("chatInfo");
                chat.addProperty("recordUrl", base64("/chat/record.php?chatId=" + chat.remove("chatId").getAsString()));
            }
            if (o.has("filePaths")) {
                for (JsonElement f : o.getAsJsonArray("filePaths")) {
                    String path = f.getAsJsonObject().get("filePath").getAsString();
                    if (path.startsWith("/")) f.getAsJsonObject().addProperty("filePath", s.url() + path);
                }
            }
            out.add(o);
        }
        return Api.ok(out);
    }

    /** The recording of a seeded call: a WAV tone as long as the call's duration in seconds. */
    static Object recording(StubServer s, Req r) {
        String name = r.path.substring("/recordings/".length());
        int seconds = -1;
        synchronized (s.store) {
            for (Map.Entry<String, JsonElement> t : s.store.object("recordReplies").entrySet()) {
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    JsonObject call = e.getAsJsonObject().getAsJsonObject("callInfo");
                    if (call != null && call.get("recordFile").getAsString().equals(name)) {
                        seconds = call.get("callduration").getAsInt();
                    }
                }
            }
        }
        if (seconds < 0) {
            r.status = 404;
            return "no such recording";
        }
        r.contentType = "audio/wav";
        return wav(seconds);
    }

    /** 8 kHz, 8-bit mono PCM of a 440 Hz tone. */
    static byte[] wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        byte[] b = new byte[44 + n];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int i = 0; i < 4; i++) System.arraycopy(tags[i].getBytes(StandardCharsets.US_ASCII), 0, b, at[i], 4);
        int[][] fields = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, rate, 4}, {28, rate, 4}, {32, 1, 2}, {34, 8, 2}, {40, n, 4}};
        for (int[] f : fields) for (int i = 0; i < f[2]; i++) b[f[0] + i] = (byte) (f[1] >> (8 * i));
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate));
        return b;
    }

    /** The messages of a seeded chat as a page. */
    static String chatPage(StubServer s, Req r) {
        JsonObject chat;
        synchronized (s.store) {
            JsonElement c = s.store.object("recordChats").get(String.valueOf(r.param("chatId")));
            chat = c == null ? null : c.getAsJsonObject().deepCopy();
        }
        if (chat == null) {
            r.status = 404;
            return "<html><body>聊天记录不存在</body></html>";
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>聊天记录</title></head><body>");
        page.append("<h3>").append(html(chat.get("visitor").getAsString())).append(" — ")
                .append(html(chat.get("servicer").getAsString())).append("</h3>");
        for (JsonElement e : chat.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            page.append("<p><b>").append(html(m.get("from").getAsString())).append("</b> ")
                    .append(html(m.get("time").getAsString())).append("<br>").append(html(m.get("text").getAsString())).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * One row (Data holds its _EAVRowId_) or the rows of ListId get Data's column values. A row
     * held by another agent is refused unless the agent is an admin. "sid" claims ("" frees) the
     * row under the agent's name; without it the holder stays. Goods tables recount their totals.
     */
    static String updateRows(StubServer s, Req r, boolean batch) {
        JsonObject agent = Api.agent(s, r);
        if (agent == null) return Api.reply("03", "用户不存在");
        JsonObject body = r.json();
        if (body == null || !body.has("Data") || !body.get("Data").isJsonObject()) return Api.reply("03", "数据格式错误");
        JsonObject ticket = ticket(s, r.param("VendorID"), body.get("tId").getAsString());
        if (ticket == null) return Api.reply("03", "工单不存在");
        String column = body.get("TableName").getAsString();
        JsonArray defs = tableColumns(s, ticket, column);
        JsonElement stored = ticket.get(column);
        if (defs == null || stored == null) return Api.reply("03", "表格不存在");
        JsonObject table = stored.isJsonObject() ? stored.getAsJsonObject() : new JsonParser().parse(stored.getAsString()).getAsJsonObject();
        if ("15".equals(r.param("type")) && table.has("payStat") && table.get("payStat").getAsString().equals("1")) {
            return Api.reply("03", "已支付，不能修改");
        }
        JsonObject data = body.getAsJsonObject("Data");
        List<String> ids = new ArrayList<>();
        if (batch) {
            for (JsonElement id : body.getAsJsonArray("ListId")) ids.add(id.getAsString());
        } else if (data.has("_EAVRowId_")) {
            ids.add(data.get("_EAVRowId_").getAsString());
        }
        boolean admin = agent.getAsJsonObject("role").get("admin").getAsString().equals("1");
        String me = agent.get("serviceId").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject row = row(table, id);
            if (row == null) return Api.reply("03", "表单不存在");
            String holder = row.has("sid") ? row.get("sid").getAsString() : "";
            if (!holder.equals("") && !holder.equals(me) && !admin) return Api.reply("03", "表单已被他人领用");
            rows.add(row);
        }
        if (rows.isEmpty()) return Api.reply("03", "请选择表单");
        for (JsonObject row : rows) {
            for (JsonElement d : defs) {
                String name = d.getAsJsonObject().get("columnName").getAsString();
                if (data.has(name)) row.add(name, data.get(name));
            }
            if (data.has("sid")) {
                String sid = data.get("sid").getAsString();
                row.addProperty("sid", sid);
                row.addProperty("sname", sid.equals("") ? "" : nameOf(s, sid));
            }
        }
        if (table.has("totalSum")) recount(table);
        ticket.add(column, table);
        return Api.ok("修改成功");
    }

    /** The row with this id in a table field's {"data":[{id: row}]}, or null. */
    static JsonObject row(JsonObject table, String id) {
        for (JsonElement e : table.getAsJsonArray("data")) {
            JsonElement row = e.getAsJsonObject().get(id);
            if (row != null) return row.getAsJsonObject();
        }
        return null;
    }

    /** totalNum and totalSum of a goods table from its rows' product_num and product_sum columns. */
    static void recount(JsonObject table) {
        BigDecimal num = BigDecimal.ZERO, sum = BigDecimal.ZERO;
        for (JsonElement e : table.getAsJsonArray("data")) {
            for (Map.Entry<String, JsonElement> row : e.getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> c : row.getValue().getAsJsonObject().entrySet()) {
                    if (c.getKey().contains("product_num")) num = num.add(decimal(c.getValue()));
                    if (c.getKey().contains("product_sum")) sum = sum.add(decimal(c.getValue()));
                }
            }
        }
        table.addProperty("totalNum", num.stripTrailingZeros().toPlainString());
        table.addProperty("totalSum", sum.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
    }

    static BigDecimal decimal(JsonElement v) {
        try {
            return new BigDecimal(v.getAsString().trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The column definitions of a table field in the ticket's template, or null. */
    static JsonArray tableColumns(StubServer s, JsonObject ticket, String column) {
        JsonElement columns = s.store.object("detailTemplates").get(ticket.get("ticketTemplateId").getAsString());
        if (columns == null) return null;
        for (JsonElement e : columns.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("columnName").getAsString().equals(column) && c.has("tableData")) {
                JsonElement t = c.get("tableData");
                return t.isJsonArray() ? t.getAsJsonArray() : new JsonParser().parse(t.getAsString()).getAsJsonArray();
            }
        }
        return null;
    }

    /** The contact cId of the vendor, with its company's name. */
    static String contactInfo(StubServer s, Req r) {
        JsonObject contact = contact(s, r.param("VendorID"), r.param("cId"));
        if (contact == null) return Api.reply("03", "联系人不存在");
        JsonObject out = contact.deepCopy();
        JsonObject company = companyName(s, r.param("VendorID"), contact.get("userId").getAsString());
        out.add("companyName", company == null ? JsonNull.INSTANCE : company.get("companyName"));
        return Api.ok(out);
    }

    /** The company of the contact cId ("03" when the contact has none). */
    static String companyInfo(StubServer s, Req r) {
        String vendor = r.param("VendorID");
        JsonObject contact = contact(s, vendor, r.param("cId"));
        JsonObject company = contact == null ? null : company(s, vendor, contact.get("userId").getAsString());
        if (company == null) return Api.reply("03", "没有所属公司");
        JsonObject out = company.deepCopy();
        out.add("companyName", companyName(s, vendor, company.get("uId").getAsString()).get("companyName"));
        return Api.ok(out);
    }

    /** The vendor's contact or company template. */
    static String template(StubServer s, Req r, String key) {
        String vendor = r.param("VendorID");
        if (contact(s, vendor, r.param("cId")) == null) return Api.reply("03", "联系人不存在");
        JsonElement t = s.store.object(key).get(vendor);
        return t == null ? Api.reply("03", "模板不存在") : Api.ok(t);
    }

    /** Stores the contact's fields and custom values; uId moves the contact to that company. */
    static String saveContact(StubServer s, Req r) {
        String vendor = r.param("VendorID");
        JsonObject contact = contact(s, vendor, r.param("cId"));
        if (contact == null) return Api.reply("03", "联系人不存在");
        JsonObject body = r.json();
        if (body == null) return Api.reply("03", "数据格式错误");
        String uId = r.param("uId");
        boolean move = uId != null && !uId.equals("") && !uId.equals("null") && !uId.equals(contact.get("userId").getAsString());
        if (move && companyName(s, vendor, uId) == null) return Api.reply("03", "公司不存在");
        String missing = save(contact, body, s.store.object("recordContactTemplates").getAsJsonObject(vendor), "cId", "userId", "companyName");
        if (missing != null) return Api.reply("03", missing + "不能为空");
        if (move) contact.addProperty("userId", uId);
        return Api.ok("修改成功");
    }

    /** Stores the company uId's fields and custom values; a new name renames it in the company list. */
    static String saveCompany(StubServer s, Req r) {
        String vendor = r.param("VendorID");
        JsonObject company = company(s, vendor, r.param("uId"));
        if (company == null) return Api.reply("03", "公司不存在");
        JsonObject body = r.json();
        if (body == null) return Api.reply("03", "数据格式错误");
        String missing = save(company, body, s.store.object("recordCompanyTemplates").getAsJsonObject(vendor), "uId");
        JsonElement name = company.remove("companyName");
        if (name != null) companyName(s, vendor, company.get("uId").getAsString()).add("companyName", name);
        return missing != null ? Api.reply("03", missing + "不能为空") : Api.ok("修改成功");
    }

    /**
     * Copies the body's template fields (and area2 with area) and its columnInfos into the record,
     * unless a required one is empty: then nothing is stored and its title is returned.
     */
    static String save(JsonObject record, JsonObject body, JsonObject template, String... fixed) {
        JsonObject custom = body.has("columnInfos") && body.get("columnInfos").isJsonObject() ? body.getAsJsonObject("columnInfos") : new JsonObject();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> f : template.entrySet()) {
            if (f.getValue().isJsonObject()) {
                if (!java.util.Arrays.asList(fixed).contains(f.getKey())) names.add(f.getKey());
                if (f.getKey().equals("area")) names.add("area2");
            }
        }
        for (Map.Entry<String, JsonElement> f : template.entrySet()) {
            JsonObject def = f.getValue().isJsonObject() ? f.getValue().getAsJsonObject() : null;
            if (def != null && "1".equals(str(def, "requiredForServicer")) && names.contains(f.getKey()) && body.has(f.getKey())
                    && empty(body.get(f.getKey()))) return def.get("columnTitle").getAsString();
        }
        for (JsonElement e : template.getAsJsonArray("columnInfo")) {
            JsonObject def = e.getAsJsonObject();
            String name = def.get("columnName").getAsString();
            if ("1".equals(str(def, "requiredForServicer")) && custom.has(name) && empty(custom.get(name))) {
                return def.get("columnTitle").getAsString();
            }
        }
        for (String name : names) if (body.has(name)) record.add(name, body.get(name));
        JsonObject values = record.getAsJsonObject("columnInfos");
        for (JsonElement e : template.getAsJsonArray("columnInfo")) {
            String name = e.getAsJsonObject().get("columnName").getAsString();
            if (custom.has(name)) values.add(name, custom.get(name));
        }
        return null;
    }

    static JsonObject ticket(StubServer s, String vendor, String tId) {
        for (JsonElement e : s.store.array("detailTickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("vendorId").getAsString().equals(vendor) && t.getAsJsonObject("ticket").get("ticketId").getAsString().equals(tId)) {
                return t.getAsJsonObject("ticket");
            }
        }
        return null;
    }

    static JsonObject contact(StubServer s, String vendor, String cId) {
        return find(s, "recordContacts", "contact", "cId", vendor, cId);
    }

    /** The record of a company in the vendor's company list, made empty the first time it is asked for. */
    static JsonObject company(StubServer s, String vendor, String uId) {
        JsonObject company = find(s, "recordCompanies", "company", "uId", vendor, uId);
        if (company == null && companyName(s, vendor, uId) != null) {
            company = new JsonObject();
            company.addProperty("uId", uId);
            company.add("columnInfos", new JsonObject());
            JsonObject entry = new JsonObject();
            entry.addProperty("vendorId", vendor);
            entry.add("company", company);
            s.store.array("recordCompanies").add(entry);
        }
        return company;
    }

    static JsonObject find(StubServer s, String list, String member, String idKey, String vendor, String id) {
        for (JsonElement e : s.store.array(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("vendorId").getAsString().equals(vendor) && o.getAsJsonObject(member).get(idKey).getAsString().equals(id)) {
                return o.getAsJsonObject(member);
            }
        }
        return null;
    }

    /** The vendor's entry {companyId, companyName} in the company list, or null. */
    static JsonObject companyName(StubServer s, String vendor, String companyId) {
        for (JsonElement e : s.store.array("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("vendorId").getAsString().equals(vendor) && c.get("companyId").getAsString().equals(companyId)) return c;
        }
        return null;
    }

    /** The display name of the agent with this service id. */
    static String nameOf(StubServer s, String serviceId) {
        for (JsonElement e : s.store.array("agents")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("serviceId").getAsString().equals(serviceId)) return a.get("nickName").getAsString();
        }
        return serviceId;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean empty(JsonElement v) {
        return v == null || v.isJsonNull() || v.isJsonPrimitive() && (v.getAsString().equals("") || v.getAsString().equals("null"));
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
