/*
 * Builds an edit form from a JSON list of field descriptors passed in the intent, and when
 * submitted returns the values the user entered. Only descriptors whose readOnly is "0" get a
 * widget: a text, number, decimal or multi-line input, a drop-down, or a date field. Every widget
 * writes into the shared frominfo map. Text inputs do this through their own callbacks, drop-downs
 * through an options picker rebuilt on each tap, and dates through one time picker created in
 * initView. Drop-down and date widgets are kept in maps keyed by column name, so a shared picker
 * can find the widget that opened it from the stored tag. Submit serializes frominfo, plus "sid"
 * when the checkbox is checked, and returns it with result code 60.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result contract is result code 60 with a JSON string in the extra "frominfo". The back path
 * goes through Utils.finish and never calls setResult here.
 */
public class WorkGoods_edit_act extends BaseActivity implements View.OnClickListener {

    private View status_bar, goback;
    private OptionsPickerView pvCustomOptions;
    private Button tijiao;
    /**
     * Starts from the "isqueren" intent extra and then follows the checkbox. If it is true at
     * submit, "sid" is set to the logged-in user's uid.
     */
    private boolean isqueren;
    /**
     * Drop-down widgets keyed by columnName. The options picker updates the entry whose key equals
     * dropdowntags.
     */
    Map<String, Drop_down_custom> xialaliebiao = new HashMap<>();
    private LinearLayout linearLayout;
    /**
     * Options of the drop-down tapped last, rebuilt on every tap. The picker's selected index
     * points into this list.
     */
    private ArrayList<CardBean> cardItem;
    /**
     * Tag passed back by the tapped drop-down widget. It is matched against the keys of
     * xialaliebiao.
     */
    private String dropdowntags;
    private TimePickerView pvTime;
    /**
     * Tag passed back by the tapped date widget. It is matched against the keys of dates.
     */
    private String timetags;
    private String listmaps;
    /**
     * Date widgets keyed by columnName, updated by the single shared time picker.
     */
    Map<String, Drop_down_custom> dates = new HashMap<>();
    /**
     * Maps column name to entered value. Only fields the user actually set appear, and a text
     * field that is cleared is removed again.
     */
    Map<String, String> frominfo = new HashMap<>();
    public List<Map<String, String>> par = new ArrayList<>();
    /**
     * Parsed field descriptors. createLayout reads the keys readOnly, columnType, columnTitle,
     * columnName and required, plus options for drop-downs.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    public List<Map<String, String>> parse = new ArrayList<>();

    /**
     * Becomes true once any descriptor has readOnly "0". If it is still false after layout, the
     * submit button text is changed.
     */
    private boolean isZiduan;
    private CheckBox checkBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);// 设置透明状态栏
        ActivityColleror2.addActivitymain(this);
        setContentView(R.layout.activity_work_goods_edit_act);
        //拿到传过来的json数据
        Intent intent = getIntent();
        // listmap and isqueren are filled before super.onCreate runs, so any view setup that call
        // triggers already sees them.
        listmaps = intent.getStringExtra("listmap");
        isqueren = intent.getBooleanExtra("isqueren", false);
        // The parse target is the runtime class of par, which is ArrayList, so listmap is replaced
        // by the parsed list.
        listmap = JsonUtil.parser(listmaps, par.getClass());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        //返回
        goback = findViewById(R.id.goback);
        goback.setOnClickListener(this);
        //提交
        tijiao = findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        //存放字段区域
        linearLayout = findViewById(R.id.lay_main);
        //选择框
        checkBox = findViewById(R.id.bangya_work_chec);
        // The checkbox starts in the state passed by the caller.
        if (isqueren) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Keeps isqueren in step with the checkbox; the early return changes nothing.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isqueren = true;
                    return;
                }else{
                    isqueren = false;
                }
            }
        });
        // The layout is built before the time picker exists. That is fine because pvTime is only
        // used when a date widget is tapped.
        createLayout();
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        //点击触发返回
        if (v.getId() == R.id.goback) {
            Utils.finish(this);
        } else if (v.getId() == R.id.tijiao) {
            //对sid进行判断
            if (isqueren) {
                frominfo.put("sid", LoginMessage.getInstance().uid);
            }
            Intent intent = new Intent();
            // For example, typing "ok" into a column named remark and checking the box yields a
            // JSON object holding remark=ok and sid.
            intent.putExtra("frominfo", JsonUtil.objectToString(frominfo));
            // The caller has to check for result code 60 to read "frominfo".
            setResult(60, intent);
            finish();
            // Passing 0, 0 turns off the exit animation.
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Walks the descriptors in order, skips read-only ones, and dispatches on the Chinese type
     * labels: text, number, decimal, multi-line text, drop-down list and date.
     */
    private void createLayout() {
        // Clearing first means a second call rebuilds the form instead of adding duplicate
        // widgets.
        linearLayout.removeAllViews();
        String title;
        String columnName;
        String required;
        // Counts the widgets added so far. Only the drop-down case reads it, to skip the divider
        // when it is the first widget.
        int point = 0;
        for (int i = 0; i < listmap.size(); i++) {
            //每一个字段集合
            Map<String, String> stringStringMap = listmap.get(i);
            //能否进行编辑
            String readOnly = stringStringMap.get("readOnly");
            // Any value other than "0" skips the field, so it gets no widget and can never reach
            // frominfo.
            if (readOnly.equals("0")) {
                //编辑的就是0
                isZiduan = true;

            } else {
                //不能编辑的
                continue;
            }
            // A columnType that matches no case adds nothing, but isZiduan has already been set
            // for it.
            switch (stringStringMap.get("columnType")) {
                case "文本": {
                    new Divder(MyApplication.getContext(), linearLayout);
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    // The four text-like cases differ only in the fourth to sixth constructor
                    // arguments: -1/false/false here, -1/true/false for number, -1/false/true for
                    // decimal, and 1/false/false for multi-line.
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, title, "", -1, false, false, columnName, true, true, false, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columns, String value) {
                            // Typing "ab" stores columnName=ab. Clearing the field removes the
                            // key, so an empty field is left out of the result rather than sent as
                            // "".
                            frominfo.put(columns, value);
                            if (value.equals("")) {
                                frominfo.remove(columns);
                            }
                        }
                    });
                    point++;
                    break;
                }
                case "数字": {
                    new Divder(MyApplication.getContext(), linearLayout);
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, title, "", -1, true, false, columnName, true, true, false, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columns, String value) {
                            frominfo.put(columns, value);
                            if (value.equals("")) {
                                frominfo.remove(columns);
                            }
                        }
                    });
                    point++;
                    break;
                }
                case "小数": {
                    new Divder(MyApplication.getContext(), linearLayout);
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, title, "", -1, false, true, columnName, true, true, false, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columns, String value) {
                            frominfo.put(columns, value);
                            if (value.equals("")) {
                                frominfo.remove(columns);
                            }
                        }
                    });
                    point++;
                    break;
                }
                case "多行文本": {
                    new Divder(MyApplication.getContext(), linearLayout);
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, title, "", 1, false, false, columnName, true, true, false, "#333333");
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String columns, String value) {
                            frominfo.put(columns, value);
                            if (value.equals("")) {
                                frominfo.remove(columns);
                            }
                        }
                    });
                    point++;
                    break;
                }
                case "下拉列表": {

                    // The other types always add a divider first. A drop-down skips it when point
                    // is 0, meaning nothing has been added above it yet.
                    if (point != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    // Maps each option's display text (the JSON value) to its JSON key, in the
                    // JSON iteration order. For options {"1":"High","2":"Low"} it becomes High→1,
                    // Low→2. If two keys share the same text, the later key replaces the earlier
                    // one.
                    Map<String, String> pathmap = new LinkedHashMap<>();
                    String options = stringStringMap.get("options");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(options);
                        Iterator iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String next = (String) iterator.next();
                            String s = jsonObject.get(next).toString();
                            pathmap.put(s, next);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //所属模块
                    Drop_down_custom drop = new Drop_down_custom(MyApplication.getContext(), linearLayout, title, "", columnName, true, false, false, "#333333");
                    // A second descriptor with the same columnName replaces the earlier widget in
                    // this map.
                    xialaliebiao.put(columnName, drop);
                    drop.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            dropdowntags = tag;
                            // The option list and the picker are rebuilt from this field's own
                            // pathmap on every tap. That way the shared picker always shows the
                            // options of the field that was tapped.
                            getCarDataCustom(pathmap);
                            initCustomOptionPicker(cardItem);
                            pvCustomOptions.show();
                        }
                    });
                    point++;
                    break;
                }
                case "日期": {
                    new Divder(this, this.linearLayout);
                    title = stringStringMap.get("columnTitle");
                    columnName = stringStringMap.get("columnName");
                    required = stringStringMap.get("required");
                    boolean states = false;
                    if (required != null && required.equals("1")) {
                        states = required.equals("1") ? true : false;
                    }
                    // Unlike the other cases, the date widget receives states as its eighth
                    // constructor argument.
                    Drop_down_custom date = new Drop_down_custom(this, this.linearLayout, title, "", columnName, true, false, states, "#6e6e6e");
                    dates.put(columnName, date);
                    date.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    point++;
                    break;
                }
            }
        }
        // The label is set when no field is editable, but the button still submits whatever
        // frominfo holds.
        if (!isZiduan) {
            tijiao.setText("无可编辑字段");
        }
    }

    ///////////////////////////下拉列表名字和相应的值/////////////////////////////////////
    private void getCarDataCustom(Map<String, String> pathmap) {
        // Numbers the options from 1 in pathmap order. High→1, Low→2 gives CardBean(1, "High",
        // "1") and CardBean(2, "Low", "2").
        cardItem = new ArrayList<>();
        int number = 0;
        for (String key : pathmap.keySet()) {
            number++;
            cardItem.add(new CardBean(number, key, pathmap.get(key)));

        }
    }

    /**
     * Builds a fresh picker over the given list. On selection, options1 indexes the field
     * cardItem, which is the same list passed in here.
     */
    private void initCustomOptionPicker(ArrayList<CardBean> cardItem) {//条件选择器自定义样式
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                for (String key : xialaliebiao.keySet()) {
                    if (dropdowntags.equals(key)) {
                        // Shows the chosen option on the widget and stores its value field in
                        // frominfo under the column name.
                        xialaliebiao.get(key).setText(WorkGoods_edit_act.this.cardItem.get(options1).getCardNo());
                        frominfo.put(key,WorkGoods_edit_act.this.cardItem.get(options1).value);
                    }
                }
            }

        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView iv_cancle = v.findViewById(R.id.iv_cancel);
                // Finish hands the current selection back and closes the picker. Cancel only
                // closes it, so frominfo is left as it was.
                tvFinish.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });


                iv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });

            }
        }).build();

        pvCustomOptions.setPicker(cardItem);
    }
    //////////////////////////////////////////////////////////////////////////////////////

    //////////////////////////////日期转化成字符串///////////////////////////////////////
    private String getTime(Date date) {
        // Dates are stored and shown as yyyy-MM-dd HH:mm:ss on the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    /////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////时间单位/////////////////////////////////////
    private void initTimePicker() {
        // The picker opens at the current time and is limited to the range between startDate and
        // endDate.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        //起始时间
        String start = "2000-12-12 00:00:00";
        String[] arr_start = start.split("\\-");
        // Splitting on "-" gives year, month and "day time" pieces. The month is reduced by one
        // because Calendar months count from zero, and only the first two characters of the third
        // piece are kept as the day. The hour and minute stay at the current clock values.
        startDate.set(Integer.parseInt(arr_start[0]), Integer.parseInt(arr_start[1]) - 1, Integer.parseInt(arr_start[2].substring(0, 2)));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // Month 11 is the last month in Calendar's zero-based numbering.
        endDate.set(2100, 11, 28);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Updates only the date widget whose key matches timetags, and records the
                // formatted time in frominfo under that column.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                        frominfo.put(timetags,getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.ALL)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ActivityColleror2.removeActivitymain(this);
    }

    //友盟的调用
    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is paired: start and resume here, end and pause in onPause,
        // under the page name for the batch edit form.
        MobclickAgent.onPageStart("批量修改表单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("批量修改表单");
        MobclickAgent.onPause(this);
    }
}
