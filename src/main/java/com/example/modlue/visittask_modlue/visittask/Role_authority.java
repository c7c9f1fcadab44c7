package com.example.modlue.visittask_modlue.visittask;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in agent's role; admin "1" may edit every row. */
public class Role_authority {
    private static final Role_authority instance = new Role_authority();
    public String admin = "0";
    public String roleName = "";

    public static Role_authority getInstance() {
        return instance;
    }

    /** Fills the role from the role info JSON; null resets it. */
    public void into(String json) {
        admin = "0";
        roleName = "";
        if (json == null) return;
        try {
            JSONObject o = new JSONObject(json);
            admin = o.optString("admin", "0");
            roleName = o.optString("roleName", "");
        } catch (JSONException ignored) {
        }
    }
}
