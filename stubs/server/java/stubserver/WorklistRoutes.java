package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Work-order lists (issue 4): the categories ("queriers") of the agent's company, the paged list
 * of one category (GET, or POST with a JSON array of filter conditions {title, value}) and the
 * work-order templates, and new work orders from a template (its columns, then the submit). Data:
 * "queriers", "workorders" and "templates" of stubs/server/data/worklist.json; a template's columns
 * are its "detailTemplates" (detail.json).
 */
public class WorklistRoutes {

    public static void register(StubServer s) {
        s.route("/osp2016/ticket/gnapi/ticketQuerier_v1.php", r -> queriers(s, r));
        s.route("/osp2016/ticket/gnapi/ticketQuerierInfo_v1.php", r -> orders(s, r));
        s.route("/osp2016/gnapi/getTemList.php", r -> templates(s, r));
        s.route("/osp2016/gnapi/getTicketTemplateColumnBulid.php", r -> newColumns(s, r));
        s.route("/osp2016/gnapi/addTickets_v3.php", r -> addTicket(s, r));
    }

    /** Column types a new ticket takes as typed text; the others are set in the detail screen. */
    private static final List<String> TYPED = Arrays.asList("文本", "多行文本", "数字", "小数", "日期", "正则表达式", "文本(电话类型)");

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    private static String fail(String text) {
        return Api.reply("01", msg(text));
    }

    private static boolean is(JsonObject o, String key, String value) {
        return o.has(key) && o.get(key).getAsString().equals(value);
    }

    /** Categories of the company VendorID; "03" when it has none (no work-order permission). */
    static String queriers(StubServer s, Req r) {
        String bad = Api.checkPass(s, r);
        if (bad != null) return bad;
        if (Api.agent(s, r) == null) return fail("no such user");
        JsonArray data = new JsonArray();
        synchronized (s.store) {
            for (JsonElement e : s.store.array("queriers")) {
                JsonObject q = e.getAsJsonObject();
                if (!is(q, "agentId", r.param("VendorID"))) continue;
                JsonObject c = new JsonObject();
                c.addProperty("querierName", q.get("querierName").getAsString());
                c.addProperty("querierId", q.get("querierId").getAsString());
                data.add(c);
            }
        }
        if (data.size() == 0) return Api.reply("03", msg("no work-order permission"));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Api.ok(o);
    }

    /** Work orders of category rId, page "page" of "pageSize", newest update first. */
    static String orders(StubServer s, Req r) {
        String bad = Api.checkPass(s, r);
        if (bad != null) return bad;
        JsonObject agent = Api.agent(s, r);
        if (agent == null) return fail("no such user");
        String vendor = r.param("VendorID");
        String me = agent.get("serviceId").getAsString();
        JsonArray conditions = new JsonArray();
        if ("POST".equals(r.method) && !r.body.trim().isEmpty()) {
            conditions = new JsonParser().parse(r.body).getAsJsonArray();
        }
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s.store) {
            JsonObject querier = null;
            for (JsonElement e : s.store.array("queriers")) {
                if (is(e.getAsJsonObject(), "querierId", r.param("rId")) && is(e.getAsJsonObject(), "agentId", vendor)) {
                    querier = e.getAsJsonObject();
                }
            }
            if (querier == null) return fail("no such querier");
            for (JsonElement e : s.store.array("workorders")) {
                JsonObject w = e.getAsJsonObject();
                if (!is(w, "agentId", vendor)) continue;
                if (querier.has("mine") && querier.get("mine").getAsBoolean() && !is(w, "servicerId", me)) continue;
                if (querier.has("state") && !querier.getAsJsonArray("state").contains(w.get("state"))) continue;
                JsonObject row = new JsonObject();
                row.add(w.get("tid").getAsString(), row(w, is(w, "servicerId", me)));
                if (matches(row.getAsJsonArray(w.get("tid").getAsString()), conditions)) rows.add(row);
            }
        }
        rows.sort((a, b) -> updated(b).compareTo(updated(a)));
        if (rows.isEmpty()) return Api.reply("04", "{\"num\":0,\"data\":[]}");
        int page = Integer.parseInt(r.param("page"));
        int size = Integer.parseInt(r.param("pageSize"));
        if (page < 1 || (page - 1) * size >= rows.size()) return Api.reply("03", msg("no more pages"));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList((page - 1) * size, Math.min(page * size, rows.size()))) data.add(row);
        JsonObject o = new JsonObject();
        o.addProperty("num", rows.size());
        o.add("data", data);
        return Api.ok(o);
    }

    private static String updated(JsonObject row) {
        JsonArray a = row.entrySet().iterator().next().getValue().getAsJsonArray();
        return a.get(8).getAsJsonObject().get("value").getAsString();
    }

    /** 0-4 extra columns, 5 subject, 6 {"isMine"}, 7 state, 8 update time. */
    private static JsonArray row(JsonObject w, boolean mine) {
        String[][] cols = {{"客户", "customer"}, {"受理客服", "servicer"}, {"优先级", "priority"},
                {"来源", "source"}, {"创建时间", "created"}, {"标题", "subject"}, null,
                {"状态", "state"}, {"更新时间", "updated"}};
        JsonArray a = new JsonArray();
        for (String[] c : cols) {
            JsonObject o = new JsonObject();
            if (c == null) {
                o.addProperty("isMine", mine ? "1" : "0");
            } else {
                o.addProperty("title", c[0]);
                o.addProperty("value", w.has(c[1]) ? w.get(c[1]).getAsString() : "");
            }
            a.add(o);
        }
        return a;
    }

    /** Every condition names a column whose value contains the condition's value. */
    private static boolean matches(JsonArray row, JsonArray conditions) {
        for (JsonElement c : conditions) {
            String title = c.getAsJsonObject().get("title").getAsString();
            String value = c.getAsJsonObject().get("value").getAsString().toLowerCase();
            boolean hit = false;
            for (JsonElement e : row) {
                JsonObject o = e.getAsJsonObject();
                if (is(o, "title", title) && o.get("value").getAsString().toLowerCase().contains(value)) hit = true;
            }
            if (!hit) return false;
        }
        return true;
    }

    /** Templates of company aId as {"<id>":"<name>",...}. */
    static String templates(StubServer s, Req r) {
        String bad = Api.checkPass(s, r);
        if (bad != null) return bad;
        if (Api.agent(s, r) == null) return fail("no such user");
        JsonObject o = new JsonObject();
        synchronized (s.store) {
            for (JsonElement e : s.store.array("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (is(t, "agentId", r.param("aId"))) o.addProperty(t.get("id").getAsString(), t.get("name").getAsString());
            }
        }
        return Api.ok(o);
    }

    /** The editable typed columns of template templateId of the company VendorID, or null. */
    private static JsonArray columns(StubServer s, Req r) {
        boolean known = false;
        for (JsonElement e : s.store.array("templates")) {
            if (is(e.getAsJsonObject(), "id", r.param("templateId")) && is(e.getAsJsonObject(), "agentId", r.param("VendorID"))) known = true;
        }
        JsonElement all = s.store.object("detailTemplates").get(r.param("templateId"));
        if (!known || all == null) return null;
        JsonArray out = new JsonArray();
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (TYPED.contains(c.get("columnType").getAsString()) && is(c, "readOnly", "0")) out.add(c);
        }
        return out;
    }

    /** The columns of a new ticket of template templateId. */
    static String newColumns(StubServer s, Req r) {
        String bad = Api.checkPass(s, r);
        if (bad != null) return bad;
        synchronized (s.store) {
            JsonArray columns = columns(s, r);
            return columns == null ? Api.reply("03", "模板不存在") : Api.ok(columns);
        }
    }

    /**
     * A new ticket of template templateId from the typed values (a JSON object by column name):
     * "03" when a required column is empty; else the next ticket id of the vendor, state 待处理,
     * assigned to the agent, in the lists and in the detail with the typed values.
     */
    static String addTicket(StubServer s, Req r) {
        String bad = Api.checkPass(s, r);
        if (bad != null) return bad;
        JsonObject agent = Api.agent(s, r);
        if (agent == null) return Api.reply("03", "no such user");
        JsonObject body = r.json();
        synchronized (s.store) {
            JsonArray columns = columns(s, r);
            if (columns == null) return Api.reply("03", "模板不存在");
            if (body == null) return Api.reply("03", "数据格式错误");
            for (JsonElement e : columns) {
                JsonObject c = e.getAsJsonObject();
                if (is(c, "required", "1") && DetailRoutes.empty(body.get(c.get("columnName").getAsString()))) {
                    return Api.reply("03", c.get("columnTitle").getAsString() + "不能为空");
                }
            }
            String vendor = r.param("VendorID");
            int last = 0;
            for (JsonElement e : s.store.array("workorders")) {
                if (is(e.getAsJsonObject(), "agentId", vendor)) last = Math.max(last, e.getAsJsonObject().get("tid").getAsInt());
            }
            for (JsonElement e : s.store.array("detailTickets")) {
                if (is(e.getAsJsonObject(), "vendorId", vendor)) {
                    last = Math.max(last, e.getAsJsonObject().getAsJsonObject("ticket").get("ticketId").getAsInt());
                }
            }
            String tid = String.valueOf(last + 1);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject w = new JsonObject();
            w.addProperty("tid", tid);
            w.addProperty("agentId", vendor);
            w.addProperty("subject", body.has("subject") ? body.get("subject").getAsString() : "");
            w.addProperty("state", "待处理");
            w.add("servicerId", agent.get("serviceId"));
            w.add("servicer", agent.get("nickName"));
            w.addProperty("source", "App");
            w.addProperty("created", now);
            w.addProperty("updated", now);
            s.store.array("workorders").add(w);
            // the detail is made from the list's row, then takes the template and the typed values
            JsonObject ticket = DetailRoutes.ticket(s, r, tid);
            ticket.addProperty("ticketTemplateId", r.param("templateId"));
            for (JsonElement e : columns) {
                String name = e.getAsJsonObject().get("columnName").getAsString();
                if (body.has(name)) ticket.add(name, body.get(name));
            }
            return Api.ok("工单 #" + tid + " 已创建");
        }
    }
}
