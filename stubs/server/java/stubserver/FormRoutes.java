/*
 * Backend stand-in, work-order form jobs: the call centre (/api/v1/callCenter, actions agentDial
 * and hangUp) with the call authority (/api/v1/authorityCall), the ticket changes (ticketListData.php
 * lists them, ticketChange.php applies one), the asset tables (getTicketFormColumn.php,
 * getTicketFormData.php, addTicketFormData.php) and the reply/circulation submit
 * (updateReplyMsg_v3.php). The call centre stands in for a telephony service: it rings nobody; it
 * checks the agent's seat, records the callback and answers with the status codes the app maps.
 * Data from stubs/server/data/formjobs.json: callSeats [{userName, hasAuthority, callerNumber,
 * online}], ticketChanges [{filter, title, fields}], assetTables {tableid: {columns [{columnName,
 * columnTitle, required}], rows {"rowId/columnId": [row]}}}; placed calls go to callRecords, replies to
 * detailReplies {ticketId: [records]} beside the macro runs of DetailRoutes, and a changed work
 * order's row in the lists follows it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class FormRoutes {

    static void register(StubServer s) {
        s.route("/api/v1/authorityCall", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                JsonObject seat = seat(s, r);
                JsonObject answer = new JsonObject();
                answer.addProperty("hasAuthority", seat != null && "1".equals(seat.get("hasAuthority").getAsString()) ? "1" : "0");
                return Api.ok(answer);
            }
        });
        s.route("/api/v1/callCenter", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                r.contentType = "application/json";
                if ("agentDial".equals(r.param("action"))) return dial(s, r);
                if ("hangUp".equals(r.param("action"))) return hangUp(s, r);
                return error("unknown action", "50000");
            }
        });
        s.route("/osp2016/gnapi/ticketChange.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                return change(s, r);
            }
        });
        s.route("/osp2016/gnapi/ticketListData.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                if (DetailRoutes.ticket(s, r, r.param("ticketId")) == null) return Api.reply("03", "工单不存在");
                JsonArray out = new JsonArray();
                for (JsonElement e : s.store.array("ticketChanges")) {
                    JsonObject change = new JsonObject();
                    change.add("filter", e.getAsJsonObject().get("filter"));
                    change.add("title", e.getAsJsonObject().get("title"));
                    out.add(change);
                }
                return Api.ok(out);
            }
        });
        s.route("/osp2016/ticket/gnapi/getTicketFormColumn.php", r -> asset(s, r));
        s.route("/osp2016/ticket/gnapi/getTicketFormData.php", r -> asset(s, r));
        s.route("/osp2016/ticket/gnapi/addTicketFormData.php", r -> asset(s, r));
        s.route("/osp2016/gnapi/updateReplyMsg_v3.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                return reply(s, r);
            }
        });
    }

    /** The call-centre seat of the requesting agent, or null. */
    static JsonObject seat(StubServer s, Req r) {
        JsonObject agent = Api.agent(s, r);
        if (agent == null) return null;
        for (JsonElement e : s.store.array("callSeats")) {
            if (e.getAsJsonObject().get("userName").getAsString().equals(agent.get("userName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An error reply of the call centre: an array whose second item holds the status. */
    static String error(String msg, String status) {
        JsonArray out = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        JsonObject st = new JsonObject();
        st.addProperty("status", status);
        out.add(m);
        out.add(st);
        return out.toString();
    }

    /**
     * A callback: the call centre rings the agent's own phone (callerNumber), then Number. 50001 no
     * seat for this user, 50002 no number, 50003 no call authority, 50004 the seat has no caller
     * number, 50008 the seat is offline and can't be switched to calling.
     */
    static String dial(StubServer s, Req r) {
        JsonObject seat = seat(s, r);
        if (seat == null) return error("系统用户信息为空", "50001");
        String number = r.param("Number");
        if (number == null || number.trim().isEmpty()) return error("电话号码为空", "50002");
        if (!"1".equals(seat.get("hasAuthority").getAsString())) return error("用户名没有调用的特权", "50003");
        if (seat.get("callerNumber").getAsString().isEmpty()) return error("主叫号码为空", "50004");
        if (!"1".equals(seat.get("online").getAsString())) return error("切换模式失败", "50008");
        JsonObject call = new JsonObject();
        call.addProperty("callid", UUID.randomUUID().toString());
        call.addProperty("userName", seat.get("userName").getAsString());
        call.addProperty("caller", seat.get("callerNumber").getAsString());
        call.addProperty("number", number.trim());
        call.addProperty("startDT", now());
        call.addProperty("endDT", "");
        s.store.array("callRecords").add(call);
        JsonObject ok = new JsonObject();
        ok.addProperty("statusCode", "200");
        ok.addProperty("callid", call.get("callid").getAsString());
        return ok.toString();
    }

    /** Ends the agent's call with this callid, or every call of the agent still open when it is empty. */
    static String hangUp(StubServer s, Req r) {
        JsonObject seat = seat(s, r);
        if (seat == null) return error("系统用户信息为空", "50001");
        String callid = r.param("callid") == null ? "" : r.param("callid");
        int ended = 0;
        for (JsonElement e : s.store.array("callRecords")) {
            JsonObject call = e.getAsJsonObject();
            if (call.get("userName").getAsString().equals(seat.get("userName").getAsString())
                    && call.get("endDT").getAsString().isEmpty()
                    && (callid.isEmpty() || callid.equals(call.get("callid").getAsString()))) {
                call.addProperty("endDT", now());
                ended++;
            }
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("statusCode", "200");
        ok.addProperty("ended", ended);
        return ok.toString();
    }

    /**
     * An asset table (tableid) of a ticket's field: its columns, the rows of that ticket (rowId) and
     * column (columnId), or a row added to them; the add refuses an empty required column.
     */
    static String asset(StubServer s, Req r) {
        synchronized (s.store) {
            String bad = Api.checkPass(s, r);
            if (bad != null) return bad;
            if (DetailRoutes.ticket(s, r, r.param("rowId")) == null) return Api.reply("03", "工单不存在");
            JsonObject table = s.store.object("assetTables").getAsJsonObject(String.valueOf(r.param("tableid")));
            if (table == null) return Api.reply("03", "资产表不存在");
            if (r.path.endsWith("getTicketFormColumn.php")) return Api.ok(table.get("columns"));
            String key = r.param("rowId") + "/" + r.param("columnId");
            if (!table.getAsJsonObject("rows").has(key)) table.getAsJsonObject("rows").add(key, new JsonArray());
            JsonArray rows = table.getAsJsonObject("rows").getAsJsonArray(key);
            if (r.path.endsWith("getTicketFormData.php")) return Api.ok(rows);
            JsonObject body = r.json();
            if (body == null) return Api.reply("03", "数据格式错误");
            JsonObject row = new JsonObject();
            for (JsonElement e : table.getAsJsonArray("columns")) {
                JsonObject c = e.getAsJsonObject();
                JsonElement value = body.get(c.get("columnName").getAsString());
                if ("1".equals(c.get("required").getAsString()) && DetailRoutes.empty(value)) {
                    return Api.reply("03", c.get("columnTitle").getAsString() + "不能为空");
                }
                row.add(c.get("columnName").getAsString(), value == null ? new JsonPrimitive("") : value);
            }
            rows.add(row);
            return Api.ok("添加成功");
        }
    }

    /** Stores the form sent with the change, then applies the change that the filter names. */
    static String change(StubServer s, Req r) {
        JsonObject ticket = DetailRoutes.ticket(s, r, r.param("ticketId"));
        if (ticket == null) return Api.reply("03", "工单不存在");
        JsonObject change = null;
        for (JsonElement e : s.store.array("ticketChanges")) {
            if (e.getAsJsonObject().get("filter").getAsString().equals(r.param("filter"))) change = e.getAsJsonObject();
        }
        if (change == null) return Api.reply("03", "没有这个变更");
        JsonObject body = r.json();
        if (body == null) return Api.reply("03", "数据格式错误");
        storeFields(s, ticket, body);
        for (Map.Entry<String, JsonElement> f : change.getAsJsonObject("fields").entrySet()) {
            ticket.add(f.getKey(), f.getValue());
        }
        ticket.addProperty("updateDT", now());
        syncRow(s, r, ticket);
        return Api.ok(change.get("title").getAsString() + "成功");
    }

    /**
     * The reply screen's submit: refuses empty required fields, stores the fields, the assignee and
     * the copy recipients (each when the template has its section) and records the reply with its
     * files.
     */
    static String reply(StubServer s, Req r) {
        JsonObject ticket = DetailRoutes.ticket(s, r, r.param("ticketId"));
        if (ticket == null) return Api.reply("03", "工单不存在");
        JsonObject body = r.json();
        if (body == null) return Api.reply("03", "数据格式错误");
        JsonArray columns = s.store.object("detailTemplates").getAsJsonArray(ticket.get("ticketTemplateId").getAsString());
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            if (!DetailRoutes.isSection(c) && "1".equals(c.get("required").getAsString())
                    && DetailRoutes.empty(body.get(c.get("columnName").getAsString()))) {
                return Api.reply("03", c.get("columnTitle").getAsString() + "不能为空");
            }
        }
        storeFields(s, ticket, body);
        JsonObject record = new JsonObject();
        record.addProperty("replyUserType", "1");
        record.addProperty("realName", r.param("UserName"));
        record.addProperty("replyDT", now());
        record.addProperty("replyType", body.has("replyType") ? body.get("replyType").getAsString() : "2");
        record.addProperty("replyMsg", body.has("replyMsg") ? body.get("replyMsg").getAsString() : "");
        JsonArray log = new JsonArray();
        if (DetailRoutes.hasSection(columns, "servicerUserIdwithGroup") && body.has("servicerUserIdwithGroup")) {
            DetailRoutes.assign(s, ticket, body.get("servicerUserIdwithGroup").getAsString(), r.param("ticketId"));
            log.add("流转给：" + ticket.get("servicerGroupId").getAsString() + " " + ticket.get("servicerUserId").getAsString());
        }
        if (DetailRoutes.hasSection(columns, "copyPeople")) {
            ticket.add("copyGroup", DetailRoutes.pick(s, body.getAsJsonArray("copyGroup"), true));
            ticket.add("copyList", DetailRoutes.pick(s, body.getAsJsonArray("copyList"), false));
        }
        record.add("replyLog", log);
        JsonArray files = new JsonArray();
        if (body.get("filePaths") != null && body.get("filePaths").isJsonArray()) {
            for (JsonElement f : body.getAsJsonArray("filePaths")) {
                JsonObject file = new JsonObject();
                file.add("fileName", f.getAsJsonObject().get("filename"));
                file.add("filePath", f.getAsJsonObject().get("fileurl"));
                files.add(file);
            }
        }
        record.add("filePaths", files);
        JsonObject replies = s.store.object("detailReplies");
        if (!replies.has(r.param("ticketId"))) replies.add(r.param("ticketId"), new JsonArray());
        replies.getAsJsonArray(r.param("ticketId")).add(record);
        ticket.addProperty("updateDT", now());
        syncRow(s, r, ticket);
        return Api.ok("回复成功");
    }

    /**
     * Stores the sent values of the template's editable columns. The app sends object and list
     * values as JSON text: they are stored as JSON again where the ticket holds JSON.
     */
    static void storeFields(StubServer s, JsonObject ticket, JsonObject body) {
        JsonArray columns = s.store.object("detailTemplates").getAsJsonArray(ticket.get("ticketTemplateId").getAsString());
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            String name = c.get("columnName").getAsString();
            if (DetailRoutes.isSection(c) || !body.has(name) || "1".equals(c.get("readOnly").getAsString())) continue;
            JsonElement value = body.get(name);
            JsonElement old = ticket.get(name);
            if (old != null && (old.isJsonObject() || old.isJsonArray()) && value.isJsonPrimitive()) {
                try {
                    value = new JsonParser().parse(value.getAsString());
                } catch (RuntimeException notJson) {
                    // kept as text
                }
            }
            ticket.add(name, value);
        }
    }

    /** The lists' row of the work order follows its subject, state, assignee and time. */
    static void syncRow(StubServer s, Req r, JsonObject ticket) {
        JsonObject row = DetailRoutes.listRow(s, r, r.param("ticketId"));
        if (row == null) return;
        row.add("subject", ticket.get("subject"));
        row.add("updated", ticket.get("updateDT"));
        if (ticket.has("status")) row.add("state", ticket.get("status"));
        if (ticket.has("servicerUserId")) row.add("servicer", ticket.get("servicerUserId"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
