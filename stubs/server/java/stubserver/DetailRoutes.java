/*
 * Backend stand-in, work-order detail: ticket info, template columns, macros (list and run),
 * assignee and copy-recipient lists. Works on the store's data from stubs/server/data/detail.json:
 * detailTickets [{vendorId, ticket}], detailTemplates {templateId: [columns]}, detailMacros,
 * detailServiceGroups [{sgId, sgName, users:[{sId, realName, sPassportName}]}], and records each
 * run macro with its reply under detailReplies {ticketId: [records]}. A work order of the lists
 * (workorders, worklist.json) that has no detail yet gets one on first view, with template 12;
 * a run macro updates the list's row too.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DetailRoutes {
    private static final String[] SECTIONS = {"servicerUserIdwithGroup", "copyPeople", "replyMessage", "filePaths"};

    public static void register(final StubServer s) {
        s.route("/osp2016/ticket/gnapi/getTicketInfo_v3.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                JsonObject ticket = ticket(s, r, r.param("tId"));
                if (ticket == null) return Api.reply("03", "工单不存在");
                // stored files are named by their path on this server; the app loads them by address
                return Api.ok(ticket.toString().replace("\"uri\":\"/", "\"uri\":\"" + s.url() + "/"));
            }
        });
        s.route("/osp2016/ticket/gnapi/getTicketTemplateColumn_v3.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                JsonObject ticket = ticket(s, r, r.param("tId"));
                JsonElement columns = s.store.object("detailTemplates").get(r.param("templateId"));
                if (ticket == null || columns == null) return Api.reply("03", "模板不存在");
                return Api.ok(columns);
            }
        });
        s.route("/osp2016/gnapi/getMacrosList.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                if (ticket(s, r, r.param("tId")) == null) return Api.reply("03", "工单不存在");
                JsonArray list = new JsonArray();
                for (JsonElement e : s.store.array("detailMacros")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("templateId").getAsString().equals(r.param("ticketTemplateId"))) {
                        JsonObject item = new JsonObject();
                        item.add("macor_id", m.get("macor_id"));
                        item.add("title", m.get("title"));
                        list.add(item);
                    }
                }
                return Api.ok(list);
            }
        });
        s.route("/osp2016/ticket/gnapi/execMacro_v3.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                return runMacro(s, r);
            }
        });
        s.route("/osp2016/gnapi/getTicketServiceUserList.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                return Api.ok(s.store.array("detailServiceGroups"));
            }
        });
        s.route("/osp2016/gnapi/getTicketCopyUserList.php", r -> {
            synchronized (s.store) {
                String bad = Api.checkPass(s, r);
                if (bad != null) return bad;
                JsonObject copy = new JsonObject();
                JsonArray groups = new JsonArray();
                JsonArray users = new JsonArray();
                for (JsonElement e : s.store.array("detailServiceGroups")) {
                    groups.add(group(e.getAsJsonObject()));
                    users.addAll(e.getAsJsonObject().getAsJsonArray("users"));
                }
                copy.add("copyGroup", groups);
                copy.add("copyList", users);
                return Api.ok(copy);
            }
        });
    }

    /** The ticket of the caller's vendor with this id, or null. */
    static JsonObject ticket(StubServer s, Req r, String tId) {
        for (JsonElement e : s.store.array("detailTickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("vendorId").getAsString().equals(r.param("VendorID"))
                    && t.getAsJsonObject("ticket").get("ticketId").getAsString().equals(tId)) {
                return t.getAsJsonObject("ticket");
            }
        }
        JsonObject row = listRow(s, r, tId);
        if (row == null) return null;
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticketId", tId);
        ticket.addProperty("ticketTemplateId", "12");
        ticket.add("subject", row.get("subject"));
        ticket.addProperty("description", "");
        ticket.add("servicerUserId", row.has("servicer") ? row.get("servicer") : new JsonPrimitive(""));
        ticket.addProperty("servicerGroupId", "");
        ticket.addProperty("custUserId", "");
        ticket.add("updateDT", row.get("updated"));
        ticket.add("status", row.get("state"));
        ticket.add("copyGroup", new JsonArray());
        ticket.add("copyList", new JsonArray());
        JsonObject entry = new JsonObject();
        entry.addProperty("vendorId", r.param("VendorID"));
        entry.add("ticket", ticket);
        s.store.array("detailTickets").add(entry);
        return ticket;
    }

    /** The caller's vendor's row of this work order in the lists' data, or null. */
    static JsonObject listRow(StubServer s, Req r, String tId) {
        for (JsonElement e : s.store.array("workorders")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("tid").getAsString().equals(tId) && w.get("agentId").getAsString().equals(r.param("VendorID"))) {
                return w;
            }
        }
        return null;
    }

    /**
     * Runs a macro on the ticket with the form the app sent. "11" macros send back the assignee,
     * copy recipients and field values they would set, and change nothing. The others refuse a
     * form whose required fields are empty ("03"), else store the template's fields, the assignee
     * (the one picked, else an "11" proposal sent back as servicers), the copy recipients and the
     * reply (each only when the template has its section), apply their actions and answer "00" or,
     * when they close the ticket, "10".
     */
    static Object runMacro(StubServer s, Req r) {
        JsonObject ticket = ticket(s, r, r.param("ticketId"));
        if (ticket == null) return Api.reply("03", "工单不存在");
        String templateId = ticket.get("ticketTemplateId").getAsString();
        JsonObject macro = null;
        for (JsonElement e : s.store.array("detailMacros")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("macor_id").getAsString().equals(r.param("macroId")) && m.get("templateId").getAsString().equals(templateId)) {
                macro = m;
            }
        }
        if (macro == null) return Api.reply("03", "宏不存在");
        JsonObject body = r.json();
        if (body == null) return Api.reply("03", "数据格式错误");
        JsonObject actions = macro.getAsJsonObject("actions");
        if (macro.get("result").getAsString().equals("11")) {
            return Api.reply("11", proposal(s, macro, actions).toString());
        }
        JsonArray columns = s.store.object("detailTemplates").getAsJsonArray(templateId);
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            if (!isSection(c) && "1".equals(c.get("required").getAsString()) && empty(body.get(c.get("columnName").getAsString()))) {
                return Api.reply("03", c.get("columnTitle").getAsString() + "不能为空");
            }
        }
        String location = body.has("currentLocation") ? body.get("currentLocation").getAsString() : "";
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            String name = c.get("columnName").getAsString();
            if (isSection(c) || !body.has(name) || "1".equals(c.get("readOnly").getAsString()) && !"1".equals(c.get("required").getAsString())) {
                continue;
            }
            JsonElement value = body.get(name);
            if (value.isJsonPrimitive() && value.getAsString().equals("{{ticket.currentLocation}}") && !location.equals("")) {
                value = new JsonPrimitive(location);
            }
            ticket.add(name, value);
        }
        if (hasSection(columns, "servicerUserIdwithGroup") && body.has("servicerUserIdwithGroup")) {
            assign(s, ticket, body.get("servicerUserIdwithGroup").getAsString(), r.param("ticketId"));
        } else if (hasSection(columns, "servicerUserIdwithGroup") && body.has("servicers")) {
            assign(s, ticket, proposed(s, body.get("servicers").getAsString()), r.param("ticketId"));
        }
        if (hasSection(columns, "copyPeople")) {
            ticket.add("copyGroup", pick(s, body.getAsJsonArray("copyGroup"), true));
            ticket.add("copyList", pick(s, body.getAsJsonArray("copyList"), false));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject record = new JsonObject();
        record.addProperty("replyUserType", "1");
        record.addProperty("realName", r.param("UserName"));
        record.addProperty("replyDT", now);
        record.addProperty("replyType", "11");
        record.addProperty("replyMsg", "");
        JsonArray log = new JsonArray();
        log.add("执行宏：" + macro.get("title").getAsString());
        record.add("replyLog", log);
        record.add("filePaths", new JsonArray());
        if (hasSection(columns, "replyMessage") && !empty(body.get("replyMsg"))) {
            record.add("replyType", body.has("replyType") ? body.get("replyType") : new JsonPrimitive("2"));
            record.add("replyMsg", body.get("replyMsg"));
        }
        if (hasSection(columns, "filePaths") && body.get("filePaths") != null && body.get("filePaths").isJsonArray()) {
            for (JsonElement f : body.getAsJsonArray("filePaths")) {
                JsonObject file = new JsonObject();
                file.add("fileName", f.getAsJsonObject().get("filename"));
                file.add("filePath", f.getAsJsonObject().get("fileurl"));
                record.getAsJsonArray("filePaths").add(file);
            }
        }
        JsonObject replies = s.store.object("detailReplies");
        if (!replies.has(r.param("ticketId"))) {
            replies.add(r.param("ticketId"), new JsonArray());
        }
        replies.getAsJsonArray(r.param("ticketId")).add(record);
        for (Map.Entry<String, JsonElement> a : actions.entrySet()) {
            ticket.add(a.getKey(), a.getValue());
        }
        ticket.addProperty("updateDT", now);
        JsonObject row = listRow(s, r, r.param("ticketId"));
        if (row != null) {
            row.add("subject", ticket.get("subject"));
            row.addProperty("updated", now);
            if (ticket.has("status")) row.add("state", ticket.get("status"));
            if (ticket.has("servicerUserId")) row.add("servicer", ticket.get("servicerUserId"));
        }
        return Api.reply(macro.get("result").getAsString(), macro.get("message").getAsString());
    }

    /** The "11" answer: {servicers, ccUserIdList, fields} from the macro's settings. */
    static JsonObject proposal(StubServer s, JsonObject macro, JsonObject actions) {
        JsonObject answer = new JsonObject();
        JsonObject servicer = macro.getAsJsonObject("servicer");
        if (servicer != null) {
            JsonObject servicers = new JsonObject();
            if (servicer.has("sId")) {
                servicers.add("servicerUserId", user(s, servicer.get("sId").getAsString()));
            } else {
                servicers.add("servicerGroupId", group(groupById(s, servicer.get("sgId").getAsString())));
            }
            answer.add("servicers", servicers);
        }
        JsonObject copy = macro.getAsJsonObject("copy");
        if (copy != null) {
            JsonObject cc = new JsonObject();
            cc.add("copyGroup", pick(s, copy.getAsJsonArray("copyGroup"), true));
            cc.add("copyList", pick(s, copy.getAsJsonArray("copyList"), false));
            answer.add("ccUserIdList", cc);
        }
        answer.add("fields", actions);
        return answer;
    }

    /** The assignee ("groupId/" or "groupId/userId") of an "11" proposal that the app sends back as servicers. */
    static String proposed(StubServer s, String servicers) {
        JsonObject p = new JsonParser().parse(servicers).getAsJsonObject();
        if (p.has("servicerGroupId")) return p.getAsJsonObject("servicerGroupId").get("sgId").getAsString() + "/";
        String sId = p.getAsJsonObject("servicerUserId").get("sId").getAsString();
        for (JsonElement g : s.store.array("detailServiceGroups")) {
            for (JsonElement u : g.getAsJsonObject().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("sId").getAsString().equals(sId)) return g.getAsJsonObject().get("sgId").getAsString() + "/" + sId;
            }
        }
        return "";
    }

    /** "groupId/userId" or "groupId/": the ticket shows the user's and the group's names. */
    /** Sets the assignee; an agent newly assigned gets a notice (recorded and pushed over XMPP). */
    static void assign(StubServer s, JsonObject ticket, String id, String ticketId) {
        String[] parts = id.split("/", -1);
        if (parts.length != 2) return;
        JsonObject group = groupById(s, parts[0]);
        if (group == null) return;
        ticket.add("servicerGroupId", group.get("sgName"));
        String name = "";
        JsonObject user = null;
        if (!parts[1].equals("")) {
            user = user(s, parts[1]);
            if (user == null) return;
            name = user.get("realName").getAsString();
            if (name.equals("")) name = user.get("sPassportName").getAsString();
        }
        boolean changed = user != null && !(ticket.has("servicerUserId") && ticket.get("servicerUserId").getAsString().equals(name));
        ticket.addProperty("servicerUserId", name);
        if (changed) {
            ImRoutes.addNotice(s, user.get("sPassportName").getAsString(), "工单 #" + ticketId + " 已分配给您", Integer.parseInt(ticketId));
        }
    }

    /** The known groups (or users) among the given ids. */
    static JsonArray pick(StubServer s, JsonArray ids, boolean groups) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (JsonElement id : ids) {
            JsonObject o = groups ? groupById(s, id.getAsString()) : user(s, id.getAsString());
            if (o != null) out.add(groups ? group(o) : o);
        }
        return out;
    }

    static JsonObject groupById(StubServer s, String id) {
        for (JsonElement e : s.store.array("detailServiceGroups")) {
            if (e.getAsJsonObject().get("sgId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject user(StubServer s, String id) {
        for (JsonElement e : s.store.array("detailServiceGroups")) {
            for (JsonElement u : e.getAsJsonObject().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("sId").getAsString().equals(id)) return u.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject group(JsonObject g) {
        JsonObject out = new JsonObject();
        out.add("sgId", g.get("sgId"));
        out.add("sgName", g.get("sgName"));
        return out;
    }

    static boolean isSection(JsonObject column) {
        for (String name : SECTIONS) {
            if (name.equals(column.get("columnName").getAsString())) return true;
        }
        return false;
    }

    static boolean hasSection(JsonArray columns, String name) {
        for (JsonElement e : columns) {
            if (name.equals(e.getAsJsonObject().get("columnName").getAsString())) return true;
        }
        return false;
    }

    static boolean empty(JsonElement v) {
        return v == null || v instanceof JsonNull
                || v.isJsonPrimitive() && v.getAsString().equals("")
                || v.isJsonArray() && v.getAsJsonArray().size() == 0;
    }
}
