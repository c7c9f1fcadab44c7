/*
 * Shows a work order's company record as a form built at run time from server data, and posts the
 * edits back. Loading runs as a chain: getCompanyInfo fetches the record and splits it into
 * top-level values (mmm) and custom values (columnInfo), and merges both into columnInfos. gettemp
 * then calls getCompanyTemp, which fetches the field template into list and calls createLayout to
 * add one widget per field. Widget callbacks and the three pickers write each change into mmm when
 * the column is top-level and into columnInfo otherwise, and use dropdowntags or timetags to know
 * which column a picker serves. Submit nests columnInfo under "columnInfos" in mmm and posts it as
 * JSON, while a modal dialog shows the result.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.CompanyInfo;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceAndCity;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.ProvinceInfo;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.selectben.ProvinceBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;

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

/**
 * Reads the static WorkOrderInfo_company.cId to choose the company to load, and
 * WorkOrderInfo_company.guanbi to decide whether the submit button appears. Area names come from
 * the shared CompanyService.provinceAndCity.
 */
public class WorkOrderCompany extends Fragment {
    private LayoutInflater layoutInflater;
    private View view;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;
    private AlertDialog dialog;
    private ProgressBar companyprogress;
    private TextView tishi;
    private LinearLayout linearLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button tijiao;
    /**
     * Date widgets keyed by column name. The date picker finds the widget to relabel by matching
     * timetags against these keys.
     */
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Option-list and province/city widgets keyed by column name. Both option pickers match
     * dropdowntags against these keys to find the widget to relabel.
     */
    private Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    /**
     * Text-like widgets (text, phone, multi-line, decimal, number, regex) keyed by column name.
     */
    private Map<String, Text_custom> textType = new HashMap<>();
    ;
    /**
     * Field definitions that createLayout renders in order. Entries from the template's
     * object-valued top-level keys come first, then the entries of its columnInfo array. It is
     * cleared only when a template load succeeds.
     */
    public List<Map<String, String>> list = new ArrayList<>();
    /**
     * Top-level record values as strings, in server order. It is also the request body for
     * setINfo. A key present here marks a column as top-level, so widget callbacks write to this
     * map instead of columnInfo.
     */
    public Map<String, Object> mmm = new LinkedHashMap<>();
    /**
     * Values of the record's nested columnInfos object, the custom fields. Edits to any column not
     * found in mmm are stored here.
     */
    public Map<String, String> columnInfo = new LinkedHashMap<>();
    /**
     * Verification-code widgets keyed by column name.
     */
    private Map<String, Code> codes = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    /**
     * Column name of the date field whose picker is open. The date widget callback sets it just
     * before pvTime.show().
     */
    private String timetags;
    private TimePickerView pvTime;
    /**
     * Column name of the option-list or area field whose picker is open. The widget callback sets
     * it before the picker is shown.
     */
    private String dropdowntags;
    /**
     * Last chosen province id. It is also written into mmm as "area".
     */
    private String provinceId;
    /**
     * Last chosen city id. It is also written into mmm as "area2".
     */
    private String cityId;
    /**
     * Snapshot of CompanyService.provinceAndCity taken in getinfo.
     */
    private ProvinceAndCity parser;
    private List<ProvinceInfo> provinces;
    /**
     * Picker columns: province entries, and for each province at the same index its city names.
     * Because of this, a pair of picker indices maps straight back into provinces.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    private String cName;
    private OptionsPickerView pvOptions;
    /**
     * Flat merge of top-level and nested record values, used only to prefill widgets in
     * createLayout. gettemp runs after gettemps, so a nested key overwrites a top-level key of the
     * same name.
     */
    final Map<String, String> columnInfos = new LinkedHashMap<>();
    /**
     * Record id taken from the top-level "uId" value and sent with setINfo. Before any load has
     * set it, string concatenation puts the text null in the URL.
     */
    private String uid;
    /**
     * The submit task, kept so that onDestroy can cancel it while it runs.
     */
    private AsyncTask<String, String, String> async;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation, the province/city data saved in onSaveInstanceState is put back into the
        // shared static before initview reads it through getinfo.
        if (savedInstanceState != null) {
            CompanyService.provinceAndCity = (ProvinceAndCity) savedInstanceState.getSerializable("company");
        }
        view = inflater.inflate(R.layout.fragment_work_order_company, container, false);
        layoutInflater = inflater;
        // Registered here and unregistered in onDestroy; a view built again for the same fragment
        // finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initview has to run before getCompanyInfo, because the load callbacks use
        // companyprogress, swipeRefreshLayout, tishi and linearLayout, which initview looks up.
        initview();
        getCompanyInfo();
        return view;
    }

    private void initview() {
        tishi = view.findViewById(R.id.tishi);
        linearLayout = view.findViewById(R.id.LinearLayout_main);
        companyprogress = view.findViewById(R.id.companyprogress);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        // A pull reruns the whole load. The refresh indicator is cleared by getCompanyTemp when
        // any reply arrives, or by an error branch in getCompanyInfo.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCompanyInfo();
            }
        });
        tijiao = view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tintDialog must come first. It creates t2, digimage and digpro, which the submit
                // reply handler updates.
                tintDialog("请求中...");
                setINfo();
            }
        });
        // The date picker and the province/city picker are built once per view, before any widget
        // can open them. The option-list picker is instead built on each tap.
        initTimePicker();
        getinfo();

    }

    /**
     * Posts the whole edited record. The URL carries the login identity and uid. The body is mmm,
     * serialized by JsonUtil once columnInfo has been stored under "columnInfos". The request
     * starts only when ApplyPassphrasema calls back. It runs on an AsyncTask so that the GBK POST
     * stays off the main thread.
     */
    public void setINfo() {
        final String url = APIddress.GONGDAN + APIddress.SETCOMPANYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&uId=" + uid;

        // This replaces the JSON text that gettemps stored under this key with the live
        // custom-value map. A LinkedHashMap keeps the key in its old place when an existing key is
        // put again, so the body order follows the server's order.
        mmm.put("columnInfos", columnInfo);
        // The body is serialized now. Edits made while the passphrase step is running are
        // therefore not included in this request.
        final String s = JsonUtil.objectToString(mmm);
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrase) {
                async = new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... strings) {

                        // Runs on a background thread. The reply is parsed in onPostExecute on the
                        // main thread, where the dialog views can be touched.
                        return InternetHelper.requestDataByPostGBK(url, s);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        System.out.println(s);
                        // An empty reply counts as a network failure: the fail icon, a fixed
                        // message, and the dialog closes after 1.5 seconds.
                        if (s.equals("")) {
                            digimage.setVisibility(View.VISIBLE);
                            digpro.setVisibility(View.GONE);
                            digimage.setImageResource(R.mipmap.shibai);
                            t2.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1, 1500);
                        } else {
                            // The reply may carry text before the marker, so only the part after
                            // the last "APIResult;" is used and the marker is put back. For
                            // example, "xAPIResult;01;bad" splits into "x" and "01;bad", becomes
                            // "APIResult;01;bad", and splitting on ";" then gives code "01" at
                            // index 1 and message "bad" at index 2.
                            String[] split = s.split("APIResult;");
                            String s1 = split[split.length - 1];
                            String results = "APIResult;" + s1;
                            final String[] split1 = results.split("\\;");
                            // Code "00" is success and any other code shows the fail icon. In both
                            // cases the server's message at index 2 is shown, and m_handler closes
                            // the dialog 1.5 seconds later.
                            if (split1[1].equals("00")) {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.chenggong);
                                t2.setText(split1[2]);
                                m_handler.sendEmptyMessageDelayed(1, 1500);
                            } else {
                                digimage.setVisibility(View.VISIBLE);
                                digpro.setVisibility(View.GONE);
                                digimage.setImageResource(R.mipmap.shibai);
                                t2.setText(split1[2]);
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
     * Loads the company record for WorkOrderInfo_company.cId and starts the chain gettemps,
     * gettemp, getCompanyTemp, createLayout. The reply has the same "APIResult;code;payload" shape
     * that setINfo parses, and it is unpacked the same way.
     */
    public void getCompanyInfo() {
        String urlcompany;
        // A null, empty or "0" cId means no company is linked. In that case the text null is sent
        // as cId and the progress bar is not shown.
        if (WorkOrderInfo_company.cId != null && !WorkOrderInfo_company.cId.equals("") && !WorkOrderInfo_company.cId.equals("0")) {
            companyprogress.setVisibility(View.VISIBLE);
            urlcompany = APIddress.GONGDAN + APIddress.COMPANYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&cId=" + WorkOrderInfo_company.cId;
        } else {
            urlcompany = APIddress.GONGDAN + APIddress.COMPANYINFO + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&cId=null";
        }

        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        // Copied into a final local so that the anonymous callbacks below can capture it.
        final String finalUrlcompany = urlcompany;
        // The request is sent from this callback, once ApplyPassphrasema reports back, not right
        // after apply.
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrase) {
                MyVolley myVolley = new MyVolley(finalUrlcompany);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String shuju) {
                        // A reply of "100" or an empty string is treated as a network failure. A
                        // toast is shown and both loading indicators are cleared.
                        if (shuju.equals("100") || shuju.equals("")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                            companyprogress.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            String[] split = shuju.split("APIResult;");
                            String s = split[split.length - 1];
                            String results = "APIResult;" + s;
                            final String[] split1 = results.split("\\;");
                            if (split1[1].equals("00")) {
                                // Drops the 13-character "APIResult;00;" prefix and the last
                                // character, leaving the JSON object. For example, in a
                                // 20-character result, characters 13 through 18 are kept.
                                String substring = results.substring(13, results.length() - 1);
                                try {
                                    JSONObject jsonObject = new JSONObject(substring);
                                    // All three value maps are cleared together, so values from a
                                    // company loaded earlier cannot leak into the new form or into
                                    // the next submit.
                                    columnInfos.clear();
                                    mmm.clear();
                                    columnInfo.clear();
                                    // The order matters. gettemps fills mmm first, so the key test
                                    // in the widget callbacks can tell top-level columns from
                                    // custom ones. gettemp then adds the nested values and starts
                                    // the template load. If the payload does not parse, both calls
                                    // are skipped and no template request is made.
                                    gettemps(jsonObject.toString());
                                    gettemp(jsonObject.getString("columnInfos"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Hides the hint that is shown when no company is linked.
                                tishi.setVisibility(View.GONE);

                            } else if (split1[1].equals("03")) {
                                swipeRefreshLayout.setRefreshing(false);
                                companyprogress.setVisibility(View.GONE);
                                tishi.setVisibility(View.VISIBLE);

                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                companyprogress.setVisibility(View.GONE);
                                Utils.showLongToast(MyApplication.getContext(), split1[2]);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Loads the field template for the same cId, turns it into list, and renders it. Both loading
     * indicators are cleared as soon as any reply arrives, which also ends the spinner started by
     * getCompanyInfo. A reply with a code other than "00" is dropped without a message.
     */
    public void getCompanyTemp() {
        final String url = APIddress.GONGDAN + APIddress.GETWORKCOMPANYMOBAN + "VendorID=" + LoginMessage.getInstance().companyid + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username + "&cId=" + WorkOrderInfo_company.cId;
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passphrase) {
                MyVolley myVolley = new MyVolley(url);
                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String shuju) {
                        swipeRefreshLayout.setRefreshing(false);
                        companyprogress.setVisibility(View.GONE);
                        if (shuju.equals("100") || shuju.equals("")) {
                            Utils.showLongToast(MyApplication.getContext(), "网络异常");
                        } else {
                            String[] split = shuju.split("APIResult;");
                            String s = split[split.length - 1];
                            String resutl = "APIResult;" + s;
                            final String[] split1 = resutl.split("\\;");
                            if (split1[1].equals("00")) {
                                companyprogress.setVisibility(View.GONE);
                                // Strips the "APIResult;00;" prefix and the last character, the
                                // same way getCompanyInfo does.
                                String results = resutl.substring(13, resutl.length() - 1);
                                try {
                                    JSONObject jsonObject = new JSONObject(results);
                                    Object o = jsonObject.get("columnInfo");
                                    // list is cleared only on success, so a failed template load
                                    // leaves list as it was. setxitonng runs before initworkinfo,
                                    // so its entries are drawn above those from the columnInfo
                                    // array.
                                    list.clear();
                                    setxitonng(jsonObject);
                                    initworkinfo(o.toString());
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
     * Closes the submit dialog when a message with what == 1 arrives. setINfo posts that message
     * 1.5 seconds after it shows the result. Returning false lets the Handler's own handleMessage
     * run too.
     */
    android.os.Handler m_handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null) {
                if (msg.what == 1) {
                    dialog.dismiss();
                }
            }
            return false;
        }
    });

    /**
     * Shows a modal dialog at 42% of the screen width. Back and outside touches cannot dismiss it,
     * so only m_handler closes it. Its text, icon and progress views are stored in fields for the
     * submit reply to update, and each call replaces them and the dialog reference.
     */
    private void tintDialog(String message) {
        View loginView = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);
        dialog = new AlertDialog.Builder(getActivity()).setView(loginView).show();
        Window window = dialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (d.getWidth() * 0.42);  //宽度为屏幕的0.42
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = loginView.findViewById(R.id.text2);
        digimage = loginView.findViewById(R.id.imageto);
        digpro = loginView.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(message);
    }

    /**
     * Copies every top-level value of the record, as a string, into columnInfos and mmm. Nested
     * objects such as columnInfos are stored as their JSON text. A JSON null becomes the text
     * "null", which most widgets later show as empty.
     */
    public void gettemps(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String columnName = keys.next();
                String value = jsonObject.get(columnName).toString();
                columnInfos.put(columnName, value);
                mmm.put(columnName, value);
                // The record id is kept separately because setINfo puts it in the URL rather than
                // relying only on the body.
                if (columnName.equals("uId")) {
                    uid = value;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key of the nested columnInfos object into columnInfos and columnInfo, then
     * starts the template load. The call sits after the try block, so the template is requested
     * even when this JSON fails to parse.
     */
    public void gettemp(String shuju) {
        try {
            JSONObject jsonObject = new JSONObject(shuju);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String columnName = keys.next();
                String value = jsonObject.get(columnName).toString();
                columnInfos.put(columnName, value);
                columnInfo.put(columnName, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCompanyTemp();

    }

    /**
     * Turns each object-valued top-level key of the template reply into a field map. The map holds
     * the object's attributes as strings, plus "columnName" set to the key. Values that are not
     * JSON objects, such as the columnInfo array or plain strings, throw JSONException inside the
     * loop. The exception is printed, that key is skipped, and the loop goes on.
     */
    private void setxitonng(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        String key = "";
        JSONObject jsonObject1 = null;
        while (keys.hasNext()) {
            key = keys.next();
            try {
                Object o = jsonObject.get(key);
                jsonObject1 = new JSONObject(o.toString());
                Iterator<String> keys1 = jsonObject1.keys();
                // The attributes of one field, with its key added as "columnName".
                Map<String, String> field = new LinkedHashMap<>();
                while (keys1.hasNext()) {
                    String key1 = keys1.next();
                    String value = jsonObject1.get(key1).toString();
                    field.put(key1, value);
                }
                field.put("columnName", key);
                list.add(field);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends one field map for each element of the template's columnInfo array. Here the column
     * name comes from the element's own attributes, not from a key. A parse error stops at the
     * failing element and keeps the ones already added, and rendering still happens.
     */
    private void initworkinfo(String workinfo) {
        try {
            JSONArray jsonArray = new JSONArray(workinfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = jsonArray.get(i).toString();
                JSONObject jsonObject = new JSONObject(s);
                Iterator<String> keys = jsonObject.keys();
                Map<String, String> field = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String columnName = keys.next();
                    String value = jsonObject.get(columnName).toString();
                    field.put(columnName, value);
                }
                list.add(field);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The submit button is shown only when WorkOrderInfo_company.guanbi is null. Nothing here
        // hides it again.
        if (WorkOrderInfo_company.guanbi == null) {
            tijiao.setVisibility(View.VISIBLE);
        }
        System.out.println("keleyo");
        createLayout();
    }

    /**
     * Passed to every widget. It starts as true and nothing in this class changes it.
     */
    boolean isreadOnly = true;

    /**
     * Rebuilds the form from list. It empties linearLayout, then adds one widget for each entry
     * according to its dataType, prefilled from columnInfos. Entries with an unknown dataType are
     * skipped. The widget and divider constructors receive linearLayout and nothing here adds
     * them, so each one places itself.
     */
    private void createLayout() {
        linearLayout.removeAllViews();
        String color = "#6e6e6e";
        // n counts the widgets added. Only the option-list case reads it, to skip the divider
        // before the first widget. The lookup maps are not cleared, so a rebuild replaces entries
        // that have the same column name and keeps any others.
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> stringStringMap = list.get(i);
            // The first entry without a dataType ends the whole loop, so no entry after it is
            // drawn.
            if (stringStringMap.get("dataType") == null) {
                break;
            }
            String dataType = stringStringMap.get("dataType");
            switch (dataType) {
                case "下拉列表":
                    if (n != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String columnTitle = stringStringMap.get("columnTitle");
                    String columnName1 = stringStringMap.get("columnName");
                    String requiredForServicer1 = stringStringMap.get("requiredForServicer");
                    boolean required1 = false;
                    if (requiredForServicer1 != null) {
                        if (requiredForServicer1.equals("1")) {
                            required1 = true;
                        }
                    }
                    // Maps option name to option id, in the order the options are read.
                    final Map<String, String> maps = new LinkedHashMap<>();
                    // Options come from the optInfos array of {optName, optId}. When that is
                    // missing or a JSON null, they come from the option object, whose keys are ids
                    // and values are names, flipped here. For example, option {"7":"Red"} gives
                    // Red -> 7. When two options share a name, only the later id is kept.
                    String datainfo = stringStringMap.get("optInfos");
                    if (datainfo == null || datainfo.equals("null")) {
                        String optionJson = stringStringMap.get("option");
                        try {
                            JSONObject jsonObject = new JSONObject(optionJson);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String name = jsonObject.get(key).toString();
                                maps.put(name, key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(datainfo);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String optInfo = jsonArray.get(j).toString();
                                JSONObject jsonObject = new JSONObject(optInfo);
                                maps.put(jsonObject.get("optName").toString(), jsonObject.get("optId").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The label shown is the name whose id equals the saved value. If several
                    // match, the last one wins, and with no match the label stays empty.
                    final String storedId = columnInfos.get(columnName1);
                    String datas = "";
                    for (String s : maps.keySet()) {
                        String value = maps.get(s);
                        if (value.equals(storedId)) {
                            datas = s;
                        }
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(), linearLayout, columnTitle, datas, columnName1, isreadOnly, false, required1, color);
                    xialaliebiao.put(columnName1, drop_down_custom);
                    // Each tap records the column in dropdowntags, then builds cardItem and a
                    // fresh picker from this field's options, and shows it.
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String id) {
                            dropdowntags = id;
                            getCarDataCustom(maps);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }
                    });
                    n++;
                    break;
                // Text fields are prefilled from columnInfos. A missing value or a JSON null shows
                // as empty.
                case "文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String textTitle = stringStringMap.get("columnTitle");
                    String textColumnName = stringStringMap.get("columnName");
                    String textRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean textRequired = false;
                    if (textRequiredFlag != null) {
                        if (textRequiredFlag.equals("1")) {
                            if (textRequiredFlag.equals("1")) {
                                textRequired = true;
                            }
                        }
                    }
                    String textValue = columnInfos.get(textColumnName);
                    if (textValue == null || textValue.equals("null")) {
                        textValue = "";
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, textTitle, textValue, 1, false, false, textColumnName, isreadOnly, true, textRequired, color);
                    textType.put(textColumnName, text_custom);
                    // An edit goes to mmm when the column is a top-level one from gettemps, and to
                    // columnInfo otherwise, so it lands in the right part of the submit body.
                    // Every widget and picker callback below uses this rule, except the
                    // province/city picker.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }

                        }
                    });
                    n++;
                    break;
                // Phone fields pass the same Text_custom arguments as plain text fields. Only the
                // dataType label differs.
                case "文本(电话类型)":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String phoneTitle = stringStringMap.get("columnTitle");
                    String phoneColumnName = stringStringMap.get("columnName");
                    String phoneRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean phoneRequired = false;
                    if (phoneRequiredFlag != null) {
                        if (phoneRequiredFlag.equals("1")) {
                            if (phoneRequiredFlag.equals("1")) {
                                phoneRequired = true;
                            }
                        }
                    }
                    String phoneValue = columnInfos.get(phoneColumnName);
                    if (phoneValue == null || phoneValue.equals("null")) {
                        phoneValue = "";
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), linearLayout, phoneTitle, phoneValue, 1, false, false, phoneColumnName, isreadOnly, true, phoneRequired, color);
                    textType.put(phoneColumnName, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }

                        }
                    });
                    n++;
                    break;
                // The area field ignores its own column's saved value. It reads the province id
                // from "area" and the city id from "area2". The label is the province name
                // followed by the city name, each empty when not found. A city is looked up only
                // inside the matching province. This field is never marked required.
                case "省市":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String areaTitle = stringStringMap.get("columnTitle");
                    String areaColumnName = stringStringMap.get("columnName");
                    final String province = columnInfos.get("area");
                    final String citycard = columnInfos.get("area2");
                    String provinceName = "";
                    String cityName = "";
                    for (int s = 0; CompanyService.provinceAndCity.getProvinces() != null && s < CompanyService.provinceAndCity.getProvinces().size(); s++) {
                        if (province != null) {
                            if (CompanyService.provinceAndCity.getProvinces().get(s).getpId().equals(province)) {
                                provinceName = CompanyService.provinceAndCity.getProvinces().get(s).getpName();
                                for (int j = 0; j < CompanyService.provinceAndCity.getProvinces().get(s).getCitys().size(); j++) {
                                    if (citycard != null) {
                                        if (CompanyService.provinceAndCity.getProvinces().get(s).getCitys().get(j).cId.equals(citycard)) {
                                            cityName = CompanyService.provinceAndCity.getProvinces().get(s).getCitys().get(j).cName;
                                        }
                                    }

                                }

                            }
                        }

                    }
                    String areaText = provinceName + cityName;
                    Drop_down_custom areaDropDown = new Drop_down_custom(MyApplication.getContext(), linearLayout, areaTitle, areaText, areaColumnName, isreadOnly, false, false, color);
                    xialaliebiao.put(areaColumnName, areaDropDown);
                    // Taps reuse the single province/city picker that getinfo built. Its selection
                    // is written straight to "area" and "area2" in mmm.
                    areaDropDown.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String id) {
                            dropdowntags = id;
                            pvOptions.show();

                        }
                    });
                    n++;
                    break;
                // Dates are shown exactly as saved. The picker writes them back as yyyy-MM-dd.
                case "日期":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String dateTitle = stringStringMap.get("columnTitle");
                    String dateColumnName = stringStringMap.get("columnName");
                    String dateRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean dateRequired = false;
                    if (dateRequiredFlag != null) {
                        if (dateRequiredFlag.equals("1")) {
                            if (dateRequiredFlag.equals("1")) {
                                dateRequired = true;
                            }
                        }
                    }
                    String dateValue = columnInfos.get(dateColumnName);
                    if (dateValue == null || dateValue.equals("null")) {
                        dateValue = "";
                    }
                    Drop_down_custom dateDropDown = new Drop_down_custom(MyApplication.getContext(), linearLayout, dateTitle, dateValue, dateColumnName, isreadOnly, false, dateRequired, color);
                    dates.put(dateColumnName, dateDropDown);
                    dateDropDown.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String id) {
                            timetags = id;
                            pvTime.show();
                        }
                    });
                    n++;
                    break;
                case "复选框":
                    String checkboxTitle = stringStringMap.get("columnTitle");
                    String checkboxColumnName = stringStringMap.get("columnName");
                    String checkboxRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean checkboxRequired = false;
                    if (checkboxRequiredFlag != null) {
                        if (checkboxRequiredFlag.equals("1")) {
                            if (checkboxRequiredFlag.equals("1")) {
                                checkboxRequired = true;
                            }

                        }
                    }
                    // The saved value becomes "1" when it is "1" or the JSON text ["Y"]. Anything
                    // else becomes "0", including null and "[]".
                    String checkboxStored = columnInfos.get(checkboxColumnName);
                    String checkboxValue = "";
                    if (checkboxStored == null) {
                        checkboxValue = "0";
                    } else if (checkboxStored.equals("[]")) {
                        checkboxValue = "0";
                    } else if (checkboxStored.equals("1")) {
                        checkboxValue = "1";
                    } else if (checkboxStored.equals("[\"Y\"]")) {
                        checkboxValue = "1";
                    } else {
                        checkboxValue = "0";
                    }
                    // Unlike the other kinds, the divider is added after the value is worked out.
                    // It still comes before the checkbox on screen.
                    new Divder(MyApplication.getContext(), linearLayout);
                    Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, checkboxTitle, checkboxColumnName, checkboxValue, isreadOnly, checkboxRequired, layoutInflater, color);
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        // A checked box is stored as "1", and an unchecked one as the empty
                        // string, not "0". The checkbox widget is not kept in any lookup map.
                        @Override
                        public void ret(String data, String columnname) {
                            String data1 = "";
                            if (data.equals("1")) {
                                data1 = "1";
                            }
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data1);
                            } else {
                                columnInfo.put(columnname, data1);
                            }

                        }
                    });
                    n++;
                    break;
                case "验证码":
                    // n is raised before the widget is built, unlike most cases. This has no
                    // effect on the output, since only the option-list divider test reads n.
                    n++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String codeTitle = stringStringMap.get("columnTitle");
                    String codeColumnName = stringStringMap.get("columnName");
                    String codeRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean codeRequired = false;
                    if (codeRequiredFlag != null) {
                        if (codeRequiredFlag.equals("1")) {
                            if (codeRequiredFlag.equals("1")) {
                                codeRequired = true;
                            }
                        }
                    }
                    String codeInfo = columnInfos.get(codeColumnName);
                    // The saved value is parsed into a WorkCode holding code and vrycode. When the
                    // result is null, the field starts empty and unverified.
                    WorkCode workCode = JsonUtil.parser(codeInfo, WorkCode.class);
                    boolean verified = false;
                    String codeValue = "";
                    if (workCode != null) {
                        codeValue = workCode.code;
                        if (workCode.vrycode != null) {
                            // The code widget's mode depends only on whether the saved value has a
                            // vrycode. Otherwise it shows the saved code.
                            verified = true;
                        }
                    }
                    Code code = new Code(MyApplication.getContext(), linearLayout, codeTitle, codeColumnName, isreadOnly, codeValue, verified, codeRequired, color);
                    codes.put(codeColumnName, code);
                    code.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);

                            } else {
                                columnInfo.put(columnname, data);
                            }

                        }
                    });
                    break;
                case "小数":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String decimalTitle = stringStringMap.get("columnTitle");
                    String decimalColumnName = stringStringMap.get("columnName");
                    String decimalRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean decimalRequired = false;
                    if (decimalRequiredFlag != null) {
                        if (decimalRequiredFlag.equals("1")) {
                            if (decimalRequiredFlag.equals("1")) {
                                decimalRequired = true;
                            }
                        }
                    }
                    String decimalInfo = columnInfos.get(decimalColumnName);
                    if (decimalInfo == null || decimalInfo.equals("null")) {
                        decimalInfo = "";
                    }
                    // Decimal fields pass the same flag arguments as regex fields. They differ
                    // from number fields only in which of the two booleans after the -1 is true.
                    Text_custom text_custom5 = new Text_custom(MyApplication.getContext(), linearLayout, decimalTitle, decimalInfo, -1, false, true, decimalColumnName, isreadOnly, true, decimalRequired, color);
                    textType.put(decimalColumnName, text_custom5);
                    text_custom5.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }
                        }
                    });
                    n++;
                    break;
                case "评星":
                    n++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String starTitle = stringStringMap.get("columnTitle");
                    String starColumnName = stringStringMap.get("columnName");
                    String starExtraData = stringStringMap.get("extraData");
                    String starRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean starRequired = false;
                    if (starRequiredFlag != null) {
                        if (starRequiredFlag.equals("1")) {
                            if (starRequiredFlag.equals("1")) {
                                starRequired = true;
                            }
                        }
                    }
                    // The maximum star count comes from the type in extraData: "1" gives 3, "2"
                    // gives 5, and any other integer is used as it is. A null result or a missing
                    // type leaves 0. A type that is not an integer makes parseInt throw.
                    int maxStar = 0;
                    Xingxing xingxing = JsonUtil.parser(starExtraData, Xingxing.class);
                    if (xingxing != null) {
                        if (xingxing.type != null) {
                            maxStar = Integer.parseInt(xingxing.type);
                            if (maxStar == 1) {
                                maxStar = 3;
                            } else if (maxStar == 2) {
                                maxStar = 5;
                            }
                        }
                    }
                    String starValue = columnInfos.get(starColumnName);
                    if (starValue == null || starValue.equals("") || starValue.equals("null")) {
                        starValue = "0";
                    }
                    // The stored rating must be an integer string. Null, empty or a JSON null
                    // counts as 0.
                    int commentNum = Integer.parseInt(starValue);
                    WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, starTitle, starColumnName, "", isreadOnly, commentNum, maxStar, layoutInflater, starRequired, color);
                    // The chosen count is stored as decimal text, so 4 becomes "4". The star
                    // widget is not kept in any lookup map.
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String columnname, int cc) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, cc + "");
                            } else {
                                columnInfo.put(columnname, cc + "");
                            }
                        }
                    });
                    break;
                case "多行文本":

                    new Divder(MyApplication.getContext(), linearLayout);
                    String multilineTitle = stringStringMap.get("columnTitle");
                    String multilineColumnName = stringStringMap.get("columnName");
                    String multilineRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean multilineRequired = false;
                    if (multilineRequiredFlag != null) {
                        if (multilineRequiredFlag.equals("1")) {
                            if (multilineRequiredFlag.equals("1")) {
                                multilineRequired = true;
                            }
                        }
                    }
                    String multilineValue = columnInfos.get(multilineColumnName);
                    if (multilineValue == null || multilineValue.equals("null")) {
                        multilineValue = "";
                    }
                    // Multi-line fields pass the same Text_custom arguments as plain text fields.
                    Text_custom text_custom7 = new Text_custom(MyApplication.getContext(), linearLayout, multilineTitle, multilineValue, 1, false, false, multilineColumnName, isreadOnly, true, multilineRequired, color);
                    textType.put(multilineColumnName, text_custom7);
                    text_custom7.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }

                        }
                    });
                    n++;
                    break;
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String regexTitle = stringStringMap.get("columnTitle");
                    String regexColumnName = stringStringMap.get("columnName");
                    // Unlike the other kinds, the required flag comes from the "required"
                    // attribute, not "requiredForServicer".
                    String regexRequiredFlag = stringStringMap.get("required");
                    boolean regexRequired = false;
                    if (regexRequiredFlag != null) {
                        if (regexRequiredFlag.equals("1")) {
                            if (regexRequiredFlag.equals("1")) {
                                regexRequired = true;
                            }
                        }
                    }
                    String regexValue = columnInfos.get(regexColumnName);
                    // Only a missing value is blanked here, so a JSON null shows as the text null.
                    if (regexValue == null) {
                        regexValue = "";
                    }
                    Text_custom text_custom8 = new Text_custom(MyApplication.getContext(), linearLayout, regexTitle, regexValue, -1, false, true, regexColumnName, isreadOnly, true, regexRequired, color);
                    textType.put(regexColumnName, text_custom8);
                    text_custom8.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }

                        }
                    });
                    n++;
                    break;
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String numberTitle = stringStringMap.get("columnTitle");
                    String numberColumnName = stringStringMap.get("columnName");
                    String numberRequiredFlag = stringStringMap.get("requiredForServicer");
                    boolean numberRequired = false;
                    if (numberRequiredFlag != null) {
                        if (numberRequiredFlag.equals("1")) {
                            if (numberRequiredFlag.equals("1")) {
                                numberRequired = true;
                            }
                        }
                    }

                    String numberValue = columnInfos.get(numberColumnName);
                    if (numberValue == null || numberValue.equals("null")) {
                        numberValue = "";
                    }
                    // Number fields set the first boolean after the -1, where decimal and regex
                    // fields set the second.
                    Text_custom text_custom9 = new Text_custom(MyApplication.getContext(), linearLayout, numberTitle, numberValue, -1, true, false, numberColumnName, isreadOnly, true, numberRequired, color);
                    textType.put(numberColumnName, text_custom9);
                    text_custom9.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnname, String data) {
                            if (mmm.containsKey(columnname)) {
                                mmm.put(columnname, data);
                            } else {
                                columnInfo.put(columnname, data);
                            }
                        }
                    });
                    n++;
                    break;
            }
        }
    }

    /**
     * Option entries for the most recent option-list tap. It is rebuilt on every tap.
     */
    private ArrayList<CardBean> cardItem;

    /**
     * Numbers the options from 1 in the map's order and keeps the name and id in each CardBean.
     * For example, {Red->7, Blue->9} gives (1, Red, 7) and (2, Blue, 9).
     */
    private void getCarDataCustom(Map<String, String> maps) {
        cardItem = new ArrayList<>();
        int i = 0;
        for (String s : maps.keySet()) {
            i++;
            String values = maps.get(s);
            cardItem.add(new CardBean(i, s, values));
        }

    }

    private OptionsPickerView pvCustomOptions;

    /**
     * Builds a new option picker over cardItem for each tap. On selection it finds the widget
     * whose key equals dropdowntags, relabels it with the chosen entry's getCardNo() text, and
     * stores the entry's value through the same top-level test as the widget callbacks.
     */
    private void initCustomOptionPicker(final ArrayList<CardBean> cardItem) {
        pvCustomOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                for (String s : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(s)) {
                        xialaliebiao.get(s).setText(cardItem.get(options1).getCardNo());
                        if (mmm.containsKey(s)) {
                            mmm.put(s, cardItem.get(options1).value);
                        } else {
                            columnInfo.put(s, cardItem.get(options1).value);
                        }

                    }
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                TextView ivCancel = v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finish asks the picker for its current selection through returnData,
                        // then closes it. Cancel only closes it.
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

        pvCustomOptions.setPicker(cardItem);//添加数据
    }

    /**
     * Two-level picker over options1Items and options2Items. Its indices also index provinces
     * directly, which relies on initOptionData keeping the same order. The label is the province
     * name plus the city name, so indices (2, 0) give the third province followed by its first
     * city. The ids go straight into mmm as "area" and "area2", without the top-level test. With
     * no city index, "area2" is set to null.
     */
    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String tx = options1Items.get(options1).getPickerViewText()
                        + (option2 >= 0 ? options2Items.get(options1).get(option2) : "");


                for (String s : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(s)) {
                        xialaliebiao.get(s).setText(tx);
                        provinceId = provinces.get(options1).getpId();
                        mmm.put("area", provinceId);
                        if (option2 >= 0) {
                            cityId = provinces.get(options1).getCitys().get(option2).cId;

                            mmm.put("area2", cityId);
                        } else {
                            mmm.put("area2", null);
                        }
                    }
                }


            }
        }).setTitleText("选择地址").setContentTextSize(20).setDividerColor(Color.BLACK).setSelectOptions(0, 1).setBgColor(Color.WHITE).setTitleBgColor(Color.WHITE).
                setTitleColor(Color.BLACK).setCancelColor(Color.BLACK).setSubmitColor(Color.BLACK).setTextColorCenter(Color.BLACK).isCenterLabel(false).build();
        // Data is set only when both lists have entries. Otherwise the picker is built with no
        // data.
        if (options1Items.size() > 0 && options2Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items);//二级选择器
        }

    }


    /**
     * Reads the shared province/city data once per view. Later changes to
     * CompanyService.provinceAndCity reach this picker only when the view is built again.
     */
    private void getinfo() {
        parser = CompanyService.provinceAndCity;
        initOptionData();
        initOptionPicker();
    }

    private void initOptionData() {
        // A null province list leaves both option lists empty, so initOptionPicker sets no data.
        provinces = parser.getProvinces();
        if (provinces == null) return;
        // A view built again for the same fragment fills the lists anew.
        options1Items.clear();
        options2Items.clear();
        // Each ProvinceBean id is its list index, so picker index i stands for provinces.get(i).
        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            options1Items.add(new ProvinceBean(i, provinces.get(i).getpName(), "描述部分", "其他数据"));
        }
        // This loop runs over the same provinces in the same order, so options2Items.get(i) holds
        // the cities of provinces.get(i).
        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            for (int c = 0; c < provinces.get(i).getCitys().size(); c++) {//遍历该省份的所有城市
                cName = provinces.get(i).getCitys().get(c).cName;
                cityList.add(cName);//添加城市
            }

            options2Items.add(cityList);
        }
    }


    /**
     * Builds the one date picker shared by all date fields. It works to the day, opens at today's
     * date, and is limited to a fixed range.
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String ss = "2000-12-12 00:00:00";
        // The start bound is parsed from text. Splitting on "-" gives the year, the month, and a
        // piece holding the day and the time. The month is lowered by one because Calendar months
        // count from 0, so "12" becomes 11. The day is the first two characters of the third
        // piece.
        String[] ins = ss.split("\\-");
        startDate.set(Integer.parseInt(ins[0]), Integer.parseInt(ins[1]) - 1, Integer.parseInt(ins[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the last month of the year in Calendar's zero-based count.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the widget whose column equals timetags is updated. The stored value is the
                // same yyyy-MM-dd text that is shown.
                for (String s1 : dates.keySet()) {
                    if (timetags.equals(s1)) {
                        dates.get(s1).setText(getTime(date));
                        if (mmm.containsKey(s1)) {
                            mmm.put(s1, getTime(date));
                        } else {
                            columnInfo.put(s1, getTime(date));
                        }

                    }
                }
            }
        })

                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();


    }

    /**
     * Formats to year-month-day with a new formatter on every call, using the default locale.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Either event reloads the record and the template on the main thread, which rebuilds the
     * form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderCompanyxiugai event) {
        getCompanyInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderCid event) {
        getCompanyInfo();
    }

    /**
     * Unregistering here pairs with the guarded register in onCreateView. A submit that is still
     * running is cancelled with interrupt, so its onPostExecute does not run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (async != null) {
            if (async.getStatus() == AsyncTask.Status.RUNNING) {
                async.cancel(true);
            }
        }


    }

    /**
     * Saves the shared province/city data so that onCreateView can put it back when the fragment
     * is recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("company", CompanyService.provinceAndCity);

    }
}
