/*
 * Shows a work order's contact record as a form built at run time from a server template, and
 * saves edits back. After a permission query on a worker thread, handler message 4 builds the view
 * and getCompanyInfo loads the record. gettemps and gettemp spread the record over te, mmm and
 * columnInfo, then getCompanyTemp loads the template, which setxitonng and initworkinfo flatten
 * into list for createLayout. Widget callbacks write edits to mmm or columnInfo, and setINfo nests
 * columnInfo into mmm and posts it. Phone rows open a popup that either requests a server callback
 * or opens the system dialer.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Companyxuanze;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//详情联系人
public class WorkOrderlianxiren extends Fragment {
   /**
    * Taken from the record's userId in gettemps and replaced by the company id of a Workordercomp
    * event. setINfo sends it as uId, and a non-null value also makes a successful save post
    * WorkorderCompanyxiugai.
    */
   private String UID;
    private LinearLayout linearLayout;
    private LinearLayout ll_popup;
    private TextView tishi;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar companyprogress;
    /**
     * Column name of the date or dropdown row last tapped. The shared pickers use these to send
     * their result to that one row.
     */
    private String timetags, dropdowntags;
    private PopupWindow pop = null;
    private Button bt3, tijiao;
    private TextView t2, tishizhong, daojishi;
    private ImageView digimage, bohaoshibai;
    private ProgressBar digpro;
    private AlertDialog dialog;
    /**
     * Holds the last save task started by setINfo.
     */
    AsyncTask<String, String, String> async;
    /**
     * Company picker row. It is created only when the template has a "所属公司" row and pattern is
     * "0", and the Workordercomp handler writes the chosen name into it.
     */
    Companyxuanze companyxuanze;
    /**
     * views is the call popup's layout. bt2 is its direct-dial row: it is shown for "文本(电话类型)"
     * rows and hidden for phone or mobile text rows. hui and ximiande swap between the
     * callback-wait state and the dialing state.
     */
    private View view, views, hui, ximiande, bt2;
    private boolean ishasAuthority;//是否有权限
    private LayoutInflater layoutInflater;
    private Activity activity;
    private String callid;
    /**
     * Every value of the loaded record, top-level and custom alike, keyed by column name;
     * createLayout reads each widget's starting value from it. Because gettemp runs after
     * gettemps, a custom column overwrites a top-level key of the same name here.
     */
    final Map<String, String> te = new LinkedHashMap();
    /**
     * Top-level fields of the record, and the body setINfo serialises after nesting columnInfo
     * under "columnInfos". An edit goes here only when its key already exists, so the record's own
     * keys decide which map a field lands in.
     */
    public Map<String, Object> mmm = new LinkedHashMap<>();
    /**
     * Custom column values from the record's "columnInfos", plus edits to any key not found in
     * mmm.
     */
    public Map<String, String> columnInfo = new LinkedHashMap<>();
    /**
     * Starts true and is passed to every widget createLayout builds.
     */
    boolean isreadOnly = true;
    /**
     * Dropdown and province/city widgets by column name, so a picker callback can find the row
     * named by dropdowntags and set its text.
     */
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();
    /**
     * Date widgets by column name. The shared time picker writes to the one named by timetags.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    private Map<String, Code> codes = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    //地址相关
    private TimePickerView pvTime;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private String phonenumber;//回拨的电话
    private OptionsPickerView pvCustomOptions;
    /**
     * Options of the dropdown last tapped, numbered from 1. getCarDataCustom rebuilds them on
     * every tap.
     */
    private ArrayList<CardBean> cardItem;
    private ProvinceAndCity parser;
    /**
     * Province list from CompanyService.provinceAndCity. Index i here matches index i of
     * options1Items and options2Items, which the address picker relies on when it maps a selection
     * back to ids.
     */
    private List<ProvinceInfo> provinces;
    private OptionsPickerView pvOptions;
    /**
     * Province names and, per province, city names for the two-column address picker. Both lists
     * are filled in the same province order.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private String cName;//城市名
    private String provinceId;//省id
    private String cityId;//城市id
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root is inflated here. Widgets are looked up in initView, which runs later from
        // handler message 4, so fields such as tishi and linearLayout stay null until the
        // permission check answers.
        view = inflater.inflate(R.layout.fragment_work_orderlianxiren, container, false);
        layoutInflater = inflater;
        //注册事件
        // A view built again for the same fragment finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity=getActivity();
        // The date picker is built once and shared by every date row.
        initTimePicker();
        //加载页面获取是否有权限(先获取口令码，在获取)
        ApplyPassphrasema  passphrasema=new ApplyPassphrasema();
        passphrasema.apply(getActivity());
        // Copies the company id, user id and secretStatus from the "userInfo" preferences into
        // LoginMessage before any request; a missing key becomes an empty string. The phone-row
        // callbacks later compare secretStatus with "1".
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = preferences.getString("agentId", "");
        LoginMessage.getInstance().uid = preferences.getString("serviceId", "");
        LoginMessage.getInstance().secretStatus = preferences.getString("secretStatus", "");
        // Once the passphrase callback fires, the permission query runs on a new thread and then
        // posts message 4. This way initView and the first load run only after ishasAuthority is
        // known, and initPhoto uses it to hide the callback option.
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String object) {
                //开一个线程判断有没有权限
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String str = RequsetManagerApp.getInstance().getCall();
                        // An empty reply leaves ishasAuthority at its previous value, which is
                        // false on first load. Any other reply is searched for the exact text
                        // {"hasAuthority":"1"}. A reply holding the same data with a space or a
                        // different key order sets the flag to false.
                        if (!str.equals("")) {
                            if (str.contains("{\"hasAuthority\":\"1\"}")) {
                                ishasAuthority=true;
                            } else {
                                ishasAuthority=false;
                            }
                        }
                        // Message 4 is handled on the handler's looper, so the view work leaves
                        // this worker thread.
                        handler.sendEmptyMessage(4);
                    }
                }).start();
            }
        });
        return view;
    }
    /**
     * Finds the form views and wires pull-to-refresh and submit, then builds the call popup and
     * the address picker. It runs once for each message 4.
     */
    private void initView() {
        tishi = view.findViewById(R.id.tishi);
        linearLayout = view.findViewById(R.id.LinearLayout_main);
        companyprogress = view.findViewById(R.id.companyprogress);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the record, which in turn reloads the template and rebuilds the
                // form.
                getCompanyInfo();
            }
        });
        tijiao = view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog must exist before setINfo runs, because setINfo's result callback
                // writes into t2, digimage and digpro, which tintDialog sets.
                tintDialog("请求中...");
                setINfo();

            }
        });
        // The popup must exist before initPhoto, which configures it and sets views as its
        // content.
        pop = new PopupWindow(MyApplication.getContext());
        views = layoutInflater.inflate(R.layout.calljiemian, null);
        ll_popup = views.findViewById(R.id.ll_popup);
        initPhoto();
        // Builds the address picker data from CompanyService.provinceAndCity. An address row's
        // picker can only show once this has run.
        getinfo();
    }
    //联系人
    public void getCompanyTemp() {
            // Fetches the form template for the current cId. It is called from gettemp, so te, mmm
            // and columnInfo already hold the record by the time createLayout reads them.
            final String url = APIddress.GONGDAN + APIddress.GETWORKTEMPLIANXIREN + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&cId=" + WorkOrderInfo_company.cId;
            ApplyPassphrasema passphrasema = new ApplyPassphrasema();
            passphrasema.apply(MyApplication.getContext());
            passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                @Override
                public void request(String object) {
                    // The URL is built before the passphrase callback, but the request itself is
                    // only sent when that callback fires.
                    MyVolley myVolley = new MyVolley(url);
                    myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                        @Override
                        public void shuju(String string) {
                            // A template that arrives after the screen closed builds no form (its
                            // company row needs the activity).
                            if (getActivity() == null) {
                                return;
                            }
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (companyprogress != null) {
                                companyprogress.setVisibility(View.GONE);
                            }
                            if (tishi != null) {
                                tishi.setVisibility(View.GONE);
                            }
                            // The code treats the reply "100" as a network failure: it only shows
                            // a toast and leaves the current form as it is.
                            if (string.equals("100")) {
                                Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            } else {
                                //判断是否授权和登陆
                                String[] arr = string.split("APIResult;");
                                // The reply can carry text before its last "APIResult;" marker.
                                // Splitting on the marker and adding it back keeps only the final
                                // result. For "xAPIResult;00;{...}" the pieces are "x" and
                                // "00;{...}", giving "APIResult;00;{...}", whose second ";" field
                                // "00" means success.
                                String auth = "APIResult;" + arr[arr.length - 1];
                                final String[] parse = auth.split("\\;");
                                if (parse[1].equals("00")) {
                                    try {
                                        // Index 13 skips "APIResult;" (10 characters) plus the
                                        // two-digit status and its ";" (3 more), and the last
                                        // character is dropped. For example,
                                        // "APIResult;00;{"a":1}X" yields {"a":1}.
                                        String json = auth.substring(13, auth.length() - 1);
                                        JSONObject jo = new JSONObject(json);
                                        Object inf = jo.get("columnInfo");
                                        // Cleared before refilling so a refresh does not append
                                        // the template a second time.
                                        list.clear();
                                        // System fields go into list before the custom columns,
                                        // which fixes the order of rows on screen.
                                        setxitonng(jo);
                                        initworkinfo(inf.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            });
    }
    /**
     * Loads the contact record for WorkOrderInfo_company.cId. A cId that is null, empty or "0"
     * sends no request: the hint is shown and the spinner and refresh indicator stop.
     */
    public void getCompanyInfo() {
        if (WorkOrderInfo_company.cId != null && !WorkOrderInfo_company.cId.equals("") && !WorkOrderInfo_company.cId.equals("0")) {
            String url = APIddress.GONGDAN + APIddress.GETWORKINFOLIANXIREN + "VendorID=" + LoginMessage.getInstance().companyid +
                    "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&cId="
                    + WorkOrderInfo_company.cId;
            ApplyPassphrasema passphrasema = new ApplyPassphrasema();
            passphrasema.apply(MyApplication.getContext());
            passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                @Override
                public void request(String object) {
                    MyVolley myVolley = new MyVolley(url);
                    myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                        @Override
                        public void shuju(String s) {
                            // On "100" only the spinner and refresh indicator stop; the form and
                            // the maps keep their last contents.
                            if (s.equals("100")) {
                                Utils.showLongToast(MyApplication.getContext(), "网络异常");
                                companyprogress.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                String[] arr = s.split("APIResult;");
                                String auth = "APIResult;" + arr[arr.length - 1];
                                String[] parse = auth.split("\\;");
                                // Same framing as in getCompanyTemp: the JSON sits after the
                                // 13-character "APIResult;00;" prefix and before one trailing
                                // character. Only a "00" status goes on to parse it.
                                String json = auth.substring(13, auth.length() - 1);
                                if (parse[1].equals("00")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        // All three maps are cleared so fields missing from the
                                        // new record do not keep old values.
                                        te.clear();
                                        mmm.clear();
                                        columnInfo.clear();
                                        // gettemps runs first, filling te, mmm and UID. gettemp
                                        // then adds the custom columns and ends by requesting the
                                        // template, so the form is only built once both have
                                        // filled te.
                                        gettemps(jsonObject.toString());
                                        gettemp(jsonObject.getString("columnInfos"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            tishi.setVisibility(View.VISIBLE);
            companyprogress.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * One map per form row: system fields from setxitonng first, then custom columns from
     * initworkinfo. createLayout stops at the first row that has no dataType.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Turns each top-level template key whose value is a JSON object into a row map of its fields
     * as strings, plus columnName set to that key. For other values, such as the columnInfo array
     * or plain strings, the JSONObject constructor throws; the catch skips them and the loop goes
     * on. Example: {"name":{"dataType":"文本"}} gives one row {dataType=文本, columnName=name}.
     */
    private void setxitonng(JSONObject jo) {
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String ss = keys.next();
            try {
                Object o = jo.get(ss);
                JSONObject jsob = new JSONObject(o.toString());
                Iterator<String> iterator = jsob.keys();
                Map<String, String> map1 = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map1.put(key, jsob.get(key).toString());
                }
                map1.put("columnName", ss);
                list.add(map1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds one row per element of the template's columnInfo array, copying every field as a
     * string; these rows carry their own columnName. If parsing fails, rows stop being added but
     * the layout is still built from what was read.
     */
    private void initworkinfo(String inf) {
        try {
            JSONArray ja = new JSONArray(inf);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = new JSONObject(ja.get(i).toString());
                Iterator<String> iterator = jsonObject.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, jsonObject.get(key).toString());
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The submit button is made visible only when WorkOrderInfo_company.guanbi is null.
        // Otherwise it keeps the visibility set by the layout.
        if (WorkOrderInfo_company.guanbi == null) {
            if (tijiao !=null) {
                tijiao.setVisibility(View.VISIBLE);
            }
        }
        createLayout();
    }

    /**
     * Copies every top-level value of the record as a string into te and mmm. This includes the
     * raw "columnInfos" text, which setINfo later replaces in mmm with the columnInfo map. The
     * userId value also becomes UID.
     */
    public void gettemps(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String s1 = jsonObject.get(key).toString();
                te.put(key, s1);
                if (key.equals("userId")) {
                    UID = s1;
                }
                mmm.put(key, s1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the record's custom columns into te and columnInfo, overwriting same-named values in
     * te only, then fetches the template. The template is fetched even when this JSON fails to
     * parse.
     */
    public void gettemp(String s) {
        try {
            JSONObject object = new JSONObject(s);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String s1 = object.get(key).toString();
                te.put(key, s1);
                columnInfo.put(key, s1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCompanyTemp();
    }

    /**
     * Builds one widget per row of list into linearLayout, most of them preceded by a Divder, and
     * reads each starting value from te. Text-like widgets send edits straight to mmm when the key
     * exists there and to columnInfo otherwise. Dropdown, date and address rows instead register
     * in a map and open a shared picker.
     */
    private void createLayout() {
        // Removes the previous widgets so a refresh rebuilds the form rather than appending to it.
        linearLayout.removeAllViews();
        // Counts rows built so far. Only the dropdown case reads it, to skip the divider when the
        // dropdown would be the first row.
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> textMap = list.get(i);
            // This break leaves the for loop, not the switch, so rows after the first one without
            // a dataType are not shown. A dataType matching no case adds nothing.
            if (textMap.get("dataType") == null) {
                break;
            }
            String keyTitle = "";
            String types = textMap.get("dataType");
            switch (types) {
                case "所属公司":
                    // The company row appears only when LoginMessage's pattern is "0". It is
                    // marked required when companyName is missing, empty or the text "null".
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        Divder divder = new Divder(MyApplication.getContext(), linearLayout);
                        String title = textMap.get("columnTitle");//标题
                        String name = textMap.get("columnName");//name
                        String requiredForServicer = textMap.get("requiredForServicer");
                        String zt = te.get("companyName");
                        boolean isMust = false;
                        if (zt == null || zt.equals("") || zt.equals("null")) {
                            isMust = true;
                        } else {
                            isMust = false;
                        }
                        companyxuanze = new Companyxuanze(getActivity(), linearLayout, title, zt, name, isMust, layoutInflater, "");
                        num++;
                    }
                    break;
                case "文本":
                    Divder divder3 = new Divder(MyApplication.getContext(), linearLayout);
                    String title3 = textMap.get("columnTitle");//标题
                    String name3 = textMap.get("columnName");//name
                    String requiredForServicer3 = textMap.get("requiredForServicer");
                    boolean isMust3 = false;
                    // requiredForServicer "1" makes the field required; null or any other value
                    // leaves it optional. The same rule is repeated in the cases below.
                    if (requiredForServicer3 != null) {
                        if (requiredForServicer3.equals("1")) {
                            if (requiredForServicer3.equals("1")) {
                                isMust3 = true;
                            } else {
                                isMust3 = false;
                            }
                        } else {
                            isMust3 = false;
                        }
                    }
                    // A missing value, or the text "null" produced by a JSON null, is shown as
                    // empty.
                    keyTitle = te.get(name3);
                    if (keyTitle != null) {
                        if (keyTitle.equals("null")) {
                            keyTitle = "";
                        }
                    } else {
                        keyTitle = "";
                    }
                    // Text columns named phone or mobile become call rows. Whether they may dial
                    // is decided by ishasAuthority.
                    if (name3.equals("phone")||name3.equals("mobile")) {
                        Phone_Call phone_call=new Phone_Call(MyApplication.getContext(), linearLayout, title3, keyTitle, 1, false, false, name3, isreadOnly,isMust3,"#6e6e6e",name3,ishasAuthority);
                        phone_call.setReturninter(new Phone_Call.Returninter() {
                            @Override
                            public void ret(String tag,String value,boolean isCall) {
                                // With secretStatus "1", a user without the call permission only
                                // gets a toast: nothing is dialled and no edit is saved. Otherwise
                                // isCall opens the popup with the direct-dial row hidden, and a
                                // plain edit updates te as well as mmm or columnInfo.
                                if (LoginMessage.getInstance().secretStatus.equals("1")) {
                                    if (!ishasAuthority) {
                                        Utils.showLongToast(MyApplication.getContext(), "没有权限");
                                    } else {
                                        if (isCall) {
                                            bt2.setVisibility(View.GONE);
                                            // For these rows tag carries the number to dial; view1
                                            // and bt2 later read it from phonenumber.
                                            phonenumber = tag;
                                            ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(),
                                                    R.anim.activity_translate_in));
                                            pop.showAtLocation(tishi, Gravity.BOTTOM, 0, 0);
                                        } else {
                                            if (mmm.containsKey(tag)) {
                                                mmm.put(tag, value);
                                                te.put(tag,value);
                                            } else {
                                                columnInfo.put(tag, value);
                                                te.put(tag,value);
                                            }
                                        }
                                    }
                                } else {
                                    if (isCall) {
                                        phonenumber = tag;
                                        ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(),
                                                R.anim.activity_translate_in));
                                        pop.showAtLocation(tishi, Gravity.BOTTOM, 0, 0);
                                    } else {
                                        if (mmm.containsKey(tag)) {
                                            mmm.put(tag, value);
                                            te.put(tag,value);
                                        } else {
                                            columnInfo.put(tag, value);
                                            te.put(tag,value);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Other text columns keep their widget in textType. Edits go to mmm for
                        // top-level keys and to columnInfo otherwise.
                        Text_custom text = new Text_custom(MyApplication.getContext(), linearLayout, title3, keyTitle,
                                1, false, false, name3, isreadOnly, true, isMust3, "#6e6e6e");
                        textType.put(name3, text);
                        text.setReturninter(new Text_custom.Returninter() {
                            @Override
                            public void ret(String name, String result) {
                                if (mmm.containsKey(name)) {
                                    mmm.put(name, result);
                                } else {
                                    columnInfo.put(name, result);
                                }
                            }
                        });
                    }

                    num++;
                    break;
                case "数字":
                    Divder divder4 = new Divder(MyApplication.getContext(), linearLayout);
                    String title4 = textMap.get("columnTitle");//标题
                    String name4 = textMap.get("columnName");//name
                    String requiredForServicer4 = textMap.get("requiredForServicer");
                    boolean isMust4 = false;
                    if (requiredForServicer4 != null) {
                        if (requiredForServicer4.equals("1")) {
                            if (requiredForServicer4.equals("1")) {
                                isMust4 = true;
                            } else {
                                isMust4 = false;
                            }
                        } else {
                            isMust4 = false;
                        }
                    }
                    keyTitle = te.get(name4);
                    if (keyTitle != null) {
                        if (keyTitle.equals("null")) {
                            keyTitle = "";
                        }
                    } else {
                        keyTitle = "";
                    }
                    Text_custom text = new Text_custom(MyApplication.getContext(), linearLayout, title4, keyTitle,
                            -1, true, false, name4, isreadOnly, true, isMust4, "#6e6e6e");
                    textType.put(name4, text);
                    text.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String result) {
                            if (mmm.containsKey(name)) {
                                mmm.put(name, result);
                            } else {
                                columnInfo.put(name, result);
                            }
                        }

                    });
                    num++;
                    break;
                case "小数":
                    Divder divder5 = new Divder(MyApplication.getContext(), linearLayout);
                    String title5 = textMap.get("columnTitle");//标题
                    String name5 = textMap.get("columnName");//name
                    String requiredForServicer5 = textMap.get("requiredForServicer");
                    boolean isMust5 = false;
                    if (requiredForServicer5 != null) {
                        if (requiredForServicer5.equals("1")) {
                            if (requiredForServicer5.equals("1")) {
                                isMust5 = true;
                            } else {
                                isMust5 = false;
                            }
                        } else {
                            isMust5 = false;
                        }
                    }
                    keyTitle = te.get(name5);
                    if (keyTitle != null) {
                        if (keyTitle.equals("null")) {
                            keyTitle = "";
                        }
                    } else {
                        keyTitle = "";
                    }
                    Text_custom textc = new Text_custom(MyApplication.getContext(), linearLayout, title5, keyTitle,
                            -1, false, true, name5, isreadOnly, true, isMust5, "#6e6e6e");
                    textType.put(name5, textc);
                    textc.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String result) {
                            if (mmm.containsKey(name)) {
                                mmm.put(name, result);
                            } else {
                                columnInfo.put(name, result);
                            }
                        }

                    });
                    num++;
                    break;
                case "文本(电话类型)":
                    Divder divder6 = new Divder(MyApplication.getContext(), linearLayout);
                    String title6 = textMap.get("columnTitle");//标题
                    String name6 = textMap.get("columnName");//name
                    String requiredForServicer6 = textMap.get("requiredForServicer");
                    boolean isMust6 = false;
                    if (requiredForServicer6 != null) {
                        if (requiredForServicer6.equals("1")) {
                            if (requiredForServicer6.equals("1")) {
                                isMust6 = true;
                            } else {
                                isMust6 = false;
                            }
                        } else {
                            isMust6 = false;
                        }
                    }
                    keyTitle = te.get(name6);
                    if (keyTitle != null) {
                        if (keyTitle.equals("null")) {
                            keyTitle = "";
                        }
                    } else {
                        keyTitle = "";
                    }
                    // Phone-type columns always pass true for call access, unlike phone and mobile
                    // rows, which pass ishasAuthority. Their dial makes bt2 visible, so the user
                    // can also choose the system dialer.
                    Phone_Call phoneCall = new Phone_Call(MyApplication.getContext(), linearLayout, title6, keyTitle, 1, false,
                            false, name6, isreadOnly, isMust6, "#6e6e6e","",true);
                    phoneCall.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String name, String result,boolean isCall) {
                            if (isCall) {
                                bt2.setVisibility(View.VISIBLE);
                                phonenumber = name;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(),
                                        R.anim.activity_translate_in));
                                pop.showAtLocation(tijiao, Gravity.BOTTOM, 0, 0);
                            } else {
                                if (mmm.containsKey(name)) {
                                    mmm.put(name, result);
                                } else {
                                    columnInfo.put(name, result);
                                }
                            }
                        }

                    });
                    num++;
                    break;
                case "多行文本":
                    Divder divder7 = new Divder(MyApplication.getContext(), linearLayout);
                    String title7 = textMap.get("columnTitle");//标题
                    String name7 = textMap.get("columnName");//name
                    String requiredForServicer7 = textMap.get("requiredForServicer");
                    boolean isMust7 = false;
                    if (requiredForServicer7 != null) {
                        if (requiredForServicer7.equals("1")) {
                            if (requiredForServicer7.equals("1")) {
                                isMust7 = true;
                            } else {
                                isMust7 = false;
                            }
                        } else {
                            isMust7 = false;
                        }
                    }
                    keyTitle = te.get(name7);
                    if (keyTitle != null) {
                        if (keyTitle.equals("null")) {
                            keyTitle = "";
                        }
                    } else {
                        keyTitle = "";
                    }
                    Text_custom textcc = new Text_custom(MyApplication.getContext(), linearLayout, title7, keyTitle,
                            1, false, false, name7, isreadOnly, true, isMust7, "#6e6e6e");
                    textType.put(name7, textcc);
                    textcc.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String result) {
                            if (mmm.containsKey(name)) {
                                mmm.put(name, result);
                            } else {
                                columnInfo.put(name, result);
                            }
                        }

                    });
                    num++;
                    break;
                case "复选框":
                    String title8 = textMap.get("columnTitle");//标题
                    String name8 = textMap.get("columnName");//name
                    String requiredForServicer8 = textMap.get("requiredForServicer");
                    boolean isMust8 = false;
                    if (requiredForServicer8 != null) {
                        if (requiredForServicer8.equals("1")) {
                            if (requiredForServicer8.equals("1")) {
                                isMust8 = true;
                            } else {
                                isMust8 = false;
                            }
                        } else {
                            isMust8 = false;
                        }
                    }
                    // The stored checkbox value becomes "1" only for "1" or ["Y"]. null, [] and
                    // anything else give "0".
                    String zts = te.get(name8);
                    if (zts == null) {
                        zts = "0";
                    } else {
                        if (zts.equals("[]")) {
                            zts = "0";
                        } else {
                            if (zts.equals("1")) {
                                zts = "1";
                            } else if (zts.equals("[\"Y\"]")) {
                                zts = "1";
                            } else {
                                zts = "0";
                            }
                        }
                    }
                    Divder divder9 = new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, title8, name8, zts, isreadOnly, isMust8, layoutInflater,"#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String result, String name) {
                            String tt = "";
                            // A checked box saves "1"; an unchecked one saves an empty string, not
                            // "0".
                            if (result.equals("1")) {
                                tt = "1";
                            } else {
                                tt = "";
                            }
                            if (mmm.containsKey(name)) {
                                mmm.put(name, tt);
                            } else {
                                columnInfo.put(name, tt);
                            }
                        }

                    });
                    num++;
                    break;
                case "下拉列表":
                    // The divider is skipped only when this dropdown is the first row built.
                    if (num != 0) {
                        Divder divder10 = new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String title10 = textMap.get("columnTitle");//标题
                    String name10 = textMap.get("columnName");//name
                    String requiredForServicer10 = textMap.get("requiredForServicer");
                    boolean isMust10 = false;
                    if (requiredForServicer10 != null) {
                        if (requiredForServicer10.equals("1")) {
                            isMust10 = true;
                        } else {
                            isMust10 = false;
                        }
                    } else {
                        isMust10 = false;
                    }
                    // Maps each option label to its option id, in the order the server sent them.
                    Map<String, String> options = new LinkedHashMap<>();
                    //获取列表数据
                    String optInfos = textMap.get("optInfos");
                    // optInfos, when present and not "null", is an array of {optName, optId}.
                    // Otherwise option is an object of id to label, which is inverted: option
                    // {"3":"Red"} gives {Red=3}. If a label repeats, only its last id is kept.
                    if (optInfos != null) {
                        if (!optInfos.equals("null")) {
                            //请求回来若为数组的格式
                            try {
                                JSONArray ja = new JSONArray(optInfos);
                                for (int g = 0; g < ja.length(); g++) {
                                    JSONObject jo = new JSONObject(ja.get(g).toString());
                                    options.put(jo.get("optName").toString(), jo.get("optId").toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //请求回来若为json格式
                            String option = textMap.get("option");
                            try {
                                JSONObject jsonObject = new JSONObject(option);
                                Iterator<String> iterators = jsonObject.keys();
                                while (iterators.hasNext()) {
                                    String key = iterators.next();
                                    options.put(jsonObject.get(key).toString(), key);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        String option = textMap.get("option");
                        try {
                            JSONObject jsonObject = new JSONObject(option);
                            Iterator<String> iterators = jsonObject.keys();
                            while (iterators.hasNext()) {
                                String key = iterators.next();//key
                                options.put(jsonObject.get(key).toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    String kt = "";
                    //对比获得根据ID获取内容
                    String intid = te.get(name10);
                    for (String keys : options.keySet()) {
                        if (options.get(keys).equals(intid)) {
                            kt = keys;
                        }
                    }
                    Drop_down_custom dropdown = new Drop_down_custom(MyApplication.getContext(), linearLayout, title10, kt,
                            name10, isreadOnly, false, isMust10,"#6e6e6e");//是否是必填项
                    xialaliebiao.put(name10, dropdown);
                    dropdown.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {
                            // The picker is rebuilt with this row's options on every tap, and
                            // dropdowntags tells its callback which row to update.
                            dropdowntags = name;
                            getCarDataCustom(options);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }

                    });
                    num++;
                    break;
                case "日期":
                    Divder divder11 = new Divder(MyApplication.getContext(), linearLayout);
                    String title11 = textMap.get("columnTitle");//标题
                    String name11 = textMap.get("columnName");//name
                    String requiredForServicer11 = textMap.get("requiredForServicer");
                    boolean isMust11 = false;
                    if (requiredForServicer11 != null) {
                        if (requiredForServicer11.equals("1")) {
                            if (requiredForServicer11.equals("1")) {
                                isMust11 = true;
                            } else {
                                isMust11 = false;
                            }
                        } else {
                            isMust11 = false;
                        }
                    }
                    // Dates are shown as stored; a null or "null" value is shown as empty.
                    String rmp = te.get(name11);
                    if (rmp != null) {
                        if (rmp.equals("null")) {
                            rmp = "";
                        }
                    } else {
                        rmp = "";
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(), linearLayout,
                            title11, rmp, name11, isreadOnly, false, isMust11,"#6e6e6e");
                    dates.put(name11, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {
                            // pvTime is shared by all date rows, so timetags records which row
                            // opened it.
                            timetags = name;
                            pvTime.show();
                        }

                    });
                    num++;
                    break;
                case "正则表达式":
                    Divder divdera = new Divder(MyApplication.getContext(), linearLayout);
                    String titlea = textMap.get("columnTitle");//标题
                    String namea = textMap.get("columnName");//name
                    String requiredForServicera = textMap.get("requiredForServicer");
                    boolean isMusta = false;
                    if (requiredForServicera != null) {
                        if (requiredForServicera.equals("1")) {
                            if (requiredForServicera.equals("1")) {
                                isMusta = true;
                            } else {
                                isMusta = false;
                            }
                        } else {
                            isMusta = false;
                        }
                    }
                    // Unlike the other text rows, a stored "null" is shown as that text; only a
                    // missing value becomes empty.
                    keyTitle = te.get(namea);
                    if (keyTitle == null) {
                        keyTitle = "";
                    }
                    Text_custom regexText = new Text_custom(MyApplication.getContext(), linearLayout, titlea, keyTitle,
                            -1, false, true, namea, isreadOnly, true, isMusta, "#6e6e6e");
                    textType.put(namea, regexText);
                    regexText.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String name, String result) {
                            if (mmm.containsKey(name)) {
                                mmm.put(name, result);
                            } else {
                                columnInfo.put(name, result);
                            }
                        }

                    });
                    num++;
                    break;
                case "省市":
                    Divder divders = new Divder(MyApplication.getContext(), linearLayout);
                    String ti = textMap.get("columnTitle");//标题
                    String na = textMap.get("columnName");//name
                    String shen = "";
                    String shi = "";
                    // The address row reads the fixed keys area and area2, not its own columnName.
                    String aid = te.get("area");//省id
                    String cid = te.get("area2");//市id
                    // Finds the province whose id is aid and, within it, the city whose id is cid.
                    // The label joins the two names with no separator: province A and city B give
                    // "AB". An unknown id adds nothing to the label.
                    for (int l = 0; CompanyService.provinceAndCity.getProvinces() != null && l < CompanyService.provinceAndCity.getProvinces().size(); l++) {
                        if (aid != null) {
                            if (CompanyService.provinceAndCity.getProvinces().get(l).getpId().equals(aid)) {
                                shen = CompanyService.provinceAndCity.getProvinces().get(l).getpName();
                                for (int m = 0; m < CompanyService.provinceAndCity.getProvinces().get(l).getCitys().size(); m++) {
                                    if (cid != null) {
                                        if (CompanyService.provinceAndCity.getProvinces().get(l).getCitys().get(m).cId.equals(cid)) {
                                            shi = CompanyService.provinceAndCity.getProvinces().get(l).getCitys().get(m).cName;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    String zt1 = shen + shi;
                    Drop_down_custom dropdow = new Drop_down_custom(MyApplication.getContext(), linearLayout, ti, zt1,
                            na, isreadOnly, false, false,"#6e6e6e");//是否是必填项
                    xialaliebiao.put(na, dropdow);
                    dropdow.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String name) {
                            dropdowntags = name;
                            // The address picker writes area and area2 into mmm directly, never
                            // into columnInfo.
                            pvOptions.show();
                        }

                    });
                    num++;
                    break;
                case "评星":
                    // Here num is counted before the row is built, unlike in the other cases; only
                    // the dropdown divider check reads it.
                    num++;
                    Divder dividerx = new Divder(MyApplication.getContext(), linearLayout);
                    String titlex = textMap.get("columnTitle");//标题
                    String namex = textMap.get("columnName");//name
                    String extraData = textMap.get("extraData");//数据
                    String requiredForServicerx = textMap.get("requiredForServicer");
                    boolean isMustx = false;
                    if (requiredForServicerx != null) {
                        if (requiredForServicerx.equals("1")) {
                            if (requiredForServicerx.equals("1")) {
                                isMustx = true;
                            } else {
                                isMustx = false;
                            }
                        } else {
                            isMustx = false;
                        }
                    }
                    // The type in extraData sets the number of stars: "1" gives 3, "2" gives 5,
                    // any other number is used as is, and missing data gives 0.
                    Xingxing xx = JsonUtil.parser(extraData, Xingxing.class);
                    int maxStar = xx == null ? 0 : xx.type == null ? 0 : Integer.parseInt(xx.type);
                    if (maxStar == 1) {
                        maxStar = 3;
                    } else if (maxStar == 2) {
                        maxStar = 5;
                    }
                    String xingx = te.get(namex);
                    if (xingx == null || xingx.equals("") || xingx.equals("null")) {
                        xingx = "0";
                    }
                    // The stored rating must be numeric text. null, "" and a JSON null count as 0.
                    int size = Integer.parseInt(xingx);
                    new WuXingCustom(MyApplication.getContext(), linearLayout, titlex, namex, "", isreadOnly, size,
                            maxStar, layoutInflater, isMustx,"#6e6e6e")
                            .setReturninter(new WuXingCustom.Returninter() {
                                @Override
                                public void ret(String name, int count) {
                                    if (mmm.containsKey(name)) {
                                        mmm.put(name, count + "");
                                    } else {
                                        columnInfo.put(name, count + "");

                                    }
                                }
                            });
                    break;
                case "验证码":
                    Divder divder75 = new Divder(MyApplication.getContext(), linearLayout);
                    String title75 = textMap.get("columnTitle");//标题
                    String name75 = textMap.get("columnName");//name
                    String requiredForServicer75 = textMap.get("requiredForServicer");
                    boolean isMust75 = false;
                    if (requiredForServicer75 != null) {
                        if (requiredForServicer75.equals("1")) {
                            if (requiredForServicer75.equals("1")) {
                                isMust75 = true;
                            } else {
                                isMust75 = false;
                            }
                        } else {
                            isMust75 = false;
                        }
                    }
                    // The stored value is parsed as a WorkCode. Its code fills the field, and a
                    // non-null vrycode sets the flag passed as hasycm. Missing or unparseable data
                    // gives an empty field.
                    String zts5 = te.get(name75);
                    WorkCode code = JsonUtil.parser(zts5, WorkCode.class);
                    boolean hasycm = false;
                    if (code != null) {
                        if (code.vrycode == null) {
                            hasycm = false;
                        } else {
                            hasycm = true;
                        }
                    } else {
                        hasycm = false;
                    }
                    Code code1 = new Code(MyApplication.getContext(), linearLayout, title75, name75, isreadOnly, code == null ? "" : code.code, hasycm, isMust75,"#6e6e6e");
                    num++;
                    codes.put(name75, code1);
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String name, String result) {
                            if (mmm.containsKey(name)) {
                                mmm.put(name, result);
                            } else {
                                columnInfo.put(name, result);
                            }
                        }
                    });
                    break;
            }
        }
    }
    /**
     * Turns a label-to-id map into CardBean items numbered from 1 in map order; the label is what
     * the picker shows and the id is kept in value. Example: {Red=3, Blue=7} gives (1, Red, 3) and
     * (2, Blue, 7).
     */
    private void getCarDataCustom(Map<String, String> ma) {
        cardItem = new ArrayList<>();
        int num = 0;
        for (String key : ma.keySet()) {
            num++;
            CardBean cardBean = new CardBean(num, key, ma.get(key));
            cardItem.add(cardBean);
        }
    }

    /**
     * Builds a new single-column picker for the tapped dropdown, with a custom layout whose finish
     * button commits the choice and whose cancel button just closes it. The chosen label goes onto
     * the row and its id into mmm or columnInfo.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItem) {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                for (String tags : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(tags)) {
                        xialaliebiao.get(tags).setText(cardItem.get(options1).getCardNo());
                        if (mmm.containsKey(tags)) {
                            mmm.put(tags, cardItem.get(options1).value);
                        } else {
                            columnInfo.put(tags, cardItem.get(options1).value);
                        }
                    }
                }

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .build();

        pvCustomOptions.setPicker(cardItem);//添加数据源
    }

    /**
     * Builds the two-column province/city picker. A selection sets the row text to the province
     * name plus the city name. It stores the province and city ids in mmm as area and area2, found
     * by the same indices in provinces.
     */
    private void initOptionPicker() {//条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() +
                        (option2 >= 0 ? options2Items.get(options1).get(option2) : "");
                // A negative option2 adds no city name to the text and stores area2 as null.
                for (String tags : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(tags)) {
                        xialaliebiao.get(tags).setText(tx);
                        provinceId = provinces.get(options1).getpId();
                        mmm.put("area", provinceId);//省id
                        if (option2 >= 0) {
                            cityId = provinces.get(options1).getCitys().get(option2).cId;
                            mmm.put("area2", cityId);//市id
                        } else {
                            mmm.put("area2", null);//市id
                        }
                    }
                }
            }
        })
                .setTitleText("选择地址")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setSelectOptions(0, 1)//设置选择的三级单位
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //设置是否显示标签，如果为false，那么标签只会在最后一列显示
                .build();

        // Data is attached only when both lists have entries, that is, when provinceAndCity held
        // provinces.
        if (options1Items.size() > 0 && options2Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items);//添加数据源
        }
    }
    /**
     * Reads the shared province data and builds the address picker. initOptionData must run first
     * so the picker sees filled lists.
     */
    private void getinfo() {
        parser = CompanyService.provinceAndCity;
        initOptionData();
        initOptionPicker();
    }

    /**
     * Fills options1Items with one ProvinceBean per province and options2Items with that
     * province's city names. Both are in province order, so an index chosen in one column matches
     * the other. With no provinces, both lists keep their previous contents.
     */
    private void initOptionData() {//选项1
        provinces = parser.getProvinces();
        if (provinces != null) {
            // A view built again for the same fragment fills the lists anew.
            options1Items.clear();
            options2Items.clear();
            for (int i = 0; i < provinces.size(); i++) {//遍历省份
                options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
            }
            //选项2
            for (int i = 0; i < provinces.size(); i++) {//遍历省份
                ArrayList<String> ss = new ArrayList<>();
                for (int m = 0; m < provinces.get(i).getCitys().size(); m++) {//遍历市
                    cName = provinces.get(i).getCitys().get(m).cName;
                    ss.add(cName);
                }
                options2Items.add(ss);
            }
        }
    }
    /**
     * Builds the date-only picker shared by every date row, starting at today. Its callback
     * formats the chosen date with getTime and writes it to the row named by timetags and to mmm
     * or columnInfo.
     */
    private void initTimePicker() {//时间
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String ss = "2000-12-12 00:00:00";
        String[] d = ss.split("\\-");
        // The year comes from the first "-" piece and the month from the second minus one, since
        // Calendar months run 0 to 11. The day is the first two characters of the third piece,
        // which leaves out the time part.
        startDate.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the last month under Calendar's zero-based count.
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the row whose name equals timetags changes.
                for (String tags : dates.keySet()) {
                    if (timetags.equals(tags)) {
                        dates.get(tags).setText(getTime(date));
                        if (mmm.containsKey(tags)) {
                            mmm.put(tags, getTime(date));
                        } else {
                            columnInfo.put(tags, getTime(date));
                        }
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(20)//滚轮文字大小
                .setDate(selectedDate)//系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .build();
    }

    /**
     * Formats a date as four-digit year, two-digit month and two-digit day joined by dashes, the
     * form in which date rows store their value.
     */
    private String getTime(Date date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Saves the form. columnInfo is nested into mmm under "columnInfos", and the whole map is
     * serialised to JSON and posted for the current cId and UID once the passphrase callback
     * fires. The reply switches the tintDialog dialog to success or failure and closes it 1.5 s
     * later through m_handler.
     */
    public void setINfo() {
        final String url = APIddress.GONGDAN + APIddress.NEWMODFY +
                "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username
                + "&cId=" + WorkOrderInfo_company.cId + "&uId=" + UID;
        // This replaces the raw "columnInfos" string from gettemps with the live map, so the body
        // carries the edited custom columns.
        mmm.put("columnInfos", columnInfo);
        // The body is fixed at this point; edits made while the request waits are not sent.
        final String body = JsonUtil.objectToString(mmm);
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String object) {
                // The post runs in doInBackground, off the main thread; onPostExecute then updates
                // the dialog on the main thread.
                async = new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return InternetHelper.requestDataByPostGBK(url, body);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // An empty reply is treated as a network failure.
                        if (s.equals("")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            digimage.setImageResource(R.mipmap.shibai);
                            t2.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1, 1500);
                        } else {
                            String[] arr = s.split("APIResult;");
                            String auth = "APIResult;" + arr[arr.length - 1];
                            final String[] parse = auth.split("\\;");
                            // On success the dialog shows the server's message from the third ";"
                            // field, and the record is reloaded so the form reflects what was
                            // saved.
                            if (parse[1].equals("00")) {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.chenggong);
                                t2.setText(parse[2]);
                                getCompanyInfo();
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                                if (UID != null) {
                                    EventBus.getDefault().post(new WorkorderCompanyxiugai());
                                }
                            } else {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.shibai);
                                t2.setText(parse[2]);
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                            }
                        }
                    }
                };

                async.execute();
            }
        });
    }
    /**
     * Shows a dialog that cannot be dismissed by the user, at 42% of the screen width, and keeps
     * its text, image and spinner in t2, digimage and digpro for setINfo's result. Example: on a
     * 1080-pixel-wide display, 1080 × 0.42 = 453.6, which is cast to 453 pixels.
     */
    private void tintDialog(String tishis) {

        View dg = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(dg)
                .show();

        // 获得窗体对象
        Window window = dialog.getWindow();
        // 设置窗体大小
        Display display = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (display.getWidth() * 0.42); // 宽度设置为屏幕的0.42
        window.setAttributes(attributes); // 设置生效
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = dg.findViewById(R.id.text2);
        digimage = dg.findViewById(R.id.imageto);
        digpro = dg.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(tishis);
    }
    /**
     * A company chosen elsewhere updates the company row and replaces UID with the chosen company
     * id, which setINfo then sends as uId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordercomp companyxiugai) {//接收值
        companyxuanze.settext(companyxiugai.companyname);
        UID = companyxiugai.companyid;
    }

    /**
     * A cId change reloads the record, but only after initView has run and linearLayout exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderCid cid) {
        if (linearLayout != null) {
            getCompanyInfo();
        }
    }

    /**
     * Message 1 closes the progress dialog. setINfo sends it with a 1.5 s delay so the result
     * stays readable.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();

                    }
                    break;

            }
            return false;
        }
    });
    /**
     * Bound to the looper of the thread that creates the fragment. Message 3 puts the call popup
     * back into its dialing state and closes it. Messages 2 and 3 cancel the countdown, and
     * message 4 builds the view and loads data once the permission check is done.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // Counts up once a second while the message repeats. view1's click resets it to 0.
                daojishi.setText(seconds + "S");
                seconds++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 3) {
                // Sent 3 s after a callback request is accepted. It restores the popup's starting
                // labels and the 15S text so the next call starts fresh, then closes the popup and
                // stops the countdown.
                bt3.setText("取消");
                hui.setVisibility(View.GONE);
                tishizhong.setText("正在拨号...");
                ximiande.setVisibility(View.VISIBLE);
                daojishi.setText("15S");
                daojishi.setVisibility(View.VISIBLE);
                bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                pop.dismiss();
                ll_popup.clearAnimation();
                if (timer != null) {
                    timer.cancel();
                }
            }else if(msg.what==4){
                initView();
                getCompanyInfo();
            }
            return false;
        }
    });
    /**
     * Seconds shown by handler message 1; a tap on the callback option resets it.
     */
    int seconds = 0;
    /**
     * Counts down 16 s in 1 s ticks, showing the seconds left, and is started when a callback is
     * accepted. If it runs out, the popup shows a timeout icon and text, a close label, and puts
     * the counter back to 15S.
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 15999 ms left shows 15S.
            daojishi.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
            tishizhong.setText("呼叫超时");
            bt3.setText("关闭");
            daojishi.setVisibility(View.GONE);
            daojishi.setText("15S");
        }
    };

    /**
     * Closes the popup so it does not outlive the fragment, and unregisters from EventBus to pair
     * with the registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pop != null) {
            pop.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Configures the full-screen call popup and wires its rows: view1 asks the server to call
     * phonenumber back, bt2 opens the system dialer, and bt3 hangs up or closes. It must run after
     * ishasAuthority is known, because it hides the callback row, its icon and its divider when
     * the user lacks the permission.
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽度
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置高度
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false); // 设置点击其他地方不消失
        // 设置View
        pop.setContentView(views);
        View view1 = views.findViewById(R.id.item_popupwindows_camera);
        bt2 = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = views.findViewById(R.id.item_popupwindows_cancel);// 取消
        tishizhong = views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView text = views.findViewById(R.id.text);
        TextView text2 = views.findViewById(R.id.text2);
        daojishi = views.findViewById(R.id.daojishi);
        bohaoshibai = views.findViewById(R.id.imagebohao);
        Utils.setTVColor(text.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text);
        Utils.setTVColor(text2.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text2);
        final ImageView image = views.findViewById(R.id.image);
        View fengexian = views.findViewById(R.id.fengexian);
        if (!ishasAuthority) {
            view1.setVisibility(View.GONE);


            image.setVisibility(View.GONE);
            fengexian.setVisibility(View.GONE);
        }//回拨
        final View tishis = views.findViewById(R.id.tishi);
        ImageView image2 = views.findViewById(R.id.image2);
        // image2 and image switch between the tip panel and its icon.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishis.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                tishis.setVisibility(View.VISIBLE);
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the call state from zero and switches the popup to the callback-wait view
                // before the request is sent.
                seconds = 0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                // phonenumber is whatever the last call row stored. The request also carries the
                // user name, support id and company id from LoginMessage.
                String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + phonenumber +
                        "&UserName=" +
                        LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return InternetHelper.requestCall(url);

                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // statusCode is checked before status because any reply containing
                        // statusCode also contains status. A statusCode reply means the callback
                        // was accepted: the popup closes 3 s later through message 3, and the
                        // countdown starts.
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            handler.sendEmptyMessageDelayed(3, 3000);
                            timer.start();
                        } else if (s.contains("status")) {
                            try {
                                // An error reply is a JSON array whose element at index 1 holds
                                // status. Each known code sets its own failure text and hides the
                                // counter; an unknown code changes nothing.
                                JSONArray ja = new JSONArray(s);
                                Object o = ja.get(1);
                                JSONObject jsonObject = new JSONObject(o.toString());
                                String status = jsonObject.get("status").toString();
                                if (status.equals("50002")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("电话号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50004")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("主叫号码为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50003")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("用户名没有调用的特权");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50001")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("系统用户信息为空");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                } else if (status.equals("50008")) {
                                    bohaoshibai.setImageResource(R.mipmap.bohaoshibai);
                                    tishizhong.setText("切换模式失败");
                                    bt3.setText("关闭");
                                    daojishi.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (s.equals("100")) {
                            bohaoshibai.setImageResource(R.mipmap.lianjiewangluo);
                            tishizhong.setText("请连接网络后拨打电话");
                            bt3.setText("关闭");
                            daojishi.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }
        });
        // Closes the popup and dials through the system dialer instead of the server callback.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                Utils.showLongToast(MyApplication.getContext(), phonenumber);
                phonecall(phonenumber);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label reads "挂断", the server is asked to hang up callid and its reply
                // is ignored. In both branches the popup goes back to its dialing-state labels and
                // closes.
                if (bt3.getText().equals("挂断")) {
                    String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=" + callid +
                            "&UserName=" +
                            LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return InternetHelper.requestDataByGet(url);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                        }
                    }.execute();
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                } else {
                    bt3.setText("取消");
                    hui.setVisibility(View.GONE);
                    tishizhong.setText("正在拨号...");
                    ximiande.setVisibility(View.VISIBLE);
                    daojishi.setVisibility(View.VISIBLE);
                    bohaoshibai.setImageResource(R.mipmap.bohaozhong);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
    }
    //发起电话
    private void phonecall(String phon) {
        // Checks CALL_PHONE before opening the dialer. After an earlier denial the rationale check
        // is true, so the user is sent to this app's settings page; otherwise the system prompt is
        // shown. In both of those cases nothing is dialled. With the permission, ACTION_DIAL opens
        // the dialer with the number filled in, and the user still confirms the call.
        int checkPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(),
                Manifest.permission.CALL_PHONE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            //被拒绝过一次用户才会进来
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                //提示用户去设置里开启权限
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                localIntent.setData(uri);
                startActivity(localIntent);
            } else { //进行权限请求
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number becomes a tel: URI; for example, 12345 becomes tel:12345.
            Uri data = Uri.parse("tel:" + phon);
            intent.setData(data);
            startActivity(intent);
        }
    }
}
