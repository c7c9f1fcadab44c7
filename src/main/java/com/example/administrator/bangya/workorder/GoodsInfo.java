/*
 * Shows the goods rows of one work-order field as a pull-to-refresh list, lets the user select
 * rows in edit mode and submit a claim for them, then reloads the work order. onCreate builds
 * infomap from the field's cached JSON in WorkorderInfo_fragment.map and listmap from the formdata
 * extra. initView hands both lists to the WorkOrderGoodsInfo adapter, whose check callback keeps
 * idlist and queren in step. The 领用 button opens WorkGoods_edit_act; its result is posted on a
 * background thread, and the outcome comes back through EventBus to onReceiveMessage. A successful
 * post, or a pull-down, calls getJobInfo, which stores the fresh work order, refills the shared
 * map and rebuilds both lists through refresh.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderGoodsInfo;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkorderGoodsEvent;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfo extends BaseActivity
{
    private PullToRefreshListView listView;
    private View view;
    private String columnName;
    private String columnTitle;
    /**
     * JSON string from the intent; its tableData array becomes listmap in getdata.
     */
    private String formdata;
    private String formlayout;
    private TextView title2;
    private LayoutInflater m_layoutinflater;
    private WorkOrderGoodsInfo workOrderGoodsInfo;
    private  TextView cancel;//全选
    private  TextView goods_setup;//领用
    private  TextView edit;//编辑
    private View navigation;//三个按钮底层视图
    /**
     * One map per tableData row from formdata, with every value converted to a string; the whole
     * list is also sent to WorkGoods_edit_act.
     */
    public List<Map<String,String>> listmap = new ArrayList<>();
    /**
     * One map per inner object of the field's data array; rows are selected by their _EAVRowId_
     * and owned by their sid.
     */
    public List<Map<String,String>> infomap = new ArrayList<>();//单挑货品信息
    private View status_bar;
    /**
     * Any non-null value hides the edit button and sets isgoods in initView.
     */
    private String payStart;//无限制领取
    /**
     * These four hold key names found in the field's JSON, not values; getdata sets them and the
     * adapter receives them.
     */
    public String product_price;//货品单价
    public String product_num;//货品数量
    public String product_name;//货品名字
    public String product_sum;//货品总价
    private  DatabaseManger databaseManger;
    private AlertDialog dialog;
    private TextView t2;
    private ImageView digimage;
    private ProgressBar digpro;
    private WrokGoodslist wrokGoodslist;
    private View back;//透明背影层
    /**
     * Static flag read by onResume: when it is set, the next resume posts ShuaxinWorkorderinfo,
     * clears the flag and reloads the lists.
     */
    public static  boolean ist =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_goods_info);
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(),status_bar);
        ActivityColleror2.addActivitymain(this);
        Intent intent = getIntent();
        columnName = intent.getStringExtra("columnName");
        columnTitle = intent.getStringExtra("columnTitle");
        formdata = intent.getStringExtra("formdata");
        formlayout = intent.getStringExtra("formlayout");
        payStart = intent.getStringExtra("payStart");
        // Each singleton is initialised with the logged-in user name before getInstance is read;
        // databaseManger stores fetched work orders and wrokGoodslist records submitted rows.
        DatabaseManger.initializeInstance(this, LoginMessage.getInstance().username);
        databaseManger=DatabaseManger.getInstance();
        WrokGoodslist.initializeInstance(this, LoginMessage.getInstance().username);
        wrokGoodslist=WrokGoodslist.getInstance();
        // Registered here and unregistered in onDestroy, so onReceiveMessage gets the submit
        // outcome while the screen exists.
        EventBus.getDefault().register(this);
        // The lists, the product keys and the inflater are all filled before super.onCreate, and
        // initView reads each of them when it creates the adapter.
        getmap();
        getdata();
        m_layoutinflater = getLayoutInflater();
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        back = findViewById(R.id.backtouming);//透明背影层
        cancel = findViewById(R.id.cancel_goods);//全选
        cancel.setOnClickListener(onClickListener);
        goods_setup = findViewById(R.id.goods_setup);//领用
        goods_setup.setOnClickListener(onClickListener);
        navigation = findViewById(R.id.navigation_goods);//三个按钮底层视图
        // Having a listener makes the bar clickable, so taps on it are consumed and do nothing.
        navigation.setOnClickListener(onClickListener);
        edit = findViewById(R.id.goods_edit);//编辑
        edit.setOnClickListener(onClickListener);
        listView = findViewById(R.id.work_goodsinfo);
        view = findViewById(R.id.reutrnworkorder);
        title2 = findViewById(R.id.title2);
        // The title shows the column title followed by the work-order id, for example 货品(123).
        title2.setText(columnTitle+"("+WorkOrderInfo_company.tid+")");
        view.setOnClickListener(onClickListener);
        if(payStart != null ){//无限制领取
            edit.setVisibility(View.GONE);
            // isgoods is passed to the adapter constructor below, so it has to be set before the
            // adapter is created.
            isgoods=true;
        }
        setRefreshListViewListener(listView);
        initRefreshListView(listView);
        // The adapter gets the same list objects that refresh later clears and refills before
        // passing them back through ref.
        workOrderGoodsInfo = new WorkOrderGoodsInfo(m_layoutinflater,listmap,infomap,GoodsInfo.this,columnName,payStart,product_price,product_num,product_sum,product_name,false,wrokGoodslist,isgoods);
        listView.setAdapter(workOrderGoodsInfo);//根据数据填充表单
        workOrderGoodsInfo.setButreturn(new WorkOrderGoodsInfo.Butreturn() {
            @Override
            public void back(String id ,String name,int position,boolean checked,String sid) {//单条货品中选择回调
                if(checked){
                    idlist.add(id);
                    queren.add(sid);
                    if(idlist.size() == infomap.size()){
                        cancel.setText("取消全选");
                    }
                }else {
                    idlist.remove(id);
                    queren.remove(sid);
                    cancel.setText("全选");
                }
            }
        });
    }
    /**
     * Its initializer runs at construction, before onCreate, so initView can override it when
     * payStart is present.
     */
    private  boolean isgoods =false;//没有限领制
    private List<String> idlist = new ArrayList<>();//选择的id
    /**
     * sid of each selected row, at the same position as its id in idlist; submit uses it to work
     * out isqueren.
     */
    private List<String> queren = new ArrayList<>();
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.reutrnworkorder){
                Utils.finish(GoodsInfo.this);
            }else if(view.getId() == R.id.goods_edit){
                // The edit button's text holds the mode: 取消 means edit mode is on. Leaving edit
                // mode also drops the selection, so re-entering it starts with nothing selected.
                if(edit.getText().equals("取消")){
                    workOrderGoodsInfo.ref(listmap,infomap,false,false);
                    navigation.setVisibility(View.GONE);
                    edit.setText("编辑");
                    idlist.clear();
                    queren.clear();
                }else {
                    workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    navigation.setVisibility(View.VISIBLE);
                    edit.setText("取消");
                }
            }else if(view.getId() == R.id.cancel_goods){
                // The label holds the select-all state: 全选 means nothing is bulk-selected yet.
                if(cancel.getText().equals("全选")){
                    workOrderGoodsInfo.ref(listmap,infomap,true,true);
                    cancel.setText("取消全选");
                    idlist.clear();
                    queren.clear();
                    for (int i=0;i<infomap.size();i++){
                        // Select-all takes only rows with no sid, rows whose sid is the current
                        // user's uid, or every row when the admin flag is 1; when other users own
                        // rows, idlist ends up shorter than infomap.
                        if(infomap.get(i).get("sid") == null || infomap.get(i).get("sid").equals("")||infomap.get(i).get("sid").equals(LoginMessage.getInstance().uid)||Role_authority.getInstance().admin.equals("1")){
                            idlist.add(infomap.get(i).get("_EAVRowId_"));
                            queren.add(infomap.get(i).get("sid"));
                        }
                    }
                }else {
                    workOrderGoodsInfo.ref(listmap,infomap,true,false);
                    idlist.clear();
                    queren.clear();
                    cancel.setText("全选");
                }
            }else if (view.getId() == R.id.navigation_goods){
            }else if(view.getId() == R.id.goods_setup){
                if(idlist.size()>0){
                    // The overlay stays until a result for request 50 comes back to
                    // onActivityResult.
                    back.setVisibility(View.VISIBLE);
                    boolean isqueren = true;
                    // isqueren stays true only if every selected sid is non-empty and equals the
                    // current uid; for example queren [uid, null] gives false.
                    for (int i=0;i<queren.size();i++){
                        if(queren.get(i)==null || queren.get(i).equals("") || !queren.get(i).equals(LoginMessage.getInstance().uid)){
                            isqueren=false;
                        }
                    }
                    Intent intent = new Intent(GoodsInfo.this,WorkGoods_edit_act.class);
                    intent.putExtra("isqueren",isqueren);
                    intent.putExtra("listmap",JsonUtil.objectToString(listmap));
                    // Request code 50 is what onActivityResult checks; a result code of 60 from
                    // that screen triggers the submit.
                    startActivityForResult(intent,50);
                    overridePendingTransition(R.anim.push_left_in, R.anim.work);
                }else {
                    Utils.showLongToast(MyApplication.getInstance(),"请选择表单");
                }
            }
        }
    };
    /**
     * Message 1 closes the progress dialog; onReceiveMessage sends it one second after showing a
     * failure text.
     */
    Handler m_handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            if(dialog != null &&msg.what == 1){
                dialog.dismiss();//关闭
            }
            return false;
        }
    });
    //获取工单字段数据
    private void getdata() {
        // formdata is parsed as a map; if the parse gives null the method ends before listmap or
        // the product keys are filled.
        Map map = new HashMap<String,String>();
        map = JsonUtil.parser(formdata,map.getClass());
        if(map == null){
            return;
        }
        // tableData is turned back into a string and read as a JSON array; every value is stored
        // through toString, so numbers and nested objects are kept as text.
        String  obj =JsonUtil.objectToString(map.get("tableData"));
        if(obj!=null && !obj.equals("")){
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(obj);
                for(int i=0;i<jsonArray.length();i++){
                    Object o = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(o.toString());
                    Iterator keyIter = jsonObject.keys();
                    Map<String,String> stringMap = new HashMap<>();
                    while (keyIter.hasNext()){
                        String key = (String) keyIter.next();
                        String val = jsonObject.get(key).toString();
                        stringMap.put(key,val);
                    }
                    // A JSONException stops the loop, so rows read before the bad element stay in
                    // listmap.
                    listmap.add(stringMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String info = (String) WorkorderInfo_fragment.map.get(columnName);
        if(info!=null && !info.equals("")){
            JSONObject json = null;
            try {
                json = new JSONObject(info);
                Object data = json.get("data");
                JSONArray jsonArray = new JSONArray(data.toString());
                // Each data element maps keys to objects, and the keys of those inner objects are
                // scanned. The matching key itself is stored, the first test that matches wins,
                // and later matches overwrite earlier ones: a key x_product_num sets product_num
                // to x_product_num.
                for(int i=0;i<jsonArray.length();i++){
                    Object o = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(o.toString());
                    Iterator keyIter = jsonObject.keys();
                    while (keyIter.hasNext()){
                        String key = (String) keyIter.next();
                        Object val = jsonObject.get(key);
                        JSONObject jsonObject1 = new JSONObject(val.toString());
                        Iterator et = jsonObject1.keys();
                        while (et.hasNext()){
                            String key1 = (String) et.next();
                            if(key1.contains("product_price")){//获取货品单价
                                product_price=key1;
                            }else if (key1.contains("product_num")){//获取货品数量
                                product_num=key1;
                            }else if (key1.contains("product_sum")){//获取货品总价
                                product_sum=key1;
                            }else if (key1.contains("product_name")){//获取货品名字
                                product_name=key1;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //获取所有货品表单信息
    private void getmap() {
        // The field's cached JSON is looked up in the shared map under columnName; initworkcostom
        // refills that map after each reload.
        String info = (String) WorkorderInfo_fragment.map.get(columnName);
        if(info!=null && !info.equals("")){
            JSONObject json = null;
            try {
                json = new JSONObject(info);
                Object data = json.get("data");
                JSONArray jsonArray = new JSONArray(data.toString());
                // Every inner object becomes one row, so a data element {"a":{…},"b":{…}} adds two
                // rows to infomap.
                for(int i=0;i<jsonArray.length();i++){
                    Object o = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(o.toString());
                    Iterator keyIter = jsonObject.keys();
                    while (keyIter.hasNext()){
                        String key = (String) keyIter.next();
                        Object valobj = jsonObject.get(key);
                        JSONObject jt = new JSONObject(valobj.toString());
                        Iterator o_a = jt.keys();
                        Map<String,String> dataMape = new HashMap<>();
                        while (o_a.hasNext()){
                            String key_a = (String) o_a.next();
                            String val_a = jt.get(key_a).toString();
                            dataMape.put(key_a,val_a);
                        }
                        infomap.add(dataMape);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Only the empty case shows a toast; a parse failure just logs the exception.
            Utils.showShortToast(MyApplication.getContext(),"没有数据");
        }
    }

    private void setRefreshListViewListener(PullToRefreshListView listView) {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads through getJobInfo; the spinner stops in initworkcostom or
                // in one of its failure branches.
                getJobInfo();
            }
        });
    }
    public void getJobInfo(){
        // The query carries the logged-in user, the company id and the current work-order id, with
        // timestamp left empty.
        String url =APIddress.GONGDAN+ APIddress.WORKORDERINFO + "UserName=" + LoginMessage.getInstance().username+"&PassPhrase="+APIddress.PASSPHRASEMA+"&VendorID="+LoginMessage.getInstance().companyid+"&tId="+WorkOrderInfo_company.tid+"&timestamp=";
        Workget workget = new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String json) {
                // A null, empty or "100" reply, or a status other than 00 or 02, stops the pull-down
                // spinner and closes the submit dialog.
                if(json!=null && !json.equals("") && !json.equals("100")){
                    // Only the text after the last APIResult; marker is used; it is split on ; and
                    // field 1 is the status, so …APIResult;00;{…}; gives status 00.
                    String[] strings = json.split("APIResult;");
                    String ss = "APIResult;"+strings[strings.length-1];
                    String[] strs = ss.split("\\;");
                    if(strs[1].equals("00")){//请求成功后跟新数据
                        // The shared map is emptied so that initworkcostom fills it only from this
                        // reply.
                        WorkorderInfo_fragment.map.clear();
                        // Index 13 skips APIResult; (10 characters) and 00; (3), and the last
                        // character is dropped: APIResult;00;{"k":"v"}; yields {"k":"v"}.
                        String s = ss.substring(13,ss.length()-1);
                        // The reply is stored under the work-order id, updating the stored entry
                        // if one exists and inserting it otherwise.
                        if(databaseManger.selectid(WorkOrderInfo_company.tid+"")){
                            databaseManger.updataworkcostom(s,WorkOrderInfo_company.tid+"");
                        }else {
                            databaseManger.addDataid(WorkOrderInfo_company.tid+"",s);
                        }
                        initworkcostom(s);
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // The reload rebuilds the list outside edit mode, so the buttons and the
                        // selection are reset to match.
                        cancel.setText("全选");
                        edit.setText("编辑");
                        navigation.setVisibility(View.GONE);
                        idlist.clear();
                        queren.clear();
                    }else if(strs[1].equals("02")){
                        // Status 02 requests a passphrase again and then retries the whole load;
                        // the spinner and any dialog stay up until the retry ends.
                        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(GoodsInfo.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String json) {
                                getJobInfo();
                            }
                        });
                    }else {
                        listView.onRefreshComplete();
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                    }
                }else {
                    listView.onRefreshComplete();
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    private void initworkcostom(String s) {
        //获取自定义Map
        JSONObject jsonObject = null;
        try {
            // Each top-level key of the reply becomes a map entry holding its value as a string,
            // so getmap and getdata find the field's JSON under columnName. A parse failure still
            // refreshes and stops the spinner, with the map filled only as far as parsing got.
            jsonObject = new JSONObject(s);
            Iterator keyIter = jsonObject.keys();
            while (keyIter.hasNext()){
                String key = (String) keyIter.next();
                String val = jsonObject.get(key).toString();
                WorkorderInfo_fragment.map.put(key,val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refresh();
        listView.onRefreshComplete();
    }
    public void initRefreshListView(PullToRefreshListView listView){
        // The arguments (true, false) apply these labels only to the pull-from-top layout.
        ILoadingLayout startloadinglimyt = listView.getLoadingLayoutProxy(true, false);
        startloadinglimyt.setPullLabel("下拉刷新");
        startloadinglimyt.setRefreshingLabel("正在刷新");
        startloadinglimyt.setReleaseLabel("放开刷新");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==50){
            // Any result for request 50, a cancel included, hides the overlay shown when the edit
            // screen opened.
            back.setVisibility(View.GONE);
        }else if(requestCode==70){
            // When ist is set, onResume runs after this callback, reloads the lists and clears the
            // flag, so skipping the reload here avoids loading twice.
            if(!ist){
                refresh();
            }
        }
        // Only request 50 with result 60 goes on to submit, and data is read only after this
        // check.
        if(requestCode!=50||resultCode!=60){
            return;
        }
        tintDialog("提交中...");
        final  String s = data.getStringExtra("frominfo");//得到json
        // frominfo is inserted unquoted as Data, so it must already be JSON; with tid 7 and
        // columnName goods the body starts {"tId":"7","TableName":"goods","Data":. The selected
        // ids are serialised now, so later changes to idlist do not alter this request.
        final String json="{\"tId\":\"" + WorkOrderInfo_company.tid + "\",\"TableName\":\"" + columnName + "\",\"Data\":"+s+",\"ListId\":"+JsonUtil.objectToString(idlist)+"}";
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        // The post starts only after the passphrase request calls back.
        applyPassphrasema.apply(GoodsInfo.this);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String result) {
                // The post runs off the main thread. Its outcome goes through EventBus to
                // onReceiveMessage on the main thread: 1 for no reply, 2 for status "00", 3 for
                // any other status, carrying the server's third field (or "服务器异常") as text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String s = RequsetManagerApp.getInstance().post(json);
                        if(s!=null && !s.equals("")){
                            String[] strings = s.split("APIResult;");
                            String ss = "APIResult;"+strings[strings.length-1];
                            String[] strs = ss.split("\\;");
                            if(strs.length>1 && strs[1].equals("00")){
                                WorkorderGoodsEvent workorderGoodsEvent = new WorkorderGoodsEvent();
                                workorderGoodsEvent.eventType=2;
                                workorderGoodsEvent.eventString="提交成功";
                                EventBus.getDefault().post(workorderGoodsEvent);
                            }else {
                                WorkorderGoodsEvent workorderGoodsEvent = new WorkorderGoodsEvent();
                                workorderGoodsEvent.eventType=3;
                                workorderGoodsEvent.eventString=strs.length>2?strs[2]:"服务器异常";
                                EventBus.getDefault().post(workorderGoodsEvent);
                            }
                        }else {
                            WorkorderGoodsEvent workorderGoodsEvent = new WorkorderGoodsEvent();
                            workorderGoodsEvent.eventType=1;
                            workorderGoodsEvent.eventString="网络异常";
                            EventBus.getDefault().post(workorderGoodsEvent);
                        }
                    }
                }).start();
            }
        });
    }
    private void tintDialog(String str) {
        View longDialog = LayoutInflater.from(this).inflate(R.layout.login_dialog, null) ; //获取dialog布局
        // The dialog is non-cancelable. It closes only through m_handler or when the reload in
        // getJobInfo ends.
        dialog = new AlertDialog.Builder(this).setView(longDialog).show();
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The dialog width is 42% of the display width, truncated to an int: a 1080 px display
        // gives 453.
        p.width = (int) (d.getWidth() * 0.42); //宽度
        window.setAttributes(p); //设置生效
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        dialog.setCancelable(false); //不可以用"返回键"取消
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        // These views are kept in fields because onReceiveMessage updates them; they are set here
        // before the post that leads to an event starts.
        t2 = longDialog.findViewById(R.id.text2);
        digimage = longDialog.findViewById(R.id.imageto);
        digpro = longDialog.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(str);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(WorkorderGoodsEvent event) {
        if(event.eventType==1){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            t2.setText(event.eventString);
            //网络异常
            m_handler.sendEmptyMessageDelayed(1,1000);
        }else if(event.eventType==2){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            digimage.setImageResource(R.mipmap.chenggong);
            t2.setText("提交成功");
            for (int i=0;i<idlist.size();i++){
                // Each submitted row is recorded under tid + columnName + row id with value 1; tid
                // 7, column goods and id r1 give the key 7goodsr1.
                wrokGoodslist.addGoodslist(WorkOrderInfo_company.tid+columnName+idlist.get(i),"1");//存入本地数据库
            }
            // The selection is cleared here, and getJobInfo resets the buttons when the reload
            // returns status 00.
            idlist.clear();
            queren.clear();
            // No delayed dismiss is queued for success; the dialog closes when getJobInfo
            // ends.
            getJobInfo();
        }else if(event.eventType==3){
            digimage.setVisibility(View.VISIBLE);
            digpro.setVisibility(View.GONE);
            t2.setText(event.eventString);
            m_handler.sendEmptyMessageDelayed(1,1000);
        }
    }
    private void refresh() {
        // Both lists are cleared and refilled in place, then passed to ref with both flags false,
        // which leaves edit mode and select-all off in the adapter.
        listmap.clear();
        infomap.clear();
        getmap();//获取所有货品表单信息
        getdata();
        workOrderGoodsInfo.ref(listmap,infomap,false,false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Posts ShuaxinWorkorderinfo, clears ist before the reload and rebuilds the lists from the
        // shared map.
        if(ist){
            EventBus.getDefault().post(new ShuaxinWorkorderinfo());
            ist=false;
            refresh();
        }

        MobclickAgent.onPageStart("工单货品信息");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单货品信息");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {//销毁
        super.onDestroy();
        // Clearing the lists and unregistering here pairs with the setup in onCreate, so no later
        // submit event reaches this screen.
        listmap.clear();
        infomap.clear();
        ActivityColleror2.removeActivitymain(this);
        EventBus.getDefault().unregister(this);
    }
}
