/*
 * Shows one record of a ticket's custom form as a column of widgets, lets the user edit it, and
 * posts it back to the server. The records and the field definitions arrive as JSON intent extras,
 * and createLayout builds one widget per definition. Each widget's callback writes into frominfo,
 * which is the selected record map itself. Drop-down and date fields share one options picker and
 * one time picker, and dropdowntags and timetags name the column being edited. After a successful
 * submit, getJobInfo reloads the ticket and Customfile reloads its field definitions; both are
 * cached in the database and in WorkorderInfo_fragment's shared map and list, and initworkinfo
 * then closes the activity. A reply status of 02 in any of these three steps renews the passphrase
 * through ApplyPassphrasema and repeats that same step.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom_two;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields so the anonymous callbacks made in createLayout, the two pickers and the
 * network reply handlers can all reach frominfo, the widget maps and the dialog views.
 */
public class WorkFormInfo extends BaseActivity {


    private View goback;
    private TextView tiele;
    /**
     * Name of the form table, sent as TableName in submit; each case in createLayout declares its
     * own local columnName, which hides this field inside that case.
     */
    private String columnName;
    /**
     * Raw JSON of all records from the "infomap" extra, parsed once into infomap in onCreate.
     */
    private String infomaps;
    private CheckBox checkBox;
    private Button but;
    //判断是否提交成功
    private ImageView digimage;
    //正在转圈的progressbar
    private ProgressBar digpro;
    //提示的文字
    private TextView t2;
    //提交的dialog
    private AlertDialog dialog;
    //数据库
    DatabaseManger databaseManger;
    //时间选择器和下拉选择
    private ArrayList<CardBean> cardItem;
    private TimePickerView pvTime;
    private OptionsPickerView pvCustomOptions;
    /**
     * Column of the date field whose picker is open; that field's callback sets it before
     * pvTime.show, so the one shared time picker knows which field to update.
     */
    private String timetags;
    /**
     * Column of the drop-down whose picker is open; set before the picker is rebuilt and shown,
     * and read by onOptionsSelect.
     */
    private String dropdowntags;
    /**
     * Raw JSON of the field definitions; each definition supplies columnType, columnName,
     * columnTitle, readOnly and required, plus options or extraData for some types.
     */
    private String listmaps;
    /**
     * Null for ordinary forms. When present it hides the claim checkbox, makes number and decimal
     * edits recompute the total, and adds type=15 to the submit URL; the value "1" also hides the
     * submit button.
     */
    private String paystart;
    /**
     * These three hold column names, not amounts: they are keys into frominfo and textType for the
     * price, the quantity and their total.
     */
    public String product_price;
    public String product_num;
    public String product_sum;
    /**
     * Agent id already on the ticket, from the "sid" extra; null or empty means nobody holds it.
     */
    private String serviceId;
    /**
     * True when the ticket is unassigned, is assigned to the current user, or the role's admin
     * flag is "1"; a field is editable only when this is true and its readOnly is "0".
     */
    private boolean modfiy;
    /**
     * Claim choice from the checkbox: null until the user toggles it, the current uid when
     * checked, or the marker "false" when unchecked; submit reads it to choose the sid it sends.
     */
    private String sId;
    private View status_bar;
    private View queren_service;

    //日期和下拉列表
    Map<String,Drop_down_custom> dates=new HashMap<>();
    /**
     * Drop-down widgets by column name; onOptionsSelect finds the open one here through
     * dropdowntags.
     */
    Map<String,Drop_down_custom> xialaliebiao=new HashMap<>();
    //当前表单在infomap中的下标
    int Itemcount;
    //文本
    Map<String,Text_custom_two> textType=new HashMap<>();
    /**
     * Text_custom widgets of the text and multi-line types, by column name; number and decimal
     * widgets go into textType, where the total calculation looks up the total field.
     */
    Map<String,Text_custom> textType1=new HashMap<>();

    /**
     * parse and par are used only for their runtime class, ArrayList, which tells JsonUtil.parser
     * what to build in onCreate.
     */
    public List<Map<String, String>> parse = new ArrayList<>();
    public List<Map<String, String>> par = new ArrayList<>();
    public List<Map<String, String>> listmap=new ArrayList<>();
    /**
     * All records of the form, one map per record; only the record at Itemcount is shown and
     * edited.
     */
    public List<Map<String, String>> infomap = new ArrayList<>();
    /**
     * The record at Itemcount inside infomap, not a copy, so every callback that writes here also
     * changes that list entry; submit serializes this map as Data.
     */
    Map<String, String> frominfo;

    private LinearLayout linearLayout;

    /**
     * The extras are read before super.onCreate, and initTimePicker and createLayout run after it;
     * createLayout needs linearLayout and modfiy from initView, and the date callbacks need pvTime
     * from initTimePicker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_form_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        ActivityColleror2.addActivitymain(this);

        Intent intent = this.getIntent();
        // The "tid" extra is the record's index in infomap, 0 by default; an index outside the
        // list makes infomap.get throw.
        Itemcount = intent.getIntExtra("tid", 0);
        columnName = intent.getStringExtra("columnName");
        infomaps = intent.getStringExtra("infomap");
        listmaps = intent.getStringExtra("listmap");
        paystart = intent.getStringExtra("payStart");
        product_price = intent.getStringExtra("product_price");
        product_num = intent.getStringExtra("product_num");
        product_sum = intent.getStringExtra("product_sum");
        this.serviceId = intent.getStringExtra("sid");
        infomap = JsonUtil.parser(infomaps,parse.getClass());
        listmap = JsonUtil.parser(listmaps,par.getClass());
        frominfo = infomap.get(Itemcount);

        // initializeInstance receives the logged-in user name before getInstance is used;
        // getJobInfo and Customfile write through this instance.
        DatabaseManger.initializeInstance(MyApplication.getContext(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();

        super.onCreate(savedInstanceState);
        initTimePicker();
        createLayout();
    }

    @Override
    protected void initView() {

        goback = findViewById(R.id.goback);
        tiele = findViewById(R.id.title);
        but = findViewById(R.id.but);
        checkBox = findViewById(R.id.bangya_work_chec);
        queren_service=findViewById(R.id.queren_service);
        // With paystart present, the claim checkbox and the queren_service view are hidden.
        if (paystart!=null){
            checkBox.setVisibility(View.GONE);
            queren_service.setVisibility(View.GONE);
        }

        // Trace: serviceId equal to the current uid gives a pre-checked box and an editable form;
        // another agent's id without admin flag "1" makes the form read-only and clears and
        // disables both the box and the submit button; null or empty leaves it editable.
        if (serviceId!=null&&!serviceId.equals("")){
            if(serviceId.equals(LoginMessage.getInstance().uid)){
                // This runs before the listener below is attached, so pre-checking does not set
                // sId; submit then reaches its last branch and sends serviceId again as sid.
                checkBox.setChecked(true);
            }
            if(Role_authority.getInstance().admin.equals("1")||serviceId.equals(LoginMessage.getInstance().uid)){
                modfiy=true;
            }else {
                modfiy=false;
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                but.setEnabled(false);
            }
        }else {
            modfiy=true;
        }
        //是否领取 领取还是不
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a toggle made after initView lands here, because the listener is registered
                // after the pre-check above.
                if (isChecked) {

                    sId = LoginMessage.getInstance().uid;

                } else {

                    sId = "false";


                }

            }
        });



        but.setOnClickListener(onClick);
        goback.setOnClickListener(onClick);

        linearLayout= findViewById(R.id.workorderlayout);
        // paystart "1" hides the submit button, so the form can be viewed but not sent.
        if(paystart!=null&&paystart.equals("1")) {
            but.setVisibility(View.GONE);
        }
    }

    /**
     * 这里动态添加自定义控件
     */
    private void createLayout() {
        // Existing children are removed first, so a second call does not stack another copy of the
        // form.
        linearLayout.removeAllViews();
        // count is the number of fields handled so far; only the drop-down case reads it, to skip
        // the Divder in front of the first field.
        int count=0;
        for (int i=0;i<listmap.size();i++) {
            Map<String,String> map =  listmap.get(i);
            String readOnly = map.get("readOnly");
            boolean editable;
            //判断是否有编辑权限或者这个字段是否有编辑权限
            if(modfiy==true&&readOnly.equals("0")) {
                editable = true;
            }else {
                editable = false;
            }
            String columnType=map.get("columnType");
            //所有控件添加进布局中
            switch (columnType) {
                case "文本":{
                    new Divder(WorkFormInfo.this,linearLayout);
                    String columnTitle= map.get("columnTitle");
                    String columnName=  map.get("columnName");
                    String required=map.get("required");
                    boolean states=false;
                    // states marks the field as required and is true only when required is "1";
                    // the same test repeats in every case below.
                    if (required!=null&&required.equals("1")&&required.equals("1")){
                        states=true;
                    }
                    String information=infomap.get(Itemcount).get(columnName);

                    // This call and the one in the multi-line case differ only in passing -1 here
                    // and 1 there.
                    Text_custom text_custom=new Text_custom(WorkFormInfo.this,linearLayout,columnTitle, information,-1,
                            false,false,columnName,editable,true,states,"#6e6e6e");
                    textType1.put(columnName,text_custom);
                    // Each edit is written straight into frominfo under the field's column name.
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String information) {
                            frominfo.put(columnName,information);
                        }
                    });
                    count++;
                }break;
                case "多行文本":{
                        new Divder(WorkFormInfo.this,linearLayout);
                    String columnTitle= map.get("columnTitle");
                    String columnName=  map.get("columnName");

                    String required=map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    String information=infomap.get(Itemcount).get(columnName);
                    final Text_custom text_custom=new Text_custom(WorkFormInfo.this,linearLayout,columnTitle, information,1,
                            false,false,columnName,editable,true,states,"#6e6e6e");
                    textType1.put(columnName,text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columnName, String information) {
                            frominfo.put(columnName,information);
                        }
                    });
                    count++;
                }break;
                case "数字": {
                    new Divder(WorkFormInfo.this,linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");

                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    String information = infomap.get(Itemcount).get(columnName);

                    // Number fields pass true then false in the two flags after -1, decimal fields
                    // false then true; both kinds go into textType so the total field can be
                    // found.
                    final Text_custom_two text_custom2 = new Text_custom_two(WorkFormInfo.this, linearLayout, columnTitle, information,
                            -1, true, false, columnName, editable, true, states, "#6e6e6e");
                    textType.put(columnName, text_custom2);
                    text_custom2.setReturninter(new Text_custom_two.Returninter() {
                        @Override
                        public void ret(String columnName, String information) {
                            BigDecimal bigDecimal;
                            BigDecimal bigDecimal2;
                            BigDecimal bigDecimal3;
                            frominfo.put(columnName, information);
                            // Only forms with paystart recompute, and any number or decimal edit
                            // other than the total itself triggers it, so a typed total stands
                            // until another such field changes. Empty price or quantity counts as
                            // 0.00. Example: price "12.5" and quantity "3" give 37.5, stored and
                            // shown as "37.50"; "1.239" times "2" gives 2.478, cut to "2.47" by
                            // ROUND_DOWN.
                            if (paystart != null && !columnName.equals(product_sum) ) {
                                if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                    bigDecimal = new BigDecimal("0.00");
                                } else {
                                    bigDecimal = new BigDecimal(frominfo.get(product_price));
                                }
                                if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                    bigDecimal2 = new BigDecimal("0.00");
                                } else {
                                    bigDecimal2 = new BigDecimal(frominfo.get(product_num));
                                }
                                bigDecimal3 = new BigDecimal("" + bigDecimal.multiply(bigDecimal2));
                                if (product_sum != null) {
                                    frominfo.put(product_sum, "" + bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN));
                                    // The total's widget is looked up in textType, so the column
                                    // named by product_sum has to be a number or decimal field for
                                    // get to find it.
                                    textType.get(product_sum).editText.setText("" + bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN));
                                }
                            }
                        }
                    });
                    count++;
                }break;
                case "小数": {
                    new Divder(WorkFormInfo.this,linearLayout);
                    String columnTitle= map.get("columnTitle");
                    String columnName=  map.get("columnName");
                    String required=map.get("required");
                    boolean states=false;
                    if (required!=null&&required.equals("1")&&required.equals("1")){
                        states=true;
                    }
                    String information=infomap.get(Itemcount).get(columnName);
                    final Text_custom_two text_custom3=new Text_custom_two(WorkFormInfo.this,linearLayout, columnTitle,information,-1, false,
                            true,columnName, editable, true,states,"#6e6e6e");
                    textType.put(columnName,text_custom3);

                    // Same total calculation as the number case above.
                    text_custom3.setReturninter(new Text_custom_two.Returninter() {
                        @Override
                        public void ret(String columnName, String information) {
                            BigDecimal bigDecimal;
                            BigDecimal bigDecimal2;
                            BigDecimal bigDecimal3;
                            frominfo.put(columnName,information);
                            if (paystart != null && !columnName.equals(product_sum) ) {
                                if (frominfo.get(product_price) == null || frominfo.get(product_price).equals("")) {
                                    bigDecimal = new BigDecimal("0.00");
                                } else {
                                    bigDecimal = new BigDecimal(frominfo.get(product_price));
                                }
                                if (frominfo.get(product_num) == null || frominfo.get(product_num).equals("")) {
                                    bigDecimal2 = new BigDecimal("0.00");
                                } else {
                                    bigDecimal2 = new BigDecimal(frominfo.get(product_num));
                                }
                                bigDecimal3 = new BigDecimal("" + bigDecimal.multiply(bigDecimal2));
                                if (product_sum != null) {
                                    frominfo.put(product_sum, "" + bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN));
                                    textType.get(product_sum).editText.setText("" + bigDecimal3.setScale(2, BigDecimal.ROUND_DOWN));
                                }
                            }
                        }
                    });
                    count++;
                }break;
                case "下拉列表":{
                    // The Divder is skipped when the drop-down is the first field built.
                    if(count!=0) {
                        new Divder(WorkFormInfo.this, linearLayout);
                    }

                    final String columnTitle = map.get("columnTitle");
                    final String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    // options maps option key to label; maps reverses it to label to key, and
                    // LinkedHashMap keeps the JSON iteration order for the picker. Two options
                    // with the same label become one entry, the later key winning; options that
                    // fail to parse leave maps empty.
                    final Map<String, String> maps = new LinkedHashMap<>();
                    String options = map.get("options");
                    try {
                        JSONObject json = new JSONObject(options);
                        Iterator<String> stringIterator = json.keys();
                        while (stringIterator.hasNext()) {
                            String key = stringIterator.next();
                            maps.put(json.get(key).toString(), key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The record stores the option key, and the label to show is found by reverse
                    // lookup. Example: options {"a":"Red","b":"Blue"} with stored "b" gives info
                    // "Blue"; a stored value that matches no key shows an empty label.
                    String information = infomap.get(Itemcount).get(columnName);
                    String info = "";
                    Set<String> keys = maps.keySet();
                    for (String key : keys) {
                        if (maps.get(key).equals(information)) {
                            info = key;
                            break;
                        }
                    }

                    Drop_down_custom drop_down_custom = new Drop_down_custom(WorkFormInfo.this, linearLayout
                            , columnTitle,info, columnName, editable,false,states,"#6e6e6e");
                    xialaliebiao.put(columnName,drop_down_custom);
                    // The picker is rebuilt from this field's maps on every tap, because each
                    // drop-down has its own options while pvCustomOptions is a single shared
                    // field.
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String columnName) {

                            dropdowntags=columnName;
                            getCarDataCustom(maps);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }
                    });
                    count++;
                }break;
                case "日期": {
                    new Divder(WorkFormInfo.this, linearLayout);
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    String information = infomap.get(Itemcount).get(columnName);

                    Drop_down_custom  drop_down_custom = new Drop_down_custom(WorkFormInfo.this, linearLayout
                            , columnTitle, information, columnName, editable,false,states,"#6e6e6e");

                    // All date fields share pvTime; timetags tells its select listener which entry
                    // of dates to update.
                    dates.put(columnName,drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String columnName) {

                            timetags = columnName;
                            pvTime.show();
                        }
                    });

                    count++;
                }break;
                case "复选框":{

                    String columnTitle = map.get("columnTitle");
                    final String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    String information = infomap.get(Itemcount).get(columnName);

                    // The stored value is reduced to "1" or "0": "1", "true" and "[\"Y\"]" become
                    // "1", while null, "[]" and anything else become "0".
                    if((information==null)){
                        information="0";
                    }else if(information.equals("[]")||information.equals("flase")) {
                        information = "0";
                    }else if(information.equals("1")||information.equals("true")) {
                        information = "1";
                    } else if(information.equals("[\"Y\"]")||information.equals("true")){
                        information="1";
                    } else {
                        information="0";
                    }

                    new Divder(WorkFormInfo.this, linearLayout);
                    new Checkbox(WorkFormInfo.this,linearLayout,columnTitle,columnName,information,editable,states,getLayoutInflater(),"#6e6e6e").setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String information, String columnName) {
                            String inf="";
                            // Checked is stored as "1" and unchecked as an empty string, not as
                            // "0".
                            if(information.equals("1")){
                                inf="1";
                            }
                            frominfo.put(columnName,inf);
                        }
                    });
                    count++;
                }break;
                case "评星":{
                    // count is raised before the widget is built here, unlike the earlier cases;
                    // the drop-down case is the only reader, so the order changes nothing.
                    count++;
                    new Divder(WorkFormInfo.this, linearLayout);
                    final String title = map.get("columnTitle");
                    final String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }

                    String extra=map.get("extraData");
                    Xingxing xingxing=JsonUtil.parser(extra,Xingxing.class);
                    // Star count from extraData: type 1 gives 3 stars, type 2 gives 5, any other
                    // number is used as it is, and a missing type gives 0.
                    int count2=0;
                    if(xingxing!=null&&xingxing.type!=null) {
                        count2 = Integer.parseInt(xingxing.type);
                        if (count2 == 1) {
                            count2 = 3;
                        } else if (count2 == 2) {
                            count2 = 5;
                        }
                    }

                    String information2 = infomap.get(Itemcount).get(columnName);
                    // A missing or empty rating starts the widget at 0 stars.
                    if (information2==null||information2.equals("")) {
                        information2 ="0";
                    }
                    WuXingCustom wuXingCustom=new WuXingCustom(WorkFormInfo.this,linearLayout,title,columnName,"",editable,Integer.parseInt(information2),count2,getLayoutInflater(),states,"#6e6e6e");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String index, int count) {
                            // The rating is stored as decimal text under whatever key the widget
                            // passes back as index.
                            frominfo.put(index,""+count);
                        }
                    });
                }break;
                case "验证码":{
                    count++;
                    new Divder(WorkFormInfo.this, linearLayout);
                    String title = map.get("columnTitle");
                    final String columnName = map.get("columnName");
                    String required = map.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1") && required.equals("1")) {
                        states = true;
                    }
                    String code = infomap.get(Itemcount).get(columnName);
                    boolean codemy=false;
                    String vrycode="";
                    // The stored value is JSON: its code is shown, and codemy is true only when
                    // vrycode is present; when parser returns null the code stays empty and codemy
                    // false.
                    WorkCode workCode=JsonUtil.parser(code,WorkCode.class);
                    if(workCode!=null){
                        vrycode=workCode.code;
                        Object object=workCode.vrycode;
                        if(object!=null){
                            codemy=true;
                        }else {
                            codemy=false;
                        }
                    }
                    Code code1=new Code(WorkFormInfo.this,linearLayout,title,columnName,editable,vrycode,codemy,states,"#6e6e6e");
                    code1.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String s1, String s2) {
                            frominfo.put(s1,s2);
                        }
                    });
                }break;
                case "正则表达式":{
                    // Regular-expression fields add no widget and only raise count.
                    count++;
                }break;
            }
        }
    }


    /**
     * 提交控件选择的数据
     */
    public void submit(){
       // The progress dialog opens first and stays up until a reply handler here, or a later
       // refresh step, dismisses it.
       tintDialog("提交中...");

        final String url;
        // Claim rules apply only to forms without paystart. A checked box sends the current uid as
        // sid; otherwise a ticket held by another agent, or a box the user unticked, loses sid and
        // sname; in any other case sid is set to serviceId. Example: a ticket already mine with
        // the box untouched has sId null and serviceId equal to uid, so the last branch keeps sid
        // as my uid.
        if(paystart==null) {
            if (sId != null && !sId.equals("") && !sId.equals("false")) {
                frominfo.put("sid", sId);
            } else if (serviceId != null && !serviceId.equals("") && !serviceId.equals(LoginMessage.getInstance().uid)) {
                frominfo.remove("sid");
                frominfo.remove("sname");
            } else if (sId != null && sId.equals("false")) {
                frominfo.remove("sid");
                frominfo.remove("sname");
            } else {
                frominfo.put("sid", serviceId);
            }
            // Credentials go in the query string; the paystart variant below differs only by
            // adding type=15.
            url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT
                    +"UserName="+ LoginMessage.getInstance().username
                    +"&PassPhrase="+ APIddress.PASSPHRASEMA
                    +"&VendorID="+ LoginMessage.getInstance().companyid
                    +"&SupportID="+ LoginMessage.getInstance().uid;
        }else {
            url = APIddress.GONGDAN + APIddress.WORKFROMSUBMIT
                    +"UserName="+ LoginMessage.getInstance().username
                    +"&PassPhrase="+ APIddress.PASSPHRASEMA
                    +"&VendorID="+ LoginMessage.getInstance().companyid
                    +"&SupportID="+ LoginMessage.getInstance().uid
                    +"&type="+ 15;
        }
                // Body shape: {"tId":"<ticket id>","TableName":"<form
                // table>","Data":{...frominfo...}}, with only Data passed through
                // JsonUtil.objectToString.
                final String js="{\"tId\":"+'"'+ WorkOrderInfo_company.tid+'"'
                +','
                +"\"TableName\":"+'"'+ columnName+'"'+','
                +"\"Data\":"
                +com.example.administrator.bangya.utils.JsonUtil.objectToString(frominfo)+"}";
        System.out.println(js);

        // The POST runs in doInBackground; onPostExecute runs on the UI thread, where the dialog
        // views can be changed.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return InternetHelper.requestDataByPostGBK(url, js);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // An empty reply counts as a network failure: the dialog shows the message and
                // m_handler closes it after 1000 ms.
                if (s.equals("")) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    t2.setText("网络异常");

                    m_handler.sendEmptyMessageDelayed(1, 1000);

                } else {
                    // Everything before the last "APIResult;" is dropped and the rest is split on
                    // ';', so token 1 is the status and token 2 the message. Example:
                    // "...APIResult;01;Bad data" gives ["APIResult","01","Bad data"] and shows
                    // "Bad data"; with no third token the fallback text is shown.
                    String[] ss = s.split("APIResult;");
                    s = "APIResult;" + ss[ss.length - 1];
                    String[] sss = s.split("\\;");
                    if (sss.length > 1 && sss[1].equals("00")) {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.chenggong);
                        t2.setText("提交成功");
                        // The dialog stays open on success; getJobInfo and Customfile close it
                        // once the cached ticket is refreshed.
                        getJobInfo();
                    } else if(sss[1].equals("02")){
                        // Status 02: the passphrase is renewed, then the old dialog is closed and
                        // the whole submit runs again with a new one.
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(WorkFormInfo.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                // submit opens a new dialog, so this one is closed first.
                                dialog.dismiss();
                                submit();
                            }
                        });
                    }else {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(sss.length > 2 ? sss[2] : "服务器异常");
                        m_handler.sendEmptyMessageDelayed(1, 1000);
                    }

                }
            }
        }.execute();
    }




    /**
     * Reloads the ticket after a successful submit: the reply is cached in the database and copied
     * into WorkorderInfo_fragment.map, and initworkcostom then moves on to Customfile. A "100"
     * reply from Workget is treated as a failed request; since the submit already went through,
     * the user only gets a toast and the dialog closes.
     */
    public void getJobInfo(){

        String url= APIddress.GONGDAN+ APIddress.WORKORDERINFO+"UserName="+ LoginMessage.getInstance().username
                +"&PassPhrase="+ APIddress.PASSPHRASEMA
                +"&VendorID="+ LoginMessage.getInstance().companyid
                +"&tId="+ WorkOrderInfo_company.tid+"&timestamp=";
        Workget workget=new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String s) {
                if (s.equals("100")) {
                    if(dialog!=null)
                    dialog.dismiss();
                    Utils.showShortToast(MyApplication.getContext(), "修改成功,网络异常未刷出新数据");

                } else {
                    String[] ss = s.split("APIResult;");
                    s = "APIResult;" + ss[ss.length - 1];
                    String[] sss = s.split("\\;");

                    if (sss[1].equals("00")) {
                        // The shared map is cleared before initworkcostom refills it, so keys
                        // missing from the new reply do not linger.
                        WorkorderInfo_fragment.map.clear();
                        // 13 is the length of "APIResult;00;", so this keeps the payload after the
                        // status and drops its last character.
                        String json = s.substring(13, s.length() - 1);
                        // The ticket's cached row is updated when selectid finds it and added
                        // otherwise.
                        if (databaseManger.selectid(WorkOrderInfo_company.tid + "")) {
                            databaseManger.updataworkcostom(json, WorkOrderInfo_company.tid + "");
                        } else {
                            databaseManger.addDataid(WorkOrderInfo_company.tid + "", json);
                        }
                        initworkcostom(json);
                    }else if(sss[1].equals("02")){
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(WorkFormInfo.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getJobInfo();
                            }
                        });
                    }else if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Copies each top-level key of the ticket JSON into WorkorderInfo_fragment.map as text, so
     * nested objects and arrays become their JSON text, then sets GoodsInfo.ist and loads the
     * field definitions for the ticket's ticketTemplateId. If the JSON fails to parse, the map
     * keeps what was added so far and Customfile still runs.
     */
    private void initworkcostom(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> stringIterator = jsonObject.keys();
            while (stringIterator.hasNext()){
                String columnName_= stringIterator.next();
                String info_=jsonObject.get(columnName_).toString();
                WorkorderInfo_fragment.map.put(columnName_,info_);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoodsInfo.ist=true;
        String tid=(String) WorkorderInfo_fragment.map.get("ticketTemplateId");
        Customfile(tid);

    }

    /**
     * 入口获取详情
     *
     */
    private void Customfile(final String tid) {
        // Fetches the field definitions of template tid for this ticket; the reply is parsed the
        // same way as in getJobInfo.
        String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES
                + "UserName=" + LoginMessage.getInstance().username
                + "&PassPhrase=" + APIddress.PASSPHRASEMA
                + "&VendorID=" + LoginMessage.getInstance().companyid
                + "&templateId=" + tid
                + "&SupportID=" + LoginMessage.getInstance().uid
                + "&tId=" + WorkOrderInfo_company.tid;
        Workget workget = new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String s) {

                // A "100" reply closes the dialog with a toast saying the change was saved but the
                // data needs refreshing.
                if (s.equals("100")) {
                    Utils.showShortToast(MyApplication.getContext(),"修改成功,网络出现异常请重新刷新数据");
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                } else {
                    String[] ss = s.split("APIResult;");
                    s = "APIResult;" + ss[ss.length - 1];
                    String[] sss = s.split("\\;");
                    // On success the payload after "APIResult;00;" (its final character dropped,
                    // as in getJobInfo, so any ';' inside the JSON stays) is cached as the
                    // ticket's field definitions, and the list is rebuilt, which also closes the
                    // activity.
                    if (sss[1].equals("00")) {
                        Utils.showShortToast(MyApplication.getContext(),"修改成功");
                        String json = s.substring(13, s.length() - 1);
                        databaseManger.updataworkinfo(json, WorkOrderInfo_company.tid + "");
                        initworkinfo(json);
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                    } else if(sss[1].equals("02")){
                        // Status 02 renews the passphrase and retries with the same tid.
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        applyPassphrasema.apply(WorkFormInfo.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                Customfile(tid);
                            }
                        });
                    }else if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 出解析
     */
    private void initworkinfo(String s) {
        JSONArray array;
        JSONObject jsonObject;
        // The shared list is cleared first; each array element becomes a LinkedHashMap so the key
        // order of its definition is kept.
        WorkorderInfo_fragment.list.clear();
        try {
            array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                jsonObject = new JSONObject(array.get(i).toString());
                Iterator<String> keys = jsonObject.keys();
                Map<String, String> stringMap = new LinkedHashMap<>();
                while (keys.hasNext()) {
                    String name = keys.next();
                    String message = jsonObject.get(name).toString();
                    stringMap.put(name, message);
                }
                WorkorderInfo_fragment.list.add(stringMap);
            }
            // The activity closes only after every element has parsed; on a JSON error the list
            // keeps the entries added so far and the activity stays open.
            Utils.finish(WorkFormInfo.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 延时关闭提交对话框
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only message 1, which the failure paths of submit send after 1000 ms, closes the
            // dialog; returning false lets the Handler's own handleMessage run as well.
            if (dialog != null && message.what == 1) {
                dialog.dismiss();
            }
            return false;
        }
    });

    /**
     * 点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // One listener serves the back view and the submit button, which are told apart by id.
            if (view.getId() == goback.getId()) {

                Utils.finish(WorkFormInfo.this);

            }else if (view.getId() == but.getId()) {
                submit();
            }

        }

    };
    /**
     * 下拉选项卡
     */
    private void getCarDataCustom(Map<String, String> maps) {
        // A new list replaces cardItem on every call. Entries follow maps' order and are numbered
        // from 1, so picker position i is entry i of this list.
        Set<String> keys = maps.keySet();

        cardItem = new ArrayList<>();
        int index = 0;
        for (String key : keys) {
            index++;
            cardItem.add(new CardBean(index, key, maps.get(key)));
        }

    }

    private void initCustomOptionPicker(ArrayList<CardBean> cardItem) {//条件选择器初始化，自定义布局

        //条件选择器
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Set<String> keys = xialaliebiao.keySet();
                // Only the drop-down named by dropdowntags is updated: its label is shown and the
                // option value is stored in frominfo under that column.
                for (String key : keys) {
                    if(dropdowntags.equals(key)){
                        // Here the parameter cardItem and the field are the same list, since the
                        // only caller passes the field.
                        xialaliebiao.get(key).setText(WorkFormInfo.this.cardItem.get(options1).getCardNo());
                        frominfo.put(key,WorkFormInfo.this.cardItem.get(options1).value);
                    }
                }
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final TextView ivCancel = v.findViewById(R.id.iv_cancel);

                        // tv_finish hands the selection back through returnData and then closes;
                        // iv_cancel closes without calling returnData.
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
        // Positions in this list are what onOptionsSelect receives as options1.
        pvCustomOptions.setPicker(cardItem);
    }

    /**
     * 拿到时间转化標準格式
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示

        // A new SimpleDateFormat is made for each call, and the same text is shown in the field
        // and stored in frominfo.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 日期选择器
     */
    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        // The start is parsed from the string: the year, then the month minus 1 because Calendar
        // months count from 0, then the first two characters of the day part, which also carries
        // the time.
        Calendar startDate = Calendar.getInstance();
        String data="2000-12-12 00:00:00";
        String[] split = data.split("\\-");
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1])-1, Integer.parseInt(split[2].substring(0,2)));
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the last month of the year, because Calendar counts months from 0.
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the date field named by timetags is updated; the picker opens at the
                // current time, set through selectedDate.
                Set<String> keys = dates.keySet();
                for (String key : keys) {
                    if(timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)//默认全部显示
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    /**
     * 统计分析
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports the page resume to the Umeng analytics agent, paired with the pause reported in
        // onPause.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 提交反馈的提示框
     *
     */
    private void tintDialog(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);

        // show comes before the window changes below, and the window's attributes are read after
        // it.
        dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
        Window window = dialog.getWindow();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide screen gives 1080 × 0.42 = 453.6, cut to 453 by the int cast.
        p.width = (int) (d.getWidth() * 0.42); // 宽度设置为屏幕的0.42
        window.setAttributes(p);
        // The dialog cannot be dismissed by the user. It closes only via m_handler, the passphrase
        // retry of submit, getJobInfo, Customfile or onDestroy.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // t2, digimage and digpro are reassigned on each call, so submit's handlers always update
        // the newest dialog.
        t2 = view.findViewById(R.id.text2);
        digimage = view.findViewById(R.id.imageto);
        digpro = view.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, and closes a dialog still showing, since its
        // window belongs to this activity.
        ActivityColleror2.removeActivitymain(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
