package com.example.administrator.bangya.bootpage;

import org.json.JSONException;
import org.json.JSONObject;

/** The logged-in agent as every request names it. Fields are never null. */
public class LoginMessage {
    private static final LoginMessage instance = new LoginMessage();
    /** agentId (VendorID). */
    public String companyid = "";
    /** serviceId (SupportID). */
    public String uid = "";
    public String username = "";
    /** "1": no company tab. */
    public String pattern = "";
    /** "1": phone numbers are masked. */
    public String secretStatus = "";

    public static LoginMessage getInstance() {
        return instance;
    }

    /** Fills the fields from the login reply's JSON; null resets them. */
    public void into(String json) {
        JSONObject o = new JSONObject();
        if (json != null) {
            try {
                o = new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        companyid = o.optString("agentId");
        uid = o.optString("serviceId");
        username = o.optString("userName");
        pattern = o.optString("pattern");
        secretStatus = o.optString("secretStatus");
    }
}
