/*
 * Shows the work-order home screen: it turns the server's work-order categories into ViewPager
 * tabs and offers a menu to create a work order from a template or to open the scanner. On create
 * it copies the stored login identity into LoginMessage and starts two requests. The category
 * reply is parsed on a worker thread into woc and reported to the main thread through numbered
 * handler messages. Both replies are cached in the "WorkOrderList" preferences and reused when the
 * network fails. EventBus filter events and a tab-count broadcast keep the filter icon and the tab
 * labels current. A timer takes a location fix every five minutes and stores the address in
 * MyApplication.ADDRESS.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.MyAdapterOrder;
import com.example.administrator.bangya.adapter.WorkMoBanlist;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.FileUtils;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;
import com.example.modlue.visittask_modlue.visittask.workorder.Workordershai_finsh;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.gym.zxingdemo.zxing.app.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类别名称：  WorkOrderActivity
 * 功能描述:   工单的主页面
 */
public class WorkOrderActivity extends CheckPermissionsActivity implements View.OnClickListener {

    /**
     * Current page index, written by the pager listener on every scroll and selection and read
     * when the filter bar is tapped. Being static, it is shared by all instances and outlives the
     * activity.
     */
    public static int m_position;
    /**
     * Static map, so it survives this activity; onDestroy clears it so the next instance starts
     * with an empty map.
     */
    public static Map<String, List<Map<String, String>>> screendata = new HashMap<>();
    private ViewPager pager;
    private TabLayout tab;
    private View status_bar,yinying;
    /**
     * Categories in tab order: index i is the category of page i. A worker thread appends to it
     * before message 1 is sent, and the handler then hands it to the pager adapter.
     */
    private List<WorkOrderClassfiy> woc = new ArrayList<WorkOrderClassfiy>();
    private MyAdapterOrder m_adapter;
    private View textView;
    private View tablay;
    private ProgressBar pb;
    private ImageView goxinjian,shaixuan;
    private TextView shaixuantext;
    private View  shaixuanlay;
    private LinearLayout popWindowView,popWindowView1;
    private PopupWindow popWindow,popWindow1;
    private ListView poplistView;
    /**
     * Template entries (id and name) from the reply or the cache, shown in the template popup each
     * time it opens.
     */
    private  List<WorkOrderMObanlist> list = new ArrayList<>();
    private View circulation,circulationjilu;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; it relabels a tab with its count.
     */
    private BroadcastReceiver tabCountReceiver;
    /**
     * Ids of categories that currently have a filter applied. Each true event appends an id
     * without checking for duplicates, and each false event removes only the first match, so an id
     * added twice needs two false events to leave.
     */
    private List<String> ridlist = new ArrayList<>();
    /**
     * Created in setTimerTask and cancelled in onDestroy, which stops further location ticks.
     */
    private Timer m_timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //隐藏标题栏
        StatusBarUtil.transparencyBar(WorkOrderActivity.this);
        StatusBarUtil.StatusBarLightMode(WorkOrderActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        // These values go into both request URLs, so they must be loaded before getOrderClass and
        // getWorkorderlist run. A missing key gives "".
        SharedPreferences store = getSharedPreferences("userInfo", MODE_PRIVATE);
        LoginMessage.getInstance().companyid = store.getString("agentId", "");
        LoginMessage.getInstance().uid= store.getString("serviceId", "");
        LoginMessage.getInstance().username = store.getString("userName","");
        //动态注册一个广播
        IntentFilter intentFilter=new IntentFilter("com.nangch.broadcasereceiver.MYRECEIVER");
        // Sets the tab at "position" (0 if the extra is absent) to name and count, e.g. name
        // "Open" and num "3" give "Open(3)". getTabAt returns null for an index with no tab, which
        // is the case for every index before message 1 builds the tabs, so the check skips such
        // broadcasts.
        tabCountReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String num=intent.getStringExtra("num");
                int position= intent.getIntExtra("position",0);
                String name= intent.getStringExtra("name");
                if(tab.getTabAt(position)!=null){
                    tab.getTabAt(position).setText(name+"("+num+")");
                }
            }
        };
        // Needed for onReceiveMessage to get Workshaixuan events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        //添加到工单主界面的acity的队列里面
        ActivityColleror2.addActivitymain(this);
        // The first location tick comes one second from now.
        setTimerTask();
        // The receiver runs on the main thread, so it cannot run before onCreate returns and tab
        // has been found.
        registerReceiver(tabCountReceiver,intentFilter);
        status_bar = findViewById(R.id.status_bar);
        //要修改他的高度
        SetActivityHeight.setbarHeight(MyApplication.getContext(), status_bar);
        yinying=findViewById(R.id.yinying);
        pager = findViewById(R.id.pager);
        tab = findViewById(R.id.tab);
        textView = findViewById(R.id.returnmain);
        tablay = findViewById(R.id.tablay);
        pb = findViewById(R.id.progress);
        goxinjian = findViewById(R.id.goxinjian);
        shaixuan = findViewById(R.id.shaixuan);
        shaixuantext = findViewById(R.id.shaixuantext);
        shaixuanlay = findViewById(R.id.shaixuanlay);
        shaixuanlay.setOnClickListener(this);
        // The filter tap reads woc.get(m_position), which needs at least one category, so it stays
        // off until message 1 enables it.
        shaixuanlay.setClickable(false);
        initpop();
        textView.setOnClickListener(this);
        goxinjian.setOnClickListener(this);
        // Both requests run in parallel. Categories decide the tabs, and templates decide whether
        // the create button appears.
        getOrderClass();
        getWorkorderlist();
//根据页卡支持的不同而选择不同的shaixuan图片

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The Workordershai_finsh event is posted on every scroll callback, not just once
                // per page change.
                m_position = position;
                EventBus.getDefault().post(new Workordershai_finsh());
                // Shows the active filter icon if this page's rId is in ridlist, and the grey one
                // otherwise. For example, with ridlist ["a","b"] and page rId "b", i=0 sets grey
                // and i=1 sets active and returns. When ridlist is empty the loop does not run and
                // the icon stays as it was.
                for (int i = 0; i < ridlist.size(); i++) {
                    WorkOrderClassfiy w = woc.get(position);
                    if(w.rId.equals(ridlist.get(i))){
                        shaixuan.setImageResource(R.mipmap.shaixuan);
                        return;
                    }else {
                        shaixuan.setImageResource(R.mipmap.huishaixuan);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                m_position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Small 150dp menu under the create button. Its two entries open the template list
        // (circulation) or the scanner (circulationjilu).
        popWindowView1 = (LinearLayout) getLayoutInflater().inflate(R.layout.workvictorpop, null);
        int width =  Utils.dipToPixel(WorkOrderActivity.this, 150);
        popWindow1 = new PopupWindow(popWindowView1, width, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // onClick dims the window to 0.7 when it shows this menu; any dismissal restores
                // full opacity here.
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1f;
                getWindow().setAttributes(lp1);
            }
        });
        // With a background drawable, outside touch and focus set, a tap outside or Back dismisses
        // the popup, which runs the alpha reset above.
        popWindow1.setBackgroundDrawable(new BitmapDrawable());
        popWindow1.setOutsideTouchable(true);
        popWindow1.setFocusable(true);
        circulation = popWindowView1.findViewById(R.id.circulation);
        circulationjilu = popWindowView1.findViewById(R.id.circulationjilu);
        circulation.setOnClickListener(this);
        circulationjilu.setOnClickListener(this);

    }

    /**
     * 功能描述： 初始化弹出窗口
     */
    private void  initpop(){

        // Template picker: 260dp wide and full height, with a list view whose adapter is replaced
        // each time it is opened.
        popWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.popupwindow_xinjianworkorder, null);

        int width =  Utils.dipToPixel(WorkOrderActivity.this, 260);

        popWindow = new PopupWindow(popWindowView, width, WindowManager.LayoutParams.MATCH_PARENT, false);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Undoes the 0.7 dimming applied when the circulation entry opens this popup.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        poplistView = popWindowView.findViewById(R.id.listview);

    }

    /**
     * 功能描述：获取工单服务自定义分类
     */
    private void  getOrderClass(){
        System.out.println("获取工单自定义分类");
        // The request starts only inside the passphrase callback. The URL carries user name,
        // passphrase constant, support id and vendor id.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passpharse) {
                System.out.println("获取验证码");
                final String url = APIddress.GONGDAN + APIddress.WORKORDERCLASSFIYZI + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                // The blocking request runs off the main thread. All UI changes go through handler
                // messages, because only the main thread may touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String returns = "";
                        System.out.println("请求接口：" + APIddress.GONGDAN + APIddress.WORKORDERCLASSFIYZI);
                        returns = RequsetManagerApp.getInstance().getGBK(url);
                        System.out.println("返回数据：" +returns);
                        // An empty reply counts as a network failure. With no cached categories it
                        // sends message 3. With a cache it sends message 4 (toast), then parses
                        // the cache and sends message 1 when at least one category results.
                        if(returns.equals("")){
                            // 网络异常，加载本地数据
                            SharedPreferences store = getSharedPreferences("WorkOrderList", MODE_PRIVATE);
                            String workjson = store.getString("workjson", "");
                            if(workjson.equals("")){
                                handler.sendEmptyMessage(3);
                                // 网络异常
                            }else {
                                handler.sendEmptyMessage(4);
                                try {
                                    JSONObject jsonObject = new JSONObject(workjson);
                                    // The "data" value is turned into text and parsed again as an
                                    // array. Each element gives querierName as name and querierId
                                    // as rId, and String.valueOf turns numeric ids into strings.
                                    JSONArray array1 = new JSONArray(jsonObject.get("data").toString());
                                    for (int i1 = 0; i1 < array1.length(); i1++) {
                                        WorkOrderClassfiy workOrderClassfiy = new WorkOrderClassfiy();
                                        JSONObject jsonObjdata = array1.getJSONObject(i1);
                                        workOrderClassfiy.name = String.valueOf(jsonObjdata.get("querierName"));
                                        workOrderClassfiy.rId = String.valueOf(jsonObjdata.get("querierId"));
                                        woc.add(workOrderClassfiy);
                                    }
                                    if (woc.size() > 0) {
                                        handler.sendEmptyMessage(1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // Only the text after the last "APIResult;" is kept, with the marker
                            // put back in front. For example, "log APIResult;00;{...};" becomes
                            // "APIResult;00;{...};", and splitting that on ";" gives the code at
                            // index 1.
                            String[] replycode3 = returns.split("APIResult;");
                            String replycode4 = "APIResult;"+replycode3[replycode3.length-1];
                            String []replycode1 = replycode4.split("\\;");
                            // "00" with a payload is success, and the payload is cached once it
                            // parses. "03" means no work order permission (message 2). Anything
                            // else, including a reply without a code or payload or a payload that
                            // does not parse, is a server error (message 5).
                            if(replycode1.length>2&&replycode1[1].equals("00")){
                                // The same 13-character prefix cut as in getWorkorderlist: the
                                // "APIResult;00;" prefix and the trailing character are dropped.
                                String workjson = replycode4.substring(13, replycode4.length() - 1);
                                try {
                                    JSONObject jsonObject = new JSONObject(workjson);
                                    JSONArray array1 = new JSONArray(jsonObject.get("data").toString());
                                    for (int i1 = 0; i1 < array1.length(); i1++) {
                                        WorkOrderClassfiy workOrderClassfiy = new WorkOrderClassfiy();
                                        JSONObject jsonObjdata = array1.getJSONObject(i1);
                                        workOrderClassfiy.name = String.valueOf(jsonObjdata.get("querierName"));
                                        workOrderClassfiy.rId = String.valueOf(jsonObjdata.get("querierId"));
                                        woc.add(workOrderClassfiy);
                                    }
                                    // The cache is written only after every element has parsed. A
                                    // later failure then falls back to this exact JSON.
                                    SharedPreferences store = getSharedPreferences("WorkOrderList", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = store.edit();
                                    edit.putString("workjson",workjson);
                                    edit.commit();
                                    // An empty data array sends no message, so the screen stays in
                                    // its loading state.
                                    if (woc.size() > 0) {
                                        handler.sendEmptyMessage(1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(5);
                                }

                            }else if(replycode1.length>1&&replycode1[1].equals("03")){
                                handler.sendEmptyMessage(2);
                            }else {
                                //服务器异常
                                handler.sendEmptyMessage(5);
                            }

                        }

                    }
                }).start();

            }
        });

    }
  /**
   * 监听筛选结果，记录已筛选的分类并设置图标
   */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workshaixuan event) {
          // Runs on the main thread. The icon follows the latest event, and onPageScrolled later
          // derives it again from ridlist for whichever page is shown. For example, an event
          // (true, "a") adds "a" and turns the icon active, and then (false, "a") turns it grey
          // and removes "a".
          if(event.isIdtrue()){
              ridlist.add(event.getRid());
              shaixuan.setImageResource(R.mipmap.shaixuan);
          }else {
              shaixuan.setImageResource(R.mipmap.huishaixuan);
              int i=0;
              for (i=0;i<ridlist.size();i++){
                  if (ridlist.get(i).equals(event.getRid())){
                      ridlist.remove(i);
                      return;
                  }
              }
          }
    }

    /**
     * 功能描述：工单模板列表
     */
    private void  getWorkorderlist(){
        System.out.println("获取工单模板列表");
        // Same passphrase-then-request order as getOrderClass. Here Workget performs the request
        // and reports the reply through the shuju callback.
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String passpharse) {
                final  String url = APIddress.GONGDAN+APIddress.WORKORDERLIST+"aId="+LoginMessage.getInstance().companyid+"&sId="+LoginMessage.getInstance().uid+"&PassPhrase="+APIddress.PASSPHRASEMA+ "&UserName="+LoginMessage.getInstance().username;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String string) {
                        System.out.println(string);
                        // A null, empty or "100" reply falls back to the cached "workmobanlist"
                        // JSON. Each key becomes an id and each value a name, e.g. {"7":"A"} gives
                        // id "7", name "A". The create button appears only if the whole cache
                        // parses; with no cache a network toast is shown instead.
                        if(string==null||string.equals("")||string.equals("100")){
                            SharedPreferences store = getSharedPreferences("WorkOrderList", MODE_PRIVATE);
                            String workjson = store.getString("workmobanlist", "");
                            if(!workjson.equals("")){
                                try {
                                    JSONObject jsonObject = new JSONObject(workjson);
                                    Iterator<String> it = jsonObject.keys();
                                    // 遍历jsonObject数据，添加到列表
                                    while (it.hasNext()) {
                                        String key = it.next().toString();
                                        Object value = jsonObject.get(key);
                                        WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                        workOrderMObanlist.id=key;
                                        workOrderMObanlist.name = value.toString();
                                        list.add(workOrderMObanlist);
                                    }
                                    goxinjian.setVisibility(View.VISIBLE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                Utils.showLongToast(MyApplication.getContext(),"网络异常");
                            }
                        }else {
                            String[] replycode3 = string.split("APIResult;");
                            String replycode4 = "APIResult;" + replycode3[replycode3.length - 1];
                            // "APIResult;00;" is 13 characters, so this keeps everything after the
                            // code and drops the final character. For example
                            // "APIResult;00;{"7":"A"};" gives {"7":"A"}. This string, not
                            // replycode1[2], is what gets parsed and cached. A reply of 13
                            // characters or fewer (a bare code) gives "".
                            String jsonarray = replycode4.length() > 13 ? replycode4.substring(13, replycode4.length() - 1) : "";
                            // The code "00" with a non-empty third field counts as success. The
                            // create button is shown and the cache is saved even when the JSON
                            // fails to parse.
                            String[] replycode1 = replycode4.split("\\;");
                            if (replycode1[1].equals("00")) {
                                if (replycode1.length > 2 && !replycode1[2].equals("")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonarray);
                                        Iterator<String> it = jsonObject.keys();
                                        // 遍历jsonObject数据，添加到列表
                                        while (it.hasNext()) {
                                            String key = it.next().toString();
                                            Object value = jsonObject.get(key);
                                            WorkOrderMObanlist workOrderMObanlist = new WorkOrderMObanlist();
                                            workOrderMObanlist.id = key;
                                            workOrderMObanlist.name = value.toString();
                                            list.add(workOrderMObanlist);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    goxinjian.setVisibility(View.VISIBLE);
                                    //保存到本地
                                    SharedPreferences store = getSharedPreferences("WorkOrderList", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = store.edit();
                                    edit.putString("workmobanlist",jsonarray);
                                    edit.commit();
                                }
                            }else {
                                // For any other code, the third field is shown as the message,
                                // e.g. "APIResult;01;No access;" toasts "No access".
                                if (replycode1.length > 2 && !replycode1[2].equals("")) {
                                    Utils.showLongToast(MyApplication.getContext(), replycode1[2]);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume(){
        // Removes the shade that the filter tap shows before opening the filter screen, so coming
        // back from that screen clears it.
        if(yinying.getVisibility()==View.VISIBLE){
            yinying.setVisibility(View.GONE);
        }
        super.onResume();
        // Page statistics start here and end in onPause, so each visible stretch is counted once.
        MobclickAgent.onPageStart("工单主页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单主页面");
        MobclickAgent.onPause(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate. It also stops any running location client and
        // cancels the timer so no later tick starts a new one.
        unregisterReceiver(tabCountReceiver);
        destroyLocation();
        ActivityColleror2.removeActivitymain(this);
        // Files are deleted only when write-storage permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FileUtils.deleteDir();
        }
        EventBus.getDefault().unregister(this);
        screendata.clear();
        m_timer.cancel();
    }
    @Override
    public void onClick(View v) {
        // The back and create views are matched by their field ids; the filter bar and the two
        // menu entries are matched by their resource ids.
        if (v.getId() == textView.getId()) {
            Utils.finish(this);
        } else if (v.getId()==goxinjian.getId()) {
            // Tapping again while the menu is open closes it. Otherwise the window is dimmed and
            // the menu is placed near the top right, 5dp in from the edge and 70dp down.
            if (popWindow1.isShowing()) {
                popWindow1.dismiss();
            } else {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                int dp5 = Utils.dipToPixel(WorkOrderActivity.this, 5);
                int dp70 = Utils.dipToPixel(WorkOrderActivity.this, 70);
                popWindow1.showAtLocation(v, Gravity.RIGHT  | Gravity.TOP, dp5, dp70);
            }
        } else if (v.getId() == R.id.shaixuanlay) {
            //跳转到筛选界面
            yinying.setVisibility(View.VISIBLE);
            Intent intent = new Intent(WorkOrderActivity.this, WorkOrder_Shaixuan.class);
            // Passes the current page's category. woc is non-empty here, because the bar becomes
            // clickable only after message 1.
            intent.putExtra("rid", woc.get(m_position).rId);
            intent.putExtra("name", woc.get(m_position).name);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.work);

        } else if (v.getId() == R.id.circulation) {
            //点击工单
            popWindow1.dismiss();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            popWindow.showAsDropDown(goxinjian,30,-100);
            WorkMoBanlist newAdapter = new WorkMoBanlist(getLayoutInflater(), WorkOrderActivity.this, list);
            newAdapter.setWork(new WorkMoBanlist.Work() {
                @Override
                public void work() {
                    popWindow.dismiss();
                }
            });
            poplistView.setAdapter(newAdapter);
        } else if (v.getId() == R.id.circulationjilu) {
            //扫一扫
            popWindow1.dismiss();
            // Opens the scanner with the company id as VendorID.
            Intent intent = new Intent();
            intent.setClass(WorkOrderActivity.this, CaptureActivity.class);
            intent.putExtra("VendorID", LoginMessage.getInstance().companyid);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);


        }
    }


    /**
     * Created on the main thread, so messages from the worker thread run there. 1 builds the tabs
     * from woc, 2 means no permission, 3 means a network failure with no cache, 4 only warns that
     * cached data follows, and 5 means a server error.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                pb.setVisibility(View.GONE);
                tablay.setBackgroundColor(Color.WHITE);
                shaixuan.setVisibility(View.VISIBLE);
                shaixuantext.setVisibility(View.VISIBLE);
                shaixuanlay.setClickable(true);
                // setupWithViewPager creates one tab per adapter page, so the tabs appear only
                // once woc is filled.
                m_adapter = new MyAdapterOrder(getSupportFragmentManager(), woc);
                pager.setAdapter(m_adapter);
                tab.setupWithViewPager(pager);
            } else if (msg.what == 2) {
                Utils.showShortToast(MyApplication.getContext(), "您还未开通工单权限");
                pb.setVisibility(View.GONE);
                tablay.setBackgroundColor(Color.WHITE);
            } else if (msg.what == 3) {
                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                pb.setVisibility(View.GONE);
                tablay.setBackgroundColor(Color.WHITE);
            } else if (msg.what == 4) {
                // No loading state changes here, because message 1 or nothing follows from the
                // cached parse.
                Utils.showShortToast(MyApplication.getContext(), "网络异常，加载本地数据");
            } else if (msg.what == 5) {
                pb.setVisibility(View.GONE);
                Utils.showShortToast(MyApplication.getContext(), "服务器错误");

            }
            return false;
        }
    });




/*
* 定时定位，每5分钟更新一次地址
* */
private void setTimerTask(){
    // The first tick comes after 1000 ms, then one every 300000 ms (5 minutes). TimerTask runs on
    // the timer's own thread, so it posts to doActionHandler instead of touching the location
    // client directly.
    m_timer=new Timer();
    m_timer.schedule(new TimerTask() {
        @Override
        public void run() {
            //发送消息
            Message message=new Message();
            message.what=1;
            doActionHandler.sendMessage(message);
        }
    },1000,300000);
}

    /**
     * Ignores msg.what; every message builds a new location client.
     */
    Handler doActionHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            initLocation();
            return false;
        }
    });
    private void initLocation() {
        // A client whose fixes kept failing is still running; it is destroyed before the new one.
        destroyLocation();
        // The client is given the application context rather than the activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        startLocation();
    }
    /**
     * resetOption changes the same option object, so it has to be applied to the client again
     * before startLocation.
     */
    private void startLocation() {
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }
    /**
     * Same values as getDefaultOption except that GPS-first is turned on. The interval is 600000
     * ms (10 minutes) and the HTTP timeout 30000 ms; the empty checks always pass for these fixed
     * strings.
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        // 设置是否单次定位
        locationOption.setOnceLocation(false);
        if (!TextUtils.isEmpty("600000")) {
            try {
                locationOption.setInterval(Long.valueOf("600000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty("30000")) {
            try {
                locationOption.setHttpTimeOut(Long.valueOf("30000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 默认的定位参数
    private AMapLocationClientOption getDefaultOption() {
        // Base options for each new client. setLocationProtocol is static, so the protocol choice
        // applies to all clients, not just this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 设置高精度定位模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false); //可选，设置是否gps优先，默认为false
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间，默认为30秒
        mOption.setInterval(600000);//可选，设置定位间隔，默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息，默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位，默认是false
        mOption.setOnceLocationLatest(false); //可选，设置是否等待wifi刷新，默认为false
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选，设置定位协议，默认值https
        mOption.setSensorEnable(false);//可选，设置是否使用传感器，默认值false
        mOption.setWifiScan(true); //可选，设置是否开启可见wifi列表并进行定位，默认值为true
        mOption.setLocationCacheEnable(true); //可选，设置是否开启定位缓存机制，默认开启，GNSS模式定位无效
        return mOption;
    }
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result or a non-zero error code leaves MyApplication.ADDRESS as it was and
            // keeps the client running.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    MyApplication.ADDRESS = amapLocation.getAddress();
                    if (locationClient != null) {
                        // A successful fix (error code 0) destroys the client. Continuous mode
                        // with its 10-minute interval therefore yields one fix per timer tick. A
                        // client whose fixes keep failing stays running until a later success or
                        // destroyLocation, which the next timer tick calls.
                        locationClient.onDestroy();
                        locationClient = null;
                        locationOption = null;
                    }
                }
            }
        }
    };
    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // The null check lets this run when no client exists, as on the first tick or after a
        // successful fix has already destroyed it. Clearing both fields makes the listener's own
        // null check skip.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;

        }
    }
}
