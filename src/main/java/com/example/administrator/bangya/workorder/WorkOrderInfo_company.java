/*
 * Shows one work order as a tabbed pager of fragments and passes results from child screens on to
 * those fragments through EventBus. onCreate copies the stored login values into LoginMessage and
 * reads the ticket extras, letting saved state override them. If the screen was opened from a
 * notification, onCreate also marks that notice as read. initview then picks a two-tab or
 * three-tab adapter from LoginMessage's pattern. Several values live in public static fields that
 * other screens read, and onDestroy resets static data held in several other classes so the next
 * work order starts empty.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.CheckPermissionsActivity;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.administrator.bangya.workorder_nav_fragment.Workordererweimatijaio;
import com.flyco.tablayout.SlidingTabLayout;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkOrderInfo_company extends CheckPermissionsActivity implements WorkorderInfo_fragment.MyListener {


    private View goback;

    private SlidingTabLayout tablayout;
    private ViewPager viewPager;
    private TextView title;
    private ImageView jilu;
    /**
     * Set from the "tid" extra, or 0 when it is missing, and shown in the title as "工单(tid)"; it
     * is public static so other classes can read the current ticket id.
     */
    public static int tid;
    private View zxing;
    private View circulation;
    public static String servicename;
    public static String cId;
    public static String servicerUserId;
    public static String guanbi;
    private View circulationjilu;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_work_order_info_company);

        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        // Each value falls back to "" when the key is absent, so LoginMessage never gets null from
        // here.
        SharedPreferences userInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = userInfo.getString("agentId", "");
        LoginMessage.getInstance().uid = userInfo.getString("serviceId", "");
        LoginMessage.getInstance().username = userInfo.getString("userName", "");

        Intent intent = getIntent();
        // The activity is registered in both collectors here and removed from both in onDestroy,
        // so the two calls must stay paired.
        ActivityColleror2.addActivitymain(WorkOrderInfo_company.this);
        ActivityColleror.addActivity(WorkOrderInfo_company.this);
        tid = intent.getIntExtra("tid", 0);
        servicename = intent.getStringExtra("serevcename");
        cId = intent.getStringExtra("cId");
        guanbi = intent.getStringExtra("guanbi");
        // Only a launch from a notification carries "nrId", and only that case reports the notice
        // as read.
        if (intent.getBooleanExtra("isClickFromNotification", false)){
            String nrId = intent.getStringExtra("nrId");
            updateNoticeUnread(nrId);
        }
        // Restored state overrides the intent for tid, cId and guanbi, but servicename is not
        // saved and keeps whatever the intent gives.
        if (savedInstanceState != null) {
             tid=savedInstanceState.getInt("tid");//工单ID
             cId=savedInstanceState.getString("cid");//客户ID
             guanbi=savedInstanceState.getString("guanbi");
        }

        goback = findViewById(R.id.goback);
        goback.setOnClickListener(onClickListener);

        initview();
    }

    /**
     * The request runs on HttpManager's executor so no network work happens on the UI thread, and
     * it signs in with the Constant values rather than with the LoginMessage fields set in
     * onCreate.
     */
    private void updateNoticeUnread(final String nrId) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,nrId);
            }
        });
    }

    private void initview() {
        tablayout = findViewById(R.id.tice_tab_layout);
        title = findViewById(R.id.title2);
        title.setText("工单(" + tid + ")");
        jilu = findViewById(R.id.jilu);
        jilu.setOnClickListener(onClickListener);
        zxing = findViewById(R.id.zxing);
        zxing.setOnClickListener(onClickListener);
        viewPager = findViewById(R.id.workorderpage);
        // Pattern "1" gives two tabs (contacts, details) opening on index 1, and any other value
        // gives three tabs (company, contacts, details) opening on index 2; both open on details.
        // Each title list must match its adapter's fragment order, because titles are looked up by
        // the same position.
        switch (LoginMessage.getInstance().pattern) {
            case "1":
                List<String> list = new ArrayList<>();
                list.add("联系人");
                list.add("详情");
                WorkorderViewpage2 workorderViewpage = new WorkorderViewpage2(getSupportFragmentManager(), list);
                viewPager.setAdapter(workorderViewpage);
                tablayout.setViewPager(viewPager);
                viewPager.setCurrentItem(1);
                break;
            default:
                List<String> list2 = new ArrayList<>();
                list2.add("公司");
                list2.add("联系人");
                list2.add("详情");
                WorkorderViewpage_adapter workorderViewpage_adapter = new WorkorderViewpage_adapter(getSupportFragmentManager(), list2);
                viewPager.setAdapter(workorderViewpage_adapter);
                tablayout.setViewPager(viewPager);
                // A limit of 2 keeps both neighbours of the details page alive, so all three
                // fragments stay created.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setCurrentItem(2);
                break;
        }

    }

    /**
     * Callback from WorkorderInfo_fragment: stat 1 reveals the record button, and any other value
     * leaves its visibility as it was, so it is never hidden here.
     */
    @Override
    public void showMessage(int stat) {
        if (stat == 1) {
            jilu.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 20, "pay" is posted only when WorkPay.ispay is set; for request 13, the
        // result from ZxingWorkList is used only when resultCode is 1, and its filter id and title
        // are posted as a Workordererweimatijaio event.
        if (requestCode == 20) {
            if (WorkPay.ispay) {
                EventBus.getDefault().post("pay");
            }
        } else if (requestCode == 13 && resultCode == 1) {
            //从选择页面返回数据
            String id = data.getStringExtra("filter");
            String filterTitle = data.getStringExtra("filtertitle");
            EventBus.getDefault().post(new Workordererweimatijaio(id, filterTitle));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.goback) {
                Utils.finish(WorkOrderInfo_company.this);
            } else if (v.getId() == R.id.jilu) {
                // servicerUserId is removed from the fragment's shared map before Circulation
                // opens, and tid is sent as a String rather than an int.
                WorkorderInfo_fragment.map.remove("servicerUserId");
                Intent ist = new Intent();
                ist.setClass(WorkOrderInfo_company.this, Circulation.class);
                ist.putExtra("serevcename", servicename);
                ist.putExtra("servicerUserId", servicerUserId);
                ist.putExtra("tid", tid + "");
                ist.putExtra("ticketTemplateId", (String) WorkorderInfo_fragment.map.get("ticketTemplateId"));
                ist.putExtra("custUserId", (String) WorkorderInfo_fragment.map.get("custUserId"));

                // An empty fragment list forces isRead to true; otherwise the flag keeps whatever
                // value the fragment last set.
                if (WorkorderInfo_fragment.list.size() == 0) {
                    WorkorderInfo_fragment.isRead = true;
                }
                ist.putExtra("isRead", WorkorderInfo_fragment.isRead);
                startActivity(ist);

                overridePendingTransition(com.example.administrator.bangya.R.anim.push_left_in,com.example.administrator.bangya.R.anim.push_left_out);
            } else if (v.getId() == R.id.zxing) {
                // the chosen ticket change comes back as request 13
                startActivityForResult(new Intent(WorkOrderInfo_company.this, ZxingWorkList.class).putExtra("tid", tid), 13);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, "p" is posted if GoodsInfo.ist is set.
        if (GoodsInfo.ist) {
            EventBus.getDefault().post("p");
        }
    }

    @Override
    protected void onDestroy() {
        // These static fields outlive the activity, so without this reset the next work order
        // would show the previous one's map, lists, selection and pay flag.
        super.onDestroy();
        ActivityColleror.removeActivity(WorkOrderInfo_company.this);
        ActivityColleror2.removeActivitymain(WorkOrderInfo_company.this);
        WorkorderInfo_fragment.map.clear();
        WorkorderInfo_fragment.list.clear();
        Workservice.serid = null;
        Workservice.sername = null;
        Workservice.isser = false;
        WorkorderInfo_fragment.mm.clear();
        WorkPay.ispay = false;
        CompanyName.companyid = null;
        CompanyName.companyname = null;
        WorkorderInfo_fragment.names.clear();
        Give.beens.clear();
        guanbi=null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the reads in onCreate; note that cId is stored under lowercase "cid".
        outState.putInt("tid", tid);
        outState.putString("cid", cId);//客户ID
        outState.putString("guanbi", guanbi);

    }
}
