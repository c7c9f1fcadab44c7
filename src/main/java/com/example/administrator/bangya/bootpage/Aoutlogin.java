/*
 * Rebuilds the in-memory session from what an earlier login left in the logininfo and userInfo
 * preferences. The stored login reply goes through GetNetWork.payload into the LoginMessage
 * singleton, whose fields then feed the Constant ids. The saved function, role and myinfo strings
 * restore CompanyService and Role_authority.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldaza.bangwoba.global.Constant;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;

/** Restores the saved session from prefs when the server can't be reached. */
public class Aoutlogin {

    public void set() {
        Context context = MyApplication.getContext();
        SharedPreferences info = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        SharedPreferences user = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage m = LoginMessage.getInstance();
        // This must run before the Constant assignments below, which copy m's fields.
        m.into(GetNetWork.payload(info.getString("login", "")));
        Constant.USER_NAME = m.username;
        // The password is read from userInfo, not from logininfo like the other values.
        Constant.PASS_WORD = user.getString("passWord", "");
        Constant.AGENT_ID = m.companyid;
        Constant.SERVICE_ID = m.uid;
        CompanyService.function = info.getString("function", null);
        Role_authority.getInstance().into(info.getString("role", null));
        CompanyService.provinceAndCity = JsonUtil.parser(info.getString("myinfo", null), ProvinceAndCity.class);
    }
}
