/*
 * Shows one work order as an editable form and submits it through server macros. onCreateView gets
 * a passphrase and checks call authority on a background thread, then handler message 4 builds the
 * views and starts getJobInfo and postHong. getJobInfo loads ticket values into the static map,
 * cached in the local database; Customfile loads template columns into list; createLayout turns
 * each column into a widget whose edits land in mmm, the same object as map after a load. postHong
 * posts mm, mmm, attachments and copy recipients when a macro is tapped, while uploads, calls and
 * location feed the same static state.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkOrderinfoRect;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.custom_field_layout.Address_custom;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckbox;
import com.example.administrator.bangya.custom_field_layout.Autograph_layout;
import com.example.administrator.bangya.custom_field_layout.Cascade;
import com.example.administrator.bangya.custom_field_layout.Checkbox;
import com.example.administrator.bangya.custom_field_layout.Code;
import com.example.administrator.bangya.custom_field_layout.CommForm;
import com.example.administrator.bangya.custom_field_layout.Divder;
import com.example.administrator.bangya.custom_field_layout.Drop_down_custom;
import com.example.administrator.bangya.custom_field_layout.LocationMap;
import com.example.administrator.bangya.custom_field_layout.Phone_Call;
import com.example.administrator.bangya.custom_field_layout.PlayMent;
import com.example.administrator.bangya.custom_field_layout.SpareForm;
import com.example.administrator.bangya.custom_field_layout.Text_custom;
import com.example.administrator.bangya.custom_field_layout.WorkOrderPay;
import com.example.administrator.bangya.custom_field_layout.Work_xiala;
import com.example.administrator.bangya.custom_field_layout.WuXingCustom;
import com.example.administrator.bangya.database.DatabaseManger;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.widget.SerializableList;
import com.example.administrator.bangya.workorder.Circulationrec;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.ShuaxinWorkorderinfo;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.selectben.CardBean;
import com.example.modlue.visittask_modlue.visittask.view.OptionsPickerView;
import com.example.modlue.visittask_modlue.visittask.view.TimePickerView;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkCode;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.example.modlue.visittask_modlue.visittask.workorder.Xingxing;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.OssManager;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.Constant;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.aldaza.bangwoba.utils.ImageUtil;
import com.example.administrator.bangya.utils.ImageUtilpint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment serves as the click listener for the service button, the copy button, the service
 * name text and the attachment picker icon. initView and setliuzhuan attach it, so none of these
 * respond before the views are built.
 */
public class WorkorderInfo_fragment extends Fragment implements View.OnClickListener {
    /**
     * Static flag. createLayout clears it and sets it to true as soon as any field has readOnly
     * "0", so it follows the form on screen. Every edit action in onClick and the copy chips is
     * gated on it.
     */
    public static boolean isRead;
    /**
     * Set to this fragment in onCreateView; createLayout passes it to the signature, payment,
     * location, advanced checkbox, cascade and asset widgets.
     */
    private WorkorderInfo_fragment infoFragment;
    /**
     * Request code of the video picker. onActivityResult handles it only when data is non-null,
     * reading the picked media row by column position.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Request code for the multi-image album list opened from the attachment popup; its result is
     * compressed and uploaded as a batch.
     */
    private static final int REQUEST_LIST_CODE = 0;
    private ImageButton button;
    private ImageButton button1;
    private TextView serevcenametext;
    private ImageView choicedata;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private EditText edit;
    private WorkorderFileRec workOrderFlieAdapter;
    private ProgressBar reg_req_code_gif_view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView1;
    private WorkOrderinfoRect wofr;
    private RecyclerView recyclerView2;
    private TextView textView;
    private Circulationrec circulationrec;
    /**
     * Template column definitions, one map per column with keys such as columnName, columnTitle,
     * columnType, readOnly, required, options and extraData, all held as strings. initworkinfo
     * refills it, createLayout and setliuzhuan read it, and a swipe refresh or onDestroy empties
     * it. Being static, it is shared by every instance of this fragment.
     */
    public static List<Map<String, String>> list = new ArrayList<>();
    private DatabaseManger databaseManger;
    /**
     * False until the first successful initworkinfo adds the reply child fragment; each later load
     * asks that child to reload its records instead of adding a second one.
     */
    private boolean diyici;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    /**
     * Request code passed when phonecall asks for CALL_PHONE.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private OSS oss;
    private OSSAsyncTask task;
    private PutObjectRequest put;
    private AlertDialog dialog;
    private AlertDialog dialogupdata;
    private ProgressBar digpro;
    private ImageView digimage;
    private TextView t2;
    private Fragment fragment;
    /**
     * Child fragment placed in huifuframent by initChildFragment; null until the first template
     * load.
     */
    ReaplyFragment reaplyFragment;
    private Activity activity;
    /**
     * Most recent request task started by postHong or setworinfo; onDestroy cancels it only while
     * it is still running. The call popup's tasks are local variables and are not tracked here.
     */
    private AsyncTask asyncTask;
    private RecyclerView recycler;
    private Button bt3;
    private View hui;
    private LinearLayout ll_popup;
    private ProgressBar digpro2;
    private ImageView digimage2;
    private TextView jinxingzhong;
    private ImageView bohaoshibai;
    private TextView tishizhong;
    private TextView daojishi;
    private LinearLayout ll_popup2;
    /**
     * These four sections start hidden in initView; setliuzhuan shows each one only when the
     * template lists the matching column.
     */
    private View fujian_lay;
    private View service_lay;
    private View cappy_lay;
    private View edit_lay;
    private View huifufanshi;
    private ArrayList<CardBean> cardItem;
    /**
     * Macros available for this ticket, filled by getworkhong from the server or from the cache.
     * The macro adapter reports a tapped position and postHong uses it as the index into this
     * list, so the list and the adapter contents must match.
     */
    private List<WorkOrder_macor> workhong = new ArrayList<>();

    /**
     * isService, iscappy, ishuifu and isfujina are written only by setliuzhuan, and only to true,
     * when the template contains servicerUserIdwithGroup, copyPeople, replyMessage or filePaths.
     * postHong uses them to decide which keys go into the request and whether attachments are
     * sent.
     */
    private boolean isService;//服务人员
    private boolean iscappy;//抄送人员
    private boolean ishuifu;//回复信息
    private boolean isfujina;//回复附件
    private boolean ischakan;
    /**
     * Written by the background thread started in onCreateView before message 4 is posted, so
     * initPhoto, run from initView on that message, sees its final value. It decides whether the
     * callback dial option is offered in the call popup.
     */
    private boolean ishasAuthority;
    /**
     * Keeps createLayout from starting the location client more than once per load; postHong
     * clears it so the rebuild after a macro reply starts a fresh client.
     */
    private boolean isOpenGps;
    /**
     * Set from the first argument of the Phone_Call callback when that widget asks to call; both
     * dialing options in the call popup read it.
     */
    private String phonenumber;//电话的字段
    private View views;
    private View viewpop;
    private View popviews;
    private LinearLayout ll_map;

    /**
     * Every branch checks isRead, which createLayout sets when at least one field is editable, so
     * a fully read-only ticket only shows a toast. The service button and the service name text
     * both open Workservice under request 25; the copy button opens Give under request 30.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(activity, Workservice.class);
                startActivityForResult(intent, 25);
            } else {
                Utils.showLongToast(activity, "工单为只读状态,不可以做任何更改");
            }

        } else if (v.getId() == R.id.choicedata) {
            if (isRead) {
                // Upload counts start at 1, so after each finished upload m_count minus one equals
                // the number of files already handled in the batch.
                m_count = 1;
                // The attachment popup pop2 slides in at the bottom of the root view; each of its
                // buttons dismisses it again.
                ll_popup2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
                pop2.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            } else {
                Utils.showLongToast(activity, "工单为只读状态,不可以做任何更改");
            }

        } else if (v.getId() == R.id.button1) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(activity, Give.class);
                startActivityForResult(intent, 30);
            } else {
                Utils.showLongToast(activity, "工单为只读状态,不可以做任何更改");
            }
        } else if (v.getId() == R.id.serevcename) {
            if (isRead) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Workservice.class);
                startActivityForResult(intent, 25);
            } else {
                Utils.showLongToast(getActivity(), "工单为只读状态,不可以做任何更改");
            }

        }
    }

    public static final int TAKE_PICTURE_TO = 9;

    /**
     * The host activity must implement MyListener; the cast throws ClassCastException otherwise.
     * getJobInfo calls showMessage(1) on it once ticket data, fresh or cached, is ready.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        System.out.println("LeftFragment--->onAttach");
        myListener = (MyListener) context;
    }

    private MyListener myListener;

    /**
     * Callback to the host activity; the calls in this class pass 1 once ticket values are loaded.
     */
    public interface MyListener {
        public void showMessage(int start);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // After process death the static state is gone, so the ticket id, reply fields and
        // attachment lists saved by onSaveInstanceState are put back before anything reads them.
        // map and list are not restored here; getJobInfo fetches them again.
        if(savedInstanceState!=null){
            WorkOrderInfo_company.tid = savedInstanceState.getInt("tid");
            mm = (Map<String, String>) savedInstanceState.getSerializable("mm");
            names = (List<Workorder_Fileinfo>) savedInstanceState.getSerializable("names");
            lists = (List<Map<String, String>>) savedInstanceState.getSerializable("lists");
        }
        Res.init(getActivity());
        activity = getActivity();
        fragment = this;
        infoFragment = this;
        view = layoutInflater.inflate(R.layout.fragment_workorder_info_fragment, viewGroup, false);
        // The local database helper is opened per user name, using the name LoginMessage holds at
        // this moment; the preference reads that follow then refresh the company id, service id
        // and user name, each defaulting to an empty string.
        DatabaseManger.initializeInstance(getActivity(), LoginMessage.getInstance().username);
        databaseManger = DatabaseManger.getInstance();
        this.layoutInflater = layoutInflater;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");
        // Registration is undone in onDestroy. Events of type String, ShuaxinWorkorderinfo and
        // Workordererweimatijaio reach the onReceiveMessage handlers on the main thread.
        EventBus.getDefault().register(this);
        // The date picker must exist before createLayout runs, because date widgets call
        // pvTime.show from their callback.
        initTimePicker();
        // Configures the image selector opened by the album button to load its thumbnails with
        // Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Nothing else is built until this callback fires. The thread asks for the call permission
        // reply, sets ishasAuthority true only when the reply contains the exact text
        // {"hasAuthority":"1"}, leaves the flag untouched on an empty reply, and then posts
        // message 4 so initView, getJobInfo and postHong run on the main thread in that order.
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(getActivity());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String call = RequsetManagerApp.getInstance().getCall();
                        if (!call.equals("")) {
                            if (call.contains("{\"hasAuthority\":\"1\"}")) {
                                ishasAuthority = true;
                            } else {
                                ishasAuthority = false;
                            }
                        }
                        handler.sendEmptyMessage(4);
                    }
                });
                thread.start();
            }
        });
        // Prepares the map popup early so each location widget built later can share it.
        initMap();
        return view;
    }

    private PopupWindow mappop;

    /**
     * The popup and its inflated layout are created once here and handed to every LocationMap
     * through setview in createLayout.
     */
    private void initMap() {
        mappop = new PopupWindow(MyApplication.getContext());
        viewpop = getLayoutInflater().inflate(R.layout.map_popupwindows, null);
        ll_map = viewpop.findViewById(R.id.ll_map);
    }

    /**
     * Skipped when the fragment is not attached, since the child fragment manager needs an
     * attached fragment. commitAllowingStateLoss lets the transaction go through even when a
     * network reply arrives after the state has been saved.
     */
    private void initChildFragment() {
        if (isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            reaplyFragment = new ReaplyFragment();
            fragmentTransaction.add(R.id.huifuframent, reaplyFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Runs once, from handler message 4. It wires the macro list, pull to refresh, call popup,
     * copy list, attachment grid and reply controls; setliuzhuan and createLayout fill these
     * later, so they must not run before this.
     */
    private void initView() {
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reg_req_code_gif_view = view.findViewById(R.id.reg_req_code_gif_view);
        linearLayout = view.findViewById(R.id.workorderlayout);
        wofr = new WorkOrderinfoRect(layoutInflater);
        recyclerView1.setAdapter(wofr);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        // A pull to refresh drops the field values, the definitions and the macros before
        // reloading. Because mmm is the same object as map after a load, any unsent edits are
        // dropped as well.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                map.clear();
                list.clear();
                workhong.clear();
                getJobInfo();
            }
        });
        // The call popup is built here; initPhoto reads ishasAuthority, which is final by the time
        // message 4 calls initView.
        pop = new PopupWindow(MyApplication.getContext());
        views = layoutInflater.inflate(R.layout.calljiemian, null);
        ll_popup = views.findViewById(R.id.ll_popup);
        initPhoto();

        service_lay = view.findViewById(R.id.service_lay);
        service_lay.setVisibility(View.GONE);
        cappy_lay = view.findViewById(R.id.cappy_lay);
        cappy_lay.setVisibility(View.GONE);
        edit_lay = view.findViewById(R.id.edit_lay);
        edit_lay.setVisibility(View.GONE);
        fujian_lay = view.findViewById(R.id.fujian_lay);
        fujian_lay.setVisibility(View.GONE);
        textView = view.findViewById(R.id.text);
        recyclerView2 = view.findViewById(R.id.recyclerView);
        // The copy recipient row is horizontal with reverse layout set by the third argument, so
        // items are laid out from the end edge.
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, true));
        circulationrec = new Circulationrec(layoutInflater);
        recyclerView2.setAdapter(circulationrec);
        // Fills Give.beens from the copy fields in map; on the first start map is usually still
        // empty, which just clears the list.
        getbenn();
        circulationrec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int tag) {
                if (isRead) {

                    Intent intent = new Intent();
                    intent.setClass(activity, Give.class);
                    startActivityForResult(intent, 30);
                } else {
                    Utils.showLongToast(getContext(), "工单为只读状态,不可以做任何更改");
                }
            }
        });

        button = view.findViewById(R.id.button);
        button1 = view.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        serevcenametext = view.findViewById(R.id.serevcename);
        serevcenametext.setOnClickListener(this);
        choicedata = view.findViewById(R.id.choicedata);
        recycler = view.findViewById(R.id.listview);
        // Attachment thumbnails sit in a five-column grid; nested scrolling is off so the grid
        // scrolls with the page.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 5);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        checkBox1 = view.findViewById(R.id.check1);

        // The two boxes behave like a radio pair: each click checks one, unchecks the other and
        // stores replyType "1" or "2" in mm for postHong.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(true);
                mm.put("replyType", "1");
                checkBox2.setChecked(false);
            }
        });
        checkBox2 = view.findViewById(R.id.check2);
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                mm.put("replyType", "2");
                checkBox2.setChecked(true);
            }
        });
        edit = view.findViewById(R.id.edit);
        huifufanshi = view.findViewById(R.id.huifufangshi);
        huifufanshi.setVisibility(View.GONE);
        pop2 = new PopupWindow(activity);
        popviews = layoutInflater.inflate(R.layout.item_popupwindows, null);
        ll_popup2 = popviews.findViewById(R.id.ll_popup);
        initPhoto2();

    }

    /**
     * Only registers the macro click handler; no request is made until a macro is tapped. Each tap
     * shows the request dialog, assembles the body from mm, mmm, the attachment list and
     * Give.beens, fetches a passphrase, posts to the macro endpoint and then acts on the reply
     * code.
     */
    public void postHong() {
        wofr.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int tag) {
                // Cleared so that the layout rebuild triggered by a reply starts location again.
                isOpenGps = false;
                tintDialog("请求中...");
                // The current location text is added only when the form has at least one location
                // field.
                if (locationMapMap.size() > 0) {
                    mmm.put("currentLocation", currentLocation);
                }
                // ticketReplyInfo is never sent; since mmm is map after a load, removing it here
                // removes it from map too.
                mmm.remove("ticketReplyInfo");
                String json = JsonUtil.objectToString(mmm);
                String info = json.substring(1, json.length() - 1);
                String filePaths = "[]";
                // Without an attachment column the body carries an empty array; with one, lists is
                // serialized as an array of filename and fileurl objects.
                if (isfujina) {
                    filePaths = JsonUtil.objectToString(lists);
                }
                // The reply box text is copied into mm, then keys are pruned by template: no
                // service column drops servicerUserIdwithGroup; a service column without a reply
                // column drops both reply keys; both columns without an attachment column drop the
                // filePaths key from mm. The spliced body adds its own filePaths either way.
                mm.put("replyMsg", edit.getText().toString());
                if (!isService) {
                    mm.remove("servicerUserIdwithGroup");
                } else {
                    if (!ishuifu) {
                        mm.remove("replyMsg");
                        mm.remove("replyType");
                    } else {
                        if (!isfujina) {
                            mm.remove("filePaths");
                        }
                    }
                }
                String json1 = JsonUtil.objectToString(mm);
                String bodyHead = json1.substring(0, json1.length() - 1);
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                sb.append("[");
                sb2.append("[");
                // Copy recipients are split by their cont flag: "1" entries, the groups from
                // getbenn, go to the group list and anything else to the user list. Nothing is
                // added when the template has no copy column or Give.beens is null.
                if (Give.beens != null && iscappy) {
                    for (int i = 0; i < Give.beens.size(); i++) {
                        if (Give.beens.get(i).cont.equals("1")) {
                            sb.append(Give.beens.get(i).id);
                            sb.append(",");
                        } else {
                            sb2.append(Give.beens.get(i).id);
                            sb2.append(",");
                        }
                    }
                }
                // Strips the trailing comma. For example ids 7 and 9 give "[7,9," which becomes
                // "[7,9" and then "[7,9]"; an empty builder is just "[" and yields "[]". Ids are
                // written without quotes, so they appear as raw JSON tokens.
                String substring = "[";
                if (sb.toString().length() > 1) {
                    substring = sb.substring(0, sb.length() - 1);
                }
                String copyGroup = substring + "]";
                String substring1 = "[";
                if (sb2.toString().length() > 1) {
                    substring1 = sb2.substring(0, sb2.length() - 1);
                }
                String copyList = substring1 + "]";
                // The request body is spliced by hand from bodyHead (mm without its closing brace),
                // filePaths, info (mmm without braces) and the copy lists. For example, mm
                // {"a":"1"}, mmm {"b":"2"}, no attachments and no copies give
                // {"a":"1","filePaths":[],"b":"2","copyGroup":[],"copyList":[]}. The splice adds
                // its own commas, so mm and mmm must each serialize to at least one field.
                final String finalSubstring = bodyHead + ",\"filePaths\":" + filePaths + "," + info + ",\"copyGroup\":" + copyGroup + ",\"copyList\":" + copyList + "}";
                // A new passphrase is requested for each tapped macro, and the URL is assembled
                // inside its callback with the macro id taken from workhong at the tapped
                // position.
                ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                passphrasema.apply(MyApplication.getContext());
                passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void request(String s) {
                        final String url = APIddress.GONGDAN + APIddress.WORKORDERHONGPOST + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid + "&macroId=" + workhong.get(tag).macor_id + "&ticketId=" + WorkOrderInfo_company.tid;
                        asyncTask = new AsyncTask<String, Void, String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                System.out.println(finalSubstring);
                                // Runs off the main thread; an empty reply is what onPostExecute
                                // treats as a network failure.
                                return InternetHelper.requestDataByPostGBK(url, finalSubstring);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // On failure the dialog switches from spinner to icon and message,
                                // and m_handler message 1 dismisses it after 1.5 seconds.
                                if (s.equals("")) {
                                    digimage.setVisibility(View.VISIBLE);
                                    digpro.setVisibility(View.GONE);
                                    t2.setText("网络异常");
                                    m_handler.sendEmptyMessageDelayed(1, 1500);
                                } else {
                                    // Only the text after the last APIResult; marker counts. For
                                    // example "log APIResult;00;done" splits into "log " and
                                    // "00;done", is rebuilt as "APIResult;00;done" and split on
                                    // semicolons into APIResult, 00 and done: index 1 is the
                                    // result code and index 2 the message. A message containing a
                                    // semicolon is cut at it.
                                    String[] segments = s.split("APIResult;");
                                    String result = segments[segments.length - 1];
                                    result = "APIResult;" + result;
                                    String[] split = result.split("\\;");
                                    // Code 00 means the macro ran on the server: the service
                                    // choice, attachments and reply fields are cleared from mm and
                                    // from the shared lists, and the ticket is reloaded. The
                                    // dialog keeps showing success until the Customfile step of
                                    // that reload dismisses it one second after its own success.
                                    if (split[1].equals("00")) {
                                        digimage.setVisibility(View.VISIBLE);
                                        digpro.setVisibility(View.GONE);
                                        digimage.setImageResource(R.mipmap.chenggong);
                                        t2.setText(split[2]);
                                        mm.remove("servicerUserId");
                                        mm.remove("servicerUserIdwithGroup");
                                        names.clear();
                                        lists.clear();
                                        mm.remove("replyMsg");
                                        mm.remove("replyType");
                                        mm.remove("filePaths");
                                        getJobInfo();
                                    } else if (split[1].equals("11")) {
                                        dialog.dismiss();
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(split[2]);
                                            if (split[2].indexOf("servicers") != -1) {
                                                Object action = jsonObject.get("servicers");
                                                if (action != null && !action.equals("")) {
                                                    if (action.toString().indexOf("servicerGroupId") != -1) {
                                                        String group = new JSONObject(action.toString()).get("servicerGroupId").toString();
                                                        JSONObject jsonObject3 = new JSONObject(group);
                                                        // The assignee is encoded with a slash on the group
                                                        // side or on the user side: group id 12 gives "12/",
                                                        // user id 34 gives "/34".
                                                        WorkOrderInfo_company.servicerUserId = (String) jsonObject3.get("sgId") + "/";
                                                        WorkOrderInfo_company.servicename = (String) jsonObject3.get("sgName");
                                                    } else if (action.toString().indexOf("servicerUserId") != -1) {
                                                        String group = new JSONObject(action.toString()).get("servicerUserId").toString();
                                                        JSONObject jsonObject3 = new JSONObject(group);
                                                        WorkOrderInfo_company.servicerUserId = "/" + jsonObject3.get("sId");
                                                        WorkOrderInfo_company.servicename = (String) jsonObject3.get("realName");
                                                        // A user without a real name is shown by
                                                        // sPassportName instead.
                                                        if (WorkOrderInfo_company.servicename == null || WorkOrderInfo_company.servicename.equals("")) {
                                                            WorkOrderInfo_company.servicename = (String) jsonObject3.get("sPassportName");
                                                        }
                                                    }
                                                }
                                                map.put("servicers",action.toString());
                                            }
                                            if (split[2].toString().indexOf("ccUserIdList") != -1) {
                                                JSONObject jsonObject3 = new JSONObject(split[2].toString());
                                                Object ccUserIdList = jsonObject3.get("ccUserIdList");
                                                JSONObject jsonObject1 = new JSONObject(ccUserIdList.toString());
                                                // Give.beens is emptied here and rebuilt from the
                                                // copyList and copyGroup values written into map, by
                                                // the getbenn call after the merge.
                                                Give.beens.clear();
                                                if (jsonObject3.toString().indexOf("copyList") != -1) {
                                                    String copyList = jsonObject1.get("copyList").toString();
                                                    map.put("copyList",copyList.toString());
                                                }
                                                if(jsonObject3.toString().indexOf("copyGroup")!=-1){
                                                    String copygroup = jsonObject1.get("copyGroup").toString();
                                                    map.put("copyGroup",copygroup.toString());
                                                }
                                            }
                                            // Each entry of fields is stored in map under its own
                                            // key as text, so nested objects or arrays become
                                            // their JSON strings, the same shape createLayout
                                            // reads after a normal load.
                                            if (split[2].indexOf("fields") != -1) {
                                                Object temp = jsonObject.get("fields");
                                                if (temp != null && !temp.toString().equals("")) {
                                                    JSONObject jsonObject3 = new JSONObject(temp.toString());
                                                    Iterator<String> iterator = jsonObject3.keys();
                                                    while (iterator.hasNext()) {
                                                        String next = iterator.next();
                                                        Object o = jsonObject3.get(next);
                                                        map.put(next,o.toString());
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Re-aliases mmm to map so the merged values and later
                                        // widget edits live in one map again.
                                        mmm=map;
                                        getbenn();
                                        setliuzhuan();
                                        createLayout();
                                    } else if (split[1].equals("10")) {
                                        digimage.setVisibility(View.VISIBLE);
                                        digpro.setVisibility(View.GONE);
                                        t2.setText(split[2]);
                                        m_handler.sendEmptyMessageDelayed(2, 1500);
                                    } else {
                                        digimage.setVisibility(View.VISIBLE);
                                        digpro.setVisibility(View.GONE);
                                        if (split.length > 2) {
                                            t2.setText(split[2]);
                                        } else {
                                            t2.setText("服务器繁忙");
                                        }
                                        m_handler.sendEmptyMessageDelayed(1, 1500);
                                    }
                                }
                            }
                        }.execute();
                    }
                });
            }
        });
    }

    /**
     * Shows the request progress dialog and keeps its text, icon and spinner in t2, digimage and
     * digpro, which the reply handlers change afterwards. The window is 42 percent of the display
     * width, so a 1080-pixel display gives (int)(1080 × 0.42) = 453. The user cannot cancel it;
     * each call replaces the dialog field, so m_handler acts on the newest one.
     */
    private void tintDialog(String text) {
        View viewdialog = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialog = new android.support.v7.app.AlertDialog.Builder(getContext())
                .setView(viewdialog)
                .show();
        Window window = dialog.getWindow();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.42);
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        t2 = viewdialog.findViewById(R.id.text2);
        digimage = viewdialog.findViewById(R.id.imageto);
        digpro = viewdialog.findViewById(R.id.reg_req_code_gif_view);
        t2.setText(text);
    }

    /**
     * Message 1 dismisses the request dialog and message 2 also closes all activities; both check
     * that a dialog exists, and other codes do nothing.
     */
    Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (dialog != null && msg.what == 1) {
                dialog.dismiss();
            } else if (dialog != null && msg.what == 2) {
                dialog.dismiss();
                ActivityColleror.finishAll();
            }
            return false;
        }
    });
    /**
     * Widgets kept by column name so results from other screens and location updates can reach
     * them: dropdowns under request 130, locations under 60 and the location listener, signatures
     * under 140, payments under 150, advanced checkboxes under 70, cascades under 160 and dates
     * through the date picker. createLayout puts entries without clearing, so a rebuild replaces
     * each column's widget.
     */
    private Map<String, Work_xiala> xialaliebiao = new HashMap<>();
    private Map<String, LocationMap> locationMapMap=new HashMap<>();
    private Map<String, Autograph_layout> qianminglibao = new HashMap<>();
    private Map<String, PlayMent> playMentMap = new HashMap<>();
    private Map<String, AdvancedCheckbox> AdvancedCheckboxMap = new HashMap<>();
    private Map<String, Cascade> cascadeMap = new HashMap<>();
    private Map<String, Text_custom> textType = new HashMap<>();
    private Map<String, Drop_down_custom> dates = new HashMap<>();
    private List<String> fujian = new ArrayList<>();
    private Map<String, Code> codes = new HashMap<>();
    private String dropdowntags;

    /**
     * Rebuilds the whole form from list and the current values in map. Each field gets isset, its
     * editable flag: true when readOnly is "0" and, for most types, also forced true when required
     * is "1". Widgets write their edits into mmm through their callbacks. Every definition must
     * carry readOnly and columnType, since both are dereferenced without a null check.
     */
    private void createLayout() {
        int count = 0;
        linearLayout.removeAllViews();
        isRead = false;
        // The widgets below keep some values in mmm, which is map, as objects (a payment, a list, a
        // cascade selection); a rebuild reads those back as their JSON text.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null && !(entry.getValue() instanceof String)) {
                entry.setValue(JsonUtil.objectToString(entry.getValue()));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            boolean isset = true;
            Map<String, String> map = list.get(i);
            String isreadOnly = map.get("readOnly");
            if (isreadOnly.equals("0")) {
                isRead = true;
                isset = true;
            } else {
                isset = false;
            }
            // Unknown column types create no widget; such columns can still affect the screen
            // through setliuzhuan, which looks at column names only.
            switch (map.get("columnType")) {
                // Dropdown: options is a JSON object from stored key to label, reversed into label
                // to key in insertion order, and the label whose key equals the stored value is
                // shown. For example options {"a":"Red","b":"Blue"} with stored "b" shows "Blue";
                // with no match the label is empty. Two keys with the same label keep only the
                // later key. Unlike the other types, required must be present here.
                case "下拉列表":
                    // Only this type checks count, so it gets no divider when it is the first
                    // counted field.
                    if (count != 0) {
                        new Divder(MyApplication.getContext(), linearLayout);
                    }
                    String columnTitle = map.get("columnTitle");
                    String columnName = map.get("columnName");
                    boolean b = map.get("required").equals("1");
                    boolean isrequire = false;
                    if (b) {
                        isset = true;
                        isrequire = true;
                    }
                    Map<String, String> mapxiala = new LinkedHashMap<>();
                    String options = map.get("options");
                    try {
                        JSONObject jsonObject = new JSONObject(options);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            Object o = jsonObject.get(next);
                            mapxiala.put(o.toString(), next);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String storedKey = (String) WorkorderInfo_fragment.map.get(columnName);
                    String values = "";
                    for (String key : mapxiala.keySet()) {
                        String opt = mapxiala.get(key);
                        if (opt.equals(storedKey)) {
                            values = key;
                            break;
                        }
                    }
                    Work_xiala work_xiala = new Work_xiala(activity, linearLayout, columnTitle, values, columnName, isset, false, isrequire, "#6e6e6e", options, fragment);
                    xialaliebiao.put(columnName, work_xiala);
                    count++;
                    break;
                // Plain text: a missing value shows as empty, and each edit is written to mmm
                // under the column name the widget reports.
                case "文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle1 = map.get("columnTitle");
                    String columnName1 = map.get("columnName");
                    String required = map.get("required");
                    boolean isre = false;
                    if (required != null && required.equals("1")) {
                        if (required.equals("1")) {
                            isset = true;
                            isre = true;
                        }
                    }
                    String value1 = (String) WorkorderInfo_fragment.map.get(columnName1);
                    if (value1 == null) {
                        value1 = "";
                    }
                    Text_custom text_custom = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle1, value1, 1, false, false, columnName1, isset, true, isre, "#6e6e6e");
                    textType.put(columnName1, text_custom);
                    text_custom.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    count++;
                    break;
                // Multi-line text is built with the same widget arguments as plain text.
                case "多行文本":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle2 = map.get("columnTitle");
                    String columnName2 = map.get("columnName");
                    String required2 = map.get("required");
                    boolean isre2 = false;
                    if (required2 != null && required2.equals("1")) {
                        if (required2.equals("1")) {
                            isset = true;
                            isre2 = true;
                        }
                    }
                    String value2 = (String) WorkorderInfo_fragment.map.get(columnName2);
                    if (value2 == null) {
                        value2 = "";
                    }
                    Text_custom text_custom2 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle2, value2, 1, false, false, columnName2, isset, true, isre2, "#6e6e6e");
                    textType.put(columnName2, text_custom2);
                    text_custom2.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    count++;
                    break;
                // Number and decimal fields differ from text only in the fourth to sixth widget
                // arguments; their edits reach mmm the same way.
                case "数字":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle3 = map.get("columnTitle");
                    String columnName3 = map.get("columnName");
                    String required3 = map.get("required");
                    boolean isre3 = false;
                    if (required3 != null && required3.equals("1")) {
                        if (required3.equals("1")) {
                            isset = true;
                            isre3 = true;
                        }
                    }
                    String value3 = (String) WorkorderInfo_fragment.map.get(columnName3);
                    if (value3 == null) {
                        value3 = "";
                    }
                    Text_custom text_custom3 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle3, value3, -1, true, false, columnName3, isset, true, isre3, "#6e6e6e");
                    textType.put(columnName3, text_custom3);
                    text_custom3.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    count++;
                    break;
                case "小数":

                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle6 = map.get("columnTitle");
                    String columnName6 = map.get("columnName");
                    String required6 = map.get("required");
                    boolean isre6 = false;
                    if (required6 != null && required6.equals("1")) {
                        if (required6.equals("1")) {
                            isset = true;
                            isre6 = true;
                        }
                    }
                    String value6 = (String) WorkorderInfo_fragment.map.get(columnName6);
                    if (value6 == null) {
                        value6 = "";
                    }
                    Text_custom text_custom6 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle6, value6, -1, false, true, columnName6, isset, true, isre6, "#6e6e6e");
                    textType.put(columnName6, text_custom6);
                    text_custom6.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    count++;
                    break;
                // Checkbox: the stored value is normalized to "1" for "1" or ["Y"] and to "0" for
                // anything else, including null and []. mmm gets "1" or an empty string, and the
                // callback keeps that mapping, so a cleared box is sent as an empty string.
                case "复选框":
                    String columnTitle4 = map.get("columnTitle");
                    String columnName4 = map.get("columnName");
                    String required4 = map.get("required");
                    boolean isre4 = false;
                    if (required4 != null && required4.equals("1")) {
                        if (required4.equals("1")) {
                            isset = true;
                            isre4 = true;
                        }
                    }
                    String value4 = (String) WorkorderInfo_fragment.map.get(columnName4);
                    if (value4 == null) {
                        value4 = "0";
                    } else {
                        if (value4.equals("[]")) {
                            value4 = "0";
                        } else if (value4.equals("1")) {
                            value4 = "1";
                        } else if (value4.equals("[\"Y\"]")) {
                            value4 = "1";
                        } else {
                            value4 = "0";
                        }
                    }
                    mmm.put(columnName4, value4.equals("0") ? "" : value4);
                    new Divder(MyApplication.getContext(), linearLayout);
                    final Checkbox checkbox = new Checkbox(MyApplication.getContext(), linearLayout, columnTitle4, columnName4, value4, isset, isre4, layoutInflater, "#6e6e6e");
                    checkbox.setReturninter(new Checkbox.Returninter() {
                        @Override
                        public void ret(String data, String id) {
                            String s = data.equals("1") ? "1" : "";
                            mmm.put(id, s);
                        }
                    });
                    count++;
                    break;
                // Date: tapping the widget records its column name in timetags and opens the
                // shared date picker, whose selection is written back to that widget and to mmm.
                case "日期":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle5 = map.get("columnTitle");
                    String columnName5 = map.get("columnName");
                    String required5 = map.get("required");
                    boolean isre5 = false;
                    if (required5 != null && required5.equals("1")) {
                        if (required5.equals("1")) {
                            isset = true;
                            isre5 = true;
                        }
                    }
                    String value5 = (String) WorkorderInfo_fragment.map.get(columnName5);
                    if (value5 == null) {
                        value5 = "";
                    }
                    Drop_down_custom drop_down_custom = new Drop_down_custom(MyApplication.getContext(), linearLayout, columnTitle5, value5, columnName5, isset, false, isre5, "#6e6e6e");
                    dates.put(columnName5, drop_down_custom);
                    drop_down_custom.setReturninter(new Drop_down_custom.Returninter() {
                        @Override
                        public void ret(String tag) {
                            timetags = tag;
                            pvTime.show();
                        }
                    });
                    count++;
                    break;
                // Regular expression fields are built exactly like decimal fields, with the same
                // widget arguments.
                case "正则表达式":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle7 = map.get("columnTitle");
                    String columnName7 = map.get("columnName");
                    String required7 = map.get("required");
                    boolean isre7 = false;
                    if (required7 != null && required7.equals("1")) {
                        if (required7.equals("1")) {
                            isset = true;
                            isre7 = true;
                        }
                    }
                    String value7 = (String) WorkorderInfo_fragment.map.get(columnName7);
                    if (value7 == null) {
                        value7 = "";
                    }
                    Text_custom text_custom8 = new Text_custom(MyApplication.getContext(), linearLayout, columnTitle7, value7, -1, false, true, columnName7, isset, true, isre7, "#6e6e6e");
                    textType.put(columnName7, text_custom8);
                    text_custom8.setReturninter(new Text_custom.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    count++;
                    break;
                // Star rating: extraData type "1" means 3 stars, "2" means 5, and any other number
                // is used as the star count as it stands; without extraData the count is 0. The
                // stored value must be an integer string, with empty or missing read as 0, and the
                // callback stores the chosen count as text.
                case "评星":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle8 = map.get("columnTitle");
                    String columnName8 = map.get("columnName");
                    String extraData = map.get("extraData");
                    String required8 = map.get("required");
                    boolean isre8 = false;
                    if (required8 != null && required8.equals("1")) {
                        if (required8.equals("1")) {
                            isset = true;
                            isre8 = true;
                        }
                    }
                    Xingxing parser = JsonUtil.parser(extraData, Xingxing.class);
                    int star = 0;
                    if (parser != null && parser.type != null) {
                        int scale = Integer.parseInt(parser.type);
                        if (scale == 1) {
                            scale = 3;
                        } else if (scale == 2) {
                            scale = 5;
                        }
                        star = scale;
                    }
                    String value8 = (String) WorkorderInfo_fragment.map.get(columnName8);
                    if (value8 == null || value8.equals("")) {
                        value8 = "0";
                    }
                    int starValue = Integer.parseInt(value8);
                    final WuXingCustom wuXingCustom = new WuXingCustom(MyApplication.getContext(), linearLayout, columnTitle8, columnName8, "", isset, starValue, star, layoutInflater, isre8, "#6e6e6e");
                    wuXingCustom.setReturninter(new WuXingCustom.Returninter() {
                        @Override
                        public void ret(String id, int num) {
                            mmm.put(id, num + "");
                        }
                    });
                    break;
                // Signature: the stored value is passed through as is, null included; the widget
                // is kept for the signature result under request 140.
                case "签名":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle9 = map.get("columnTitle");
                    String columnName9 = map.get("columnName");
                    String required9 = map.get("required");
                    boolean isre9 = false;
                    if (required9 != null && required9.equals("1")) {
                        if (required9.equals("1")) {
                            isset = true;
                            isre9 = true;
                        }
                    }
                    String value9 = (String) WorkorderInfo_fragment.map.get(columnName9);
                    Autograph_layout autograph_layout = new Autograph_layout(activity, linearLayout, "#6e6e6e", layoutInflater, infoFragment, columnTitle9, isset, columnName9, isre9, value9);
                    qianminglibao.put(columnName9, autograph_layout);
                    break;
                case "支付":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String payTitle = map.get("columnTitle");
                    String payColumnName = map.get("columnName");
                    String requireszhfi = map.get("required");
                    boolean isrequirezhifu = false;
                    if (requireszhfi != null && requireszhfi.equals("1")) {
                        if (requireszhfi.equals("1")) {
                            isset = true;
                            isrequirezhifu = true;
                        }
                    }
                    String valuezhifu = (String) WorkorderInfo_fragment.map.get(payColumnName);
                    WorkPlay workPlay = new WorkPlay();
                    if (valuezhifu == null || valuezhifu.equals("")) {
                        workPlay.money = "0";
                        // With no stored value (absent, or a JSON null stored as ""), a blank
                        // payment is built (money "0", state "0"). Its pay link carries this
                        // ticket id, payTableId from map and the column name.
                        workPlay.pay_url = "https://pay.vendor.example/osp2016/gnapi/embed/wechatPay.php?rowId=" + WorkOrderInfo_company.tid + "&tableId=" + WorkorderInfo_fragment.map.get("payTableId") + "&columnId=" + payColumnName + "&type=24";
                        workPlay.state = "0";
                    } else {
                        // A non-empty stored value must parse into a WorkPlay. mmm holds this
                        // payment as an object, and the callback swaps in the updated payment
                        // object when it changes.
                        workPlay = JsonUtil.parser(valuezhifu, WorkPlay.class);
                    }
                    mmm.put(payColumnName, workPlay);
                    PlayMent playMent = new PlayMent(layoutInflater, activity, "#6e6e6e", linearLayout, infoFragment, payTitle, payColumnName, isrequirezhifu, isset, workPlay.pay_url, workPlay.state, workPlay.money, workPlay);
                    playMentMap.put(payColumnName, playMent);
                    playMent.setReturninter(new PlayMent.Returninter() {
                        @Override
                        public void ret(String id, String names, WorkPlay work) {
                            mmm.put(id, work);
                        }
                    });
                    break;
                // Verification code: the stored JSON is parsed into WorkCode; its code is shown,
                // and a non-null vrycode marks it as already verified. A missing or unparsable
                // value gives an empty, unverified field.
                case "验证码":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String titleyzm = map.get("columnTitle");
                    String columnNameyzm = map.get("columnName");
                    String isrequireYZM = map.get("required");
                    boolean isRequireYZM = false;
                    if (isrequireYZM != null && isrequireYZM.equals("1")) {
                        if (isrequireYZM.equals("1")) {
                            isRequireYZM = true;
                            isset = true;
                        }
                    }
                    String paramyzm = (String) WorkorderInfo_fragment.map.get(columnNameyzm);
                    WorkCode work = JsonUtil.parser(paramyzm, WorkCode.class);
                    boolean isVertify = false;
                    String code = "";
                    if (work != null) {
                        code = work.code;
                        if (work.vrycode != null) {
                            isVertify = true;
                        }
                    }
                    Code codess = new Code(MyApplication.getContext(), linearLayout, titleyzm, columnNameyzm, isset, code, isVertify, isRequireYZM, "#6e6e6e");
                    codes.put(columnNameyzm, codess);
                    codess.setReturninter(new Code.Returninter() {
                        @Override
                        public void ret(String id, String string) {
                            mmm.put(id, string);
                        }
                    });
                    break;
                // Data table: jsonForm is the definition map's toString text, in the {key=value,
                // ...} form rather than JSON. The widget is not stored in any lookup map and
                // registers no callback here.
                case "数据表格":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String formTitle = map.get("columnTitle");
                    String columnForm = map.get("columnName");
                    String jsonForm = list.get(i).toString();
                    String valueForm = (String) WorkorderInfo_fragment.map.get(columnForm);
                    Address_custom address_custom3 = new Address_custom(activity, linearLayout, formTitle, jsonForm, columnForm, true, 2, layoutInflater, valueForm, ischakan, "#6e6e6e");
                    break;
                // Attachment field: the column name is added to fujian on each rebuild, and the
                // widget gets the stored value from map.
                case "附件":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String fujianTitle = map.get("columnTitle");
                    String columnFujian = map.get("columnName");
                    fujian.add(columnFujian);
                    Address_custom address_custom1 = new Address_custom(activity, linearLayout, fujianTitle, "展开", columnFujian, true, 1, layoutInflater, (String) WorkorderInfo_fragment.map.get(columnFujian), ischakan, "#6e6e6e");
                    count++;
                    break;
                // Goods table: the stored JSON supplies payStat, totalNum, totalSum, rowId,
                // columnId and tableid, read in that order. A missing key raises JSONException,
                // which is caught, so keys before it keep their values and the rest stay at the
                // defaults of payStat "0" and empty strings. The table and its pay widget are
                // added with a divider between them.
                case "商品表":
                    new Divder(MyApplication.getContext(), linearLayout);
                    String goodsTitle = map.get("columnTitle");
                    String columnForm1 = map.get("columnName");
                    String jsonForm1 = list.get(i).toString();
                    String valueForm1 = (String) WorkorderInfo_fragment.map.get(columnForm1);
                    String paytype = "0";
                    String downnum = "";
                    String totalmoy = "";
                    String rowId = "";
                    String columnId = "";
                    String realId = "";
                    if (valueForm1 != null && !valueForm1.equals("")) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(valueForm1);
                            paytype = jsonObject1.get("payStat").toString();
                            downnum = jsonObject1.get("totalNum").toString();
                            totalmoy = jsonObject1.get("totalSum").toString();
                            rowId = jsonObject1.get("rowId").toString();
                            columnId = jsonObject1.get("columnId").toString();
                            realId = jsonObject1.get("tableid").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    CommForm address_custom4 = new CommForm(getActivity(), linearLayout, goodsTitle, jsonForm1, columnForm1, true, 2, layoutInflater, valueForm1, paytype, true, ischakan, "#6e6e6e");
                    new Divder(MyApplication.getContext(), linearLayout);
                    WorkOrderPay workOrderPay = new WorkOrderPay(getActivity(), linearLayout, columnForm1, valueForm1, layoutInflater, paytype, downnum, totalmoy, rowId, columnId, realId);
                    count++;
                    break;
                // Phone field: when the widget reports an edit the value goes to mmm; when it asks
                // to call, its first argument becomes phonenumber and the call popup slides up at
                // the bottom.
                case "文本(电话类型)":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle20 = map.get("columnTitle");
                    String columnName20 = map.get("columnName");
                    String required20 = map.get("required");
                    boolean isre20 = false;
                    if (required20 != null && required20.equals("1")) {
                        if (required20.equals("1")) {
                            isset = true;
                            isre20 = true;
                        }
                    }
                    String value20 = (String) WorkorderInfo_fragment.map.get(columnName20);
                    if (value20 == null) {
                        value20 = "";
                    }
                    Phone_Call phone_call = new Phone_Call(MyApplication.getContext(), linearLayout, columnTitle20, value20, 1, false, false, columnName20, isset, isre20, "#6e6e6e", "", true);
                    phone_call.setReturninter(new Phone_Call.Returninter() {
                        @Override
                        public void ret(String tag, String value, boolean isCall) {
                            if(!isCall) {
                                mmm.put(tag, value);
                            }else{
                                phonenumber=tag;
                                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.activity_translate_in));
                                pop.showAtLocation(recyclerView1, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                    break;
                // Location: the first location field in a load starts the location client, and a
                // toast asks for location to be turned on when the GPS provider is off. Each
                // widget shares the map popup and is kept for request 60 and for the location
                // listener.
                case "地理位置":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle30 = map.get("columnTitle");
                    String columnName30 = map.get("columnName");
                    String required30 = map.get("required");
                    boolean isrequireme = false;
                    if (required30 != null && required30.equals("1")) {
                        if (required30.equals("1")) {
                            isset = true;
                            isrequireme = true;
                        }
                    }
                    String value30 = (String) WorkorderInfo_fragment.map.get(columnName30);
                    if(!isOpenGps) {
                        startLocate();
                        isOpenGps=true;
                        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                        // 判断GPS模块是否开启，未开启则提示
                        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Utils.showLongToast(MyApplication.getContext(), "请开启定位");
                        }
                    }
                    final LocationMap locationMap = new LocationMap(activity, linearLayout, columnTitle30, isrequireme, "#6e6e6e", layoutInflater, isset, value30, columnName30, infoFragment);
                    locationMap.setview(mappop,ll_map,viewpop);
                    locationMapMap.put(columnName30,locationMap);
                    break;
                // Advanced checkbox: options map key to label and are reversed as for dropdowns.
                // The stored value is a JSON array of keys, and the display text lists the label
                // of each stored key, one per line, in stored order: options {"k1":"A","k2":"B"}
                // with ["k2","k1"] gives B, newline, A, newline. required marks the field here but
                // does not force isset. mmm gets the parsed list.
                case "高级复选框":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle50 = map.get("columnTitle");
                    String columnName50 = map.get("columnName");
                    String required50 = map.get("required");
                    boolean isrequire50 = false;
                    if (required50 != null && required50.equals("1")) {
                        if (required50.equals("1")) {
                            isrequire50 = true;
                        }
                    }
                    Map<String, String> hashMap = new LinkedHashMap<>();
                    String options50 = map.get("options");
                    if (options50 != null) {
                        try {
                            JSONObject jsonObject3 = new JSONObject(options50);
                            Iterator<String> iterator1 = jsonObject3.keys();
                            while (iterator1.hasNext()) {
                                String key = iterator1.next();
                                Object label = jsonObject3.get(key);
                                hashMap.put(label.toString(), key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        options50 = "";
                    }
                    String value50 = "";
                    // Only string values are used; anything else leaves the value empty, and an
                    // empty or invalid array text leaves the display text empty through the caught
                    // JSONException.
                    if (WorkorderInfo_fragment.map.get(columnName50) instanceof String) {
                        value50 = (String) WorkorderInfo_fragment.map.get(columnName50);
                    }
                    if (value50 == null) {
                        value50 = "";
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(value50);
                        Set<String> strings = hashMap.keySet();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            for (String name : strings) {
                                String optionKey = hashMap.get(name);
                                if (optionKey.equals(jsonArray.get(j).toString())) {
                                    stringBuffer.append(name);
                                    stringBuffer.append("\n");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<String> parserToList = JsonUtil.parserToList(value50);
                    mmm.put(columnName50, parserToList);
                    AdvancedCheckbox advancedCheckbox = new AdvancedCheckbox(activity, linearLayout, columnTitle50, isrequire50, "#6e6e6e", layoutInflater, isset, stringBuffer.toString(), columnName50, infoFragment, options50, value50);
                    AdvancedCheckboxMap.put(columnName50, advancedCheckbox);
                    break;
                // Cascade: the stored value is a JSON array of objects whose opt texts are joined
                // with slashes, so [{"opt":"A"},{"opt":"B"}] shows "A/B". An empty array is turned
                // into an empty string before the widget and mmm see it.
                case "级联":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle60 = map.get("columnTitle");
                    String columnName60 = map.get("columnName");
                    String required60 = map.get("required");
                    boolean isrequire60 = false;
                    if (required60 != null && required60.equals("1")) {
                        if (required60.equals("1")) {
                            isset = true;
                            isrequire60 = true;
                        }
                    }
                    String value60 = (String) WorkorderInfo_fragment.map.get(columnName60);
                    if (value60 == null) {
                        value60 = "";
                    }
                    StringBuffer stringBuffer1 = new StringBuffer();
                    try {
                        JSONArray jsonArray = new JSONArray(value60);
                        if (jsonArray.length() == 0) {
                            value60 = "";
                        }
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            Object o = jsonArray.get(i1);
                            JSONObject jsonObject3 = new JSONObject(o.toString());
                            String optText = jsonObject3.get("opt").toString();
                            stringBuffer1.append(optText);
                            if (i1 != jsonArray.length() - 1) {
                                stringBuffer1.append("/");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String extraData60 = map.get("extraData");
                    List<String> parserToList60 = JsonUtil.parserToList(value60);
                    mmm.put(columnName60, parserToList60);
                    Cascade cascade = new Cascade(activity, linearLayout, value60, "#6e6e6e", layoutInflater, infoFragment, isset, isrequire60, columnTitle60, extraData60, stringBuffer1.toString(), value60, columnName60);
                    cascadeMap.put(columnName60, cascade);
                    break;
                // Asset table: rowId, tableid, columnId and type are read from the stored JSON as
                // strings, in that order, for the widget; they stay empty when the value is
                // missing, and from a missing key onward.
                case "资产表":
                    count++;
                    new Divder(MyApplication.getContext(), linearLayout);
                    String columnTitle70 = map.get("columnTitle");
                    String columnName70 = map.get("columnName");
                    String required70 = map.get("required");
                    boolean isrequire70 = false;
                    if (required70 != null && required70.equals("1")) {
                        if (required70.equals("1")) {
                            isrequire70 = true;
                            isset = true;
                        }
                    }
                    String value70 = (String) WorkorderInfo_fragment.map.get(columnName70);
                    String spareRowId = "";
                    String spareTableId = "";
                    String comId = "";
                    String typeName = "";
                    if (value70 != null) {
                        try {
                            JSONObject jsonObject3 = new JSONObject(value70);
                            spareRowId = (String) jsonObject3.get("rowId");
                            spareTableId = (String) jsonObject3.get("tableid");
                            comId = (String) jsonObject3.get("columnId");
                            typeName = (String) jsonObject3.get("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    SpareForm spareForm = new SpareForm(activity, linearLayout, columnTitle70, isrequire70, "#6e6e6e", layoutInflater, isset, "", columnName70, infoFragment, spareRowId, spareTableId, comId, typeName);
                    break;

            }
        }
    }

    /**
     * Fetches the ticket values with a fresh passphrase. A reply of "100" or an empty string means
     * no network, and the cached copy for this ticket id is used when present. Text without an
     * APIResult; marker is a server error. On code 00 the payload is cached, updated or inserted,
     * and passed to initworkcostom, which goes on to load the template and the macros.
     */
    public void getJobInfo() {
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                final String url = APIddress.GONGDAN + APIddress.WORKORDERINFO + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&tId=" + WorkOrderInfo_company.tid;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        if (s.equals("100") || s.equals("")) {
                            reg_req_code_gif_view.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            String info = databaseManger.selectworkcostom("" + WorkOrderInfo_company.tid);
                            if (info != null && !info.equals("")) {
                                // The host is told the ticket is shown, here from the cached copy.
                                myListener.showMessage(1);

                                initworkcostom(info);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网路设置");
                            }
                        } else if (s.equals("") || !s.contains("APIResult;")) {
                            Utils.showShortToast(MyApplication.getContext(), "服务器异常");
                            reg_req_code_gif_view.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            String[] segments = s.split("APIResult;");
                            String result = segments[segments.length - 1];
                            result = "APIResult;" + result;
                            String[] split = result.split("\\;");
                            if (split[1].equals("00")) {
                                // The payload starts after the 13-character prefix "APIResult;00;"
                                // and drops the final character, so "APIResult;00;[1];" yields
                                // "[1]". On this success path the refresh spinner is left running
                                // until getworkhong succeeds.
                                String info = result.substring(13, result.length() - 1);
                                myListener.showMessage(1);
                                if (databaseManger.selectid("" + WorkOrderInfo_company.tid)) {
                                    databaseManger.updataworkcostom(info, "" + WorkOrderInfo_company.tid);
                                } else {
                                    databaseManger.addDataid("" + WorkOrderInfo_company.tid, info);
                                }
                                initworkcostom(info);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), split[2]);
                                reg_req_code_gif_view.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

            }
        });

    }


    /**
     * Replaces map with the ticket values, each stored as text: JSON null becomes an empty string
     * and nested objects become their JSON text. mmm is then aliased to map, so every widget edit
     * updates the loaded values too. The payload must contain servicerUserId, since its value is
     * dereferenced. Customfile and getworkhong then run independently, each on its own request.
     */
    private void initworkcostom(String info) {
        try {
            map.clear();
            JSONObject jsonObject = new JSONObject(info);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                Object value = jsonObject.get(next);
                String values = value.toString();
                if (values.equals("null")) {
                    values = "";
                }
                map.put(next, values);
            }
            mmm=map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shown service name is the user id value when set, else the group id value.
        WorkOrderInfo_company.servicename = (String) map.get("servicerUserId");
        if (WorkOrderInfo_company.servicename.equals("")) {
            WorkOrderInfo_company.servicename = (String) map.get("servicerGroupId");
        }
        // The customer id is taken from the ticket only when none is set yet; a non-empty one is
        // announced with a WorkorderCid event.
        if (WorkOrderInfo_company.cId == null) {
            WorkOrderInfo_company.cId = (String) map.get("custUserId");
            if (WorkOrderInfo_company.cId != null && !WorkOrderInfo_company.cId.equals("")) {
                EventBus.getDefault().post(new WorkorderCid());
            }
        }
        updateDT = (String) map.get("updateDT");
        Customfile((String) map.get("ticketTemplateId"));
        getworkhong((String) map.get("ticketTemplateId"));
    }

    /**
     * Loads the template column definitions for this ticket. Offline, on an empty reply or "100",
     * it closes the dialog and uses the cached definitions; on code 00 it updates the cache,
     * builds the form through initworkinfo and closes any open dialog one second later through
     * m_handler.
     */
    private void Customfile(final String ticketTemplateId) {
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(activity);
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                final String url = APIddress.GONGDAN + APIddress.WORKORDERCUSTOMFILES + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&templateId=" + ticketTemplateId + "&SupportID=" + LoginMessage.getInstance().uid + "&tId=" + WorkOrderInfo_company.tid;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        reg_req_code_gif_view.setVisibility(View.GONE);
                        if (s.equals("") || s.equals("100")) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            String shuju = databaseManger.selectworkinfo("" + WorkOrderInfo_company.tid);
                            if (shuju != null && !shuju.equals("")) {
                                initworkinfo(shuju);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常，请检查网路设置");
                            }
                        } else if (s.equals("") || !s.contains("APIResult;")) {
                            Utils.showShortToast(MyApplication.getContext(), "服务器异常");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            String[] segments = s.split("APIResult;");
                            String result = segments[segments.length - 1];
                            result = "APIResult;" + result;
                            String[] split = result.split("\\;");
                            // The same 13-character prefix cut as in getJobInfo, taken before the
                            // code is checked.
                            String shuju = result.substring(13, result.length() - 1);
                            if (split[1].equals("00")) {
                                databaseManger.updataworkinfo(shuju, "" + WorkOrderInfo_company.tid);
                                initworkinfo(shuju);
                                if (dialog != null) {
                                    m_handler.sendEmptyMessageDelayed(1, 1000);
                                }
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), split[2]);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns the definition array into list, one insertion-ordered map of string values per column.
     * The order of the next calls matters: getbenn and setliuzhuan read map and list before
     * createLayout rebuilds the form, and the reply child fragment is added on the first load but
     * only refreshed afterwards. A parse error keeps the entries read so far and skips all of
     * these.
     */
    private void initworkinfo(String info) {
        list.clear();
        try {
            JSONArray jsonArray = new JSONArray(info);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object o = jsonArray.get(i);
                JSONObject jsonObject = new JSONObject(o.toString());
                Iterator<String> iterator = jsonObject.keys();
                Map<String, String> map = new LinkedHashMap<>();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    Object value = jsonObject.get(next);
                    String values = value.toString();
                    map.put(next, values);
                }
                list.add(map);
            }
            getbenn();
            setliuzhuan();
            if (diyici) {
                if (reaplyFragment != null) {
                    reaplyFragment.getreturnjilu();
                }
            } else {
                initChildFragment();
                diyici = true;
            }
            createLayout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the macros for the ticket and its template. Offline ("100") the cached list is used;
     * text without an APIResult; marker is ignored and leaves the old list in place. On code 00
     * the list is replaced, the row hides when there are no macros, the cache is updated and the
     * refresh spinner stops.
     */
    public void getworkhong(final String temp) {
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                final String url = APIddress.GONGDAN + APIddress.WORKORDERHONG + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&tId=" + WorkOrderInfo_company.tid + "&ticketTemplateId=" + temp + "&SupportID=" + LoginMessage.getInstance().uid;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        reg_req_code_gif_view.setVisibility(View.GONE);
                        if (s.equals("100")) {
                            workhong.clear();
                            String string = databaseManger.selectworkhong("" + WorkOrderInfo_company.tid);
                            if (string != null && !string.equals("")) {
                                if (!s.equals("")) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(string);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            WorkOrder_macor work = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                            workhong.add(work);
                                        }
                                        wofr.ref(workhong);
                                        if (workhong.size() == 0) {
                                            recyclerView1.setVisibility(View.GONE);
                                        } else {
                                            recyclerView1.setVisibility(View.VISIBLE);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), "网络异常");
                            }
                        } else {
                            if (s.equals("") || !s.contains("APIResult;")) {
                                return;
                            }
                            workhong.clear();
                            String[] segments = s.split("APIResult;");
                            String result = segments[segments.length - 1];
                            result = "APIResult;" + result;
                            String[] split = result.split("\\;");
                            String info = result.substring(13, result.length() - 1);
                            if (split[1].equals("00")) {
                                try {
                                    JSONArray jsonArray = new JSONArray(info);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        WorkOrder_macor work = JsonUtil.parser(jsonArray.get(i).toString(), WorkOrder_macor.class);
                                        workhong.add(work);
                                    }
                                    wofr.ref(workhong);
                                    if (workhong.size() == 0) {
                                        recyclerView1.setVisibility(View.GONE);
                                    } else {
                                        recyclerView1.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Caches the fresh macro list so the "100" branch can show it
                                // offline.
                                databaseManger.updataworkhong(info, "" + WorkOrderInfo_company.tid);
                                // On the normal load path this is where the pull-to-refresh
                                // spinner stops.
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                Utils.showShortToast(MyApplication.getContext(), split[2]);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The "pay" message reloads the whole ticket with the spinner shown; any other string only
     * rebuilds the form from the values already in map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String message) {
        if (message.equals("pay")) {
            reg_req_code_gif_view.setVisibility(View.VISIBLE);
            getJobInfo();
        } else {
            createLayout();
        }
    }

    /**
     * Rebuilds the form from the current values without a network call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ShuaxinWorkorderinfo message) {
        createLayout();
    }

    /**
     * Submits the whole of mmm with the filter carried by the event, showing its title in the
     * request dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Workordererweimatijaio message) {
        setworinfo(message.filter, message.filtertitle);
    }

    /**
     * Posts every current value in mmm as JSON to the filter endpoint for this ticket. Code 00
     * shows success and reloads the ticket; code 02 gets a new passphrase, closes this dialog and
     * repeats the same call, which opens a new one; other codes show the message and close after
     * 1.5 seconds. The reply is cut at its last APIResult; marker as in postHong.
     */
    public void setworinfo(String filter, final String filtertitle) {
        tintDialog(filtertitle);
        final String url = APIddress.APIBASEURL + APIddress.SETZXINGWORK + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid + "&ticketId=" + WorkOrderInfo_company.tid + "&filter=" + filter;
        final String json = JsonUtil.objectToString(mmm);
        asyncTask = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return InternetHelper.requestDataByPostGBK(url, json);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s.equals("")) {
                    digimage.setVisibility(View.VISIBLE);
                    digpro.setVisibility(View.GONE);
                    t2.setText("网络异常");
                    m_handler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    String[] segments = s.split("APIResult;");
                    String result = segments[segments.length - 1];
                    result = "APIResult;" + result;
                    String[] split = result.split("\\;");
                    if (split[1].equals("00")) {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        digimage.setImageResource(R.mipmap.chenggong);
                        t2.setText(split[2]);
                        getJobInfo();
                    } else if (split[1].equals("02")) {
                        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                        passphrasema.apply(MyApplication.getContext());
                        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                dialog.dismiss();
                                setworinfo(filter, filtertitle);
                            }
                        });
                    } else {
                        digimage.setVisibility(View.VISIBLE);
                        digpro.setVisibility(View.GONE);
                        t2.setText(split[2]);
                        m_handler.sendEmptyMessageDelayed(1, 1500);
                    }
                }
            }
        }.execute();
    }

    private TimePickerView pvTime;
    private OptionsPickerView pvCustomOptions;
    private String timetags;

    /**
     * Limits the date picker to a range from a start built from the dateStr text up to the end
     * date set below, opening at today. Splitting the text on "-" gives the year, the month and a
     * day part whose first two characters are the day; the month is lowered by one because
     * Calendar months count from 0, which is also why 11 is the last month for the end date.
     */
    private void initTimePicker() {
        Calendar currentTime = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        String dateStr = "2000-12-12 00:00:00";
        String[] split = dateStr.split("\\-");
        startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2].substring(0, 2)));
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date widget whose column name equals timetags, set when that widget was
                // tapped, receives the chosen date; mmm gets the same formatted text.
                for (String key : dates.keySet()) {
                    if (timetags.equals(key)) {
                        dates.get(key).setText(getTime(date));
                        mmm.put(key, getTime(date));
                    }
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(currentTime)
                .setRangDate(startDate, endDate)
                .build();
    }


    /**
     * Formats as zero-padded year-month-day, the text the date widgets show and mmm sends.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    private PopupWindow pop = null;

    /**
     * Undoes onCreateView: unregisters from EventBus, cancels a request still running, closes the
     * request dialog and the call popup, empties lists and list, and stops the location client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (asyncTask != null) {
            if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                asyncTask.cancel(true);
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (pop != null) {
            pop.dismiss();
        }
        if (lists != null) {
            lists.clear();
        }
        if (list != null) {
            list.clear();
        }
        if (mLocationClient!=null){
            mLocationClient.stop();
        }
    }

    /**
     * Seconds shown by handler message 1; reset when a callback dial starts.
     */
    int seconds = 0;

    /**
     * Builds the call popup with two ways to call phonenumber: a server callback dial, offered
     * only when ishasAuthority is true, and the phone's own dialer. The popup fills the screen and
     * is not focusable; its cancel button both hangs up and resets the popup for the next call.
     */
    public void initPhoto() {
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        pop.setContentView(views);
        View item_popupwindows_camera = views.findViewById(R.id.item_popupwindows_camera);
        View item_popupwindows_Photo = views.findViewById(R.id.item_popupwindows_Photo);
        bt3 = views.findViewById(R.id.item_popupwindows_cancel);
        tishizhong = views.findViewById(R.id.tishizhong);
        hui = views.findViewById(R.id.huibodianhua);
        ximiande = views.findViewById(R.id.ximiande);
        TextView text = views.findViewById(R.id.text);
        TextView text2 = views.findViewById(R.id.text2);
        daojishi = views.findViewById(R.id.daojishi);
        bohaoshibai = views.findViewById(R.id.imagebohao);
        Utils.setTVColor(text.getText().toString(), '回', ':', Color.parseColor("#4794f2"), text);
        Utils.setTVColor(text2.getText().toString(), '普', ':', Color.parseColor("#4794f2"), text2);
        ImageView image = views.findViewById(R.id.image);
        View fengexian = views.findViewById(R.id.fengexian);
        if (!ishasAuthority) {
            item_popupwindows_camera.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            fengexian.setVisibility(View.GONE);
        }
        final View tishi = views.findViewById(R.id.tishi);
        ImageView image2 = views.findViewById(R.id.image2);
        // The two images toggle the help panel: one hides the panel and shows the icon, the other
        // hides the icon and shows the panel.
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setVisibility(View.GONE);
                tishi.setVisibility(View.VISIBLE);
            }
        });
        // Asks the server to dial phonenumber back. A reply containing statusCode means the call
        // is being placed: the 16-second countdown starts at once, and handler message 3 after 3
        // seconds resets the popup, closes it and cancels the countdown. Otherwise a reply
        // containing status is a JSON array whose second element carries a status code, and each
        // known code shows its own message; "100" means no network. statusCode is tested first
        // because it also contains status.
        item_popupwindows_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seconds = 0;
                hui.setVisibility(View.VISIBLE);
                ximiande.setVisibility(View.INVISIBLE);
                final String url = APIddress.GONGDAN + APIddress.CALL + "action=agentDial&Source=0&Number=" + phonenumber + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return InternetHelper.requestCall(url);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if (s.contains("statusCode")) {
                            tishizhong.setText("请等待回拨电话");
                            bt3.setText("关闭");
                            handler.sendEmptyMessageDelayed(3, 3000);
                            timer.start();
                        } else if (s.contains("status")) {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                Object o = jsonArray.get(1);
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


                };
                task.execute();
            }
        });

        // Closes the popup, shows the number and hands it to phonecall, which opens the system
        // dialer once CALL_PHONE is granted.
        item_popupwindows_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                Utils.showLongToast(MyApplication.getContext(), phonenumber);
                phonecall(phonenumber);
            }
        });
        // When the button shows the hang-up label, a hang-up request with an empty call id is sent
        // first; both branches then restore the popup's initial dialing texts and icons and close
        // it, so the next open starts from the same state.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bt3.getText().equals("挂断")) {
                    String url = APIddress.GONGDAN + APIddress.CALL + "action=hangUp&Source=0&callid=&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&SupportID=" + LoginMessage.getInstance().uid + "&VendorID=" + LoginMessage.getInstance().companyid;
                    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            return InternetHelper.requestDataByGet(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                        }
                    };
                    task.execute(url);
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

    /**
     * Handler for the call popup and for start-up. Message 1 shows the elapsed seconds and posts
     * itself again one second later; 2 cancels the countdown; 3 resets the popup, closes it and
     * cancels the countdown; 4 is posted once the authority check finishes and runs initView,
     * getJobInfo and postHong in that order.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                daojishi.setText(seconds + "S");
                seconds++;
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                if (timer != null) {
                    timer.cancel();
                }
            } else if (msg.what == 3) {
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
            } else if (msg.what == 4) {
                initView();
                getJobInfo();
                postHong();
            }
            return false;
        }
    });

    /**
     * Counts down 16 seconds in 1-second ticks, showing whole seconds left; integer division drops
     * fractions, so 15400 ms shows "15S". If it runs out the popup shows the timeout state and the
     * counter text is reset for the next call.
     */
    CountDownTimer timer = new CountDownTimer(16000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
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
    private PopupWindow pop2;
    private View view;


    /**
     * Builds the attachment source popup: the video button is hidden, the album button opens the
     * multi-image selector and the second camera button goes through getPermissions to the camera
     * screen. Tapping the background or cancel closes it.
     */
    public void initPhoto2() {
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);
        RelativeLayout parent = popviews.findViewById(R.id.parent);
        Button button2 = popviews.findViewById(R.id.item_popupwindows_camera);
        button2.setVisibility(View.GONE);
        button2.setText("视频");
        Button camera = popviews.findViewById(R.id.item_popupwindows_Photo);
        camera.setText("相册");
        Button item_popupwindows_cancel = popviews.findViewById(R.id.item_popupwindows_cancel);
        final Button camera_second = popviews.findViewById(R.id.item_popupwindows_cameras);
        camera_second.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the tap only asks for it and the popup closes, so the
                // user has to tap again after granting.
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(((Activity) MyApplication.getContext()), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PICTURE_TO);
                } else {
                    Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    picture.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startActivityForResult(picture, REQUEST_CODE_TAKE_PHOTO);
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                } else {
                    // The selector receives the current attachment count through
                    // Constant.imagecount before it opens.
                    Constant.imagecount = names.size();
                    ISListConfig config = new ISListConfig.Builder()
                            .multiSelect(true)
                            .rememberSelected(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ISNav.getInstance().toListActivity(WorkorderInfo_fragment.this, config, REQUEST_LIST_CODE);
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        camera_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
    }

    /**
     * Opens the dialer with the number when CALL_PHONE is granted. If the system says a rationale
     * should be shown, the user is sent to this app's settings page instead; otherwise the
     * permission is requested under MY_PERMISSIONS_REQUEST_CALL_PHONE.
     */
    private void phonecall(String p) {
        if (ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                Utils.showLongToast(MyApplication.getContext(), "请开启拨打电话权限");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            String number = "tel:" + p;
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(number));
            startActivity(intent);
        }

    }

    /**
     * Shows the assignee, copy, reply and attachment sections according to which columns the
     * template lists, then restores the reply controls from mm. It runs after each template load
     * and on every resume once the views exist.
     */
    private void setliuzhuan() {
        service_lay.setVisibility(View.GONE);
        cappy_lay.setVisibility(View.GONE);
        edit_lay.setVisibility(View.GONE);
        huifufanshi.setVisibility(View.GONE);
        fujian_lay.setVisibility(View.GONE);
        for (int i = 0; i < list.size(); i++) {
            String columnName = list.get(i).get("columnName");
            if (columnName.equals("servicerUserIdwithGroup")) {
                isService = true;
                service_lay.setVisibility(View.VISIBLE);
            } else if (columnName.equals("copyPeople")) {
                iscappy = true;
                cappy_lay.setVisibility(View.VISIBLE);
            } else if (columnName.equals("replyMessage")) {
                ishuifu = true;
                edit_lay.setVisibility(View.VISIBLE);
                huifufanshi.setVisibility(View.VISIBLE);
            } else if (columnName.equals("filePaths")) {
                isfujina = true;
                fujian_lay.setVisibility(View.VISIBLE);
            }
        }
        // Give.beens must be non-null here; when it has recipients the list replaces the copy
        // button, otherwise the button shows.
        circulationrec.ref(Give.beens);
        if (Give.beens.size() > 0) {
            button1.setVisibility(View.GONE);
            recyclerView2.setVisibility(View.VISIBLE);
        } else {
            button1.setVisibility(View.VISIBLE);
            recyclerView2.setVisibility(View.GONE);
        }
        // A known service name replaces the service button with the name text.
        if (WorkOrderInfo_company.servicename != null && !WorkOrderInfo_company.servicename.equals("")) {
            serevcenametext.setText(WorkOrderInfo_company.servicename);
            button.setVisibility(View.GONE);
        } else {
            serevcenametext.setText("");
        }
        // Each call adds one more watcher; every watcher copies the current reply text into mm
        // under replyMsg, so postHong sends what was typed.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mm.put("replyMsg", s.toString());
            }
        });
        // The grid shows the shared names list only when the template has an attachment column,
        // otherwise an empty list.
        if (isfujina) {
            workOrderFlieAdapter = new WorkorderFileRec(layoutInflater, names, activity);
        } else {
            List<Workorder_Fileinfo> data = new ArrayList<Workorder_Fileinfo>();
            workOrderFlieAdapter = new WorkorderFileRec(layoutInflater, data, activity);
        }
        recycler.setAdapter(workOrderFlieAdapter);
        choicedata.setOnClickListener(this);
        // Removing an attachment drops the same index from names and lists, which must stay in
        // step since one is shown and the other is sent.
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int tag) {
                names.remove(tag);
                lists.remove(tag);
                workOrderFlieAdapter.res(names);
            }
        });
        button.setOnClickListener(this);
        // Without a stored reply type, "2" is written to mm and the boxes are left as they are;
        // otherwise the boxes follow it, and any value other than "2" checks the first box.
        String replyType = mm.get("replyType");
        if (replyType == null || replyType.equals("")) {
            mm.put("replyType", "2");
        } else {
            if (!replyType.equals("2")) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            } else {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
            }
        }
        // No service choice yet is sent as "0"; with one, the shown name comes from Workservice
        // when it has one, else from the ticket.
        String servicerUserId = mm.get("servicerUserId");
        if (servicerUserId == null || servicerUserId.equals("")) {
            mm.put("servicerUserId", "0");
        } else {
            if (Workservice.sername == null || Workservice.sername.equals("")) {
                serevcenametext.setText(WorkOrderInfo_company.servicename);
            } else {
                serevcenametext.setText(Workservice.sername);
            }
        }
        String replyMsg = mm.get("replyMsg");
        if (replyMsg == null || replyMsg.equals("")) {
            edit.setText("");
        } else {
            edit.setText(replyMsg);
        }
        // The template id goes into mm so every macro request carries it.
        mm.put("ticketTemplateId", (String) map.get("ticketTemplateId"));
    }

    /**
     * From API level 23, storage, audio and camera must all be granted before the camera screen
     * opens; otherwise they are requested under code 100 and the screen does not open on this tap.
     * Older versions open it directly. The camera screen reports back through result codes 11 and
     * 12.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int micpermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordaudio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (micpermission != PackageManager.PERMISSION_GRANTED || recordaudio != PackageManager.PERMISSION_GRANTED || permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 100);
            } else {
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("cameraVideoPath", "bangya/work/video");
                intent.putExtra("cameraImagePath", "bangya/work/image");
                startActivityForResult(intent, 100);
            }


        } else {
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("cameraVideoPath", "bangya/work/video");
            intent.putExtra("cameraImagePath", "bangya/work/image");
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Results are matched in the order written; the camera result codes 11 and 12 are compared
     * before the later request codes, so they are taken whichever request produced them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Service choice: Workservice leaves its choice in static fields, and a chosen one is
        // stored in mm as both servicerUserId and servicerUserIdwithGroup.
        if (requestCode == 25) {
            if (Workservice.isser) {
                serevcenametext.setText(Workservice.sername);
                mm.put("servicerUserId", Workservice.serid);
                mm.put("servicerUserIdwithGroup", Workservice.serid);
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null) {
            // The picked row is read by column position, with column 1 used as the file path; its
            // last path segment becomes the upload name.
            Uri uri = data.getData();
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            String id = cursor.getString(0);
            String filepath = cursor.getString(1);
            String path = cursor.getString(2);
            String display_name = cursor.getString(3);
            cursor.close();
            String[] split = filepath.split("/");
            System.out.println(filepath);
            System.out.println(path);
            String name = split[split.length - 1];
            File file = new File(filepath);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + fileSize);
            // 31457280 bytes is 30 × 1024 × 1024, the 30 MB limit the toast names; larger videos
            // are not uploaded.
            if (file.length() > 31457280) {
                System.out.println("视频大小:" + file.length());
                Utils.showLongToast(MyApplication.getContext(), "上传视频大于30MB");
                return;
            }
            // A single upload rather than a batch item, so its success is reported at once through
            // message 2.
            tintDialog("视频上传中...", file, name, false);

        } else if (requestCode == 30) {
            // When Give reports a change, the list it edited stays; otherwise Give.beens is
            // rebuilt from the copy fields in map.
            if (Give.ist) {
                if (Give.beens.size() > 0) {
                    button1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                } else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                }
            } else {
                getbenn();
                if (Give.beens.size() > 0) {
                    button1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.VISIBLE);
                } else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.GONE);
                }
            }
            circulationrec.ref(Give.beens);
        } else if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // Each chosen image is scaled to fit within 1200 × 1200, stamped with a "from album"
            // note and written as a JPEG at quality 100 under SDPATH, named by the current
            // millisecond. Images that fail to decode or to be written are skipped.
            pathList.clear();
            // Compression runs on a plain background thread; when it ends, message TAKE_PICTURE_TO
            // on h starts uploading pathList from index 0.
            final List<String> pathLists = data.getStringArrayListExtra("result");
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pathLists.size(); i++) {
                        String storename = System.currentTimeMillis() + ".jpg";
                        Bitmap bm=ImageUtil.ratio(pathLists.get(i),1200f,1200f);
                        if(bm!=null) {
                            Bitmap bitmap = ImageUtilpint.drawTextToRightBottom(activity, bm, "图片来源于相册", 15, Color.WHITE, 5, 5);
                            File file = new File(SDPATH);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            try {
                                FileOutputStream fos = new FileOutputStream(new File(SDPATH, storename));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                                pathList.add(SDPATH + "/" + storename);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            bitmap.recycle();
                        }
                    }
                    h.sendEmptyMessage(TAKE_PICTURE_TO);
                }
            });
            t.start();
            // The dialog is opened with no file, so it only shows progress until the compression
            // thread finishes.
            tintDialog("压缩图片中...", null, null, false);
        } else if (resultCode == 11) {
            // Camera photo: the current date-time and MyApplication.ADDRESS are drawn at the
            // bottom right on two lines, the image is saved at JPEG quality 90 under its original
            // name and uploaded as a single file.
            String path = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date(System.currentTimeMillis())); //当前时间

            Bitmap bm = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bitmap, date, 15, Color.WHITE, 5, 15);
            Bitmap bitmap1 = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(), bm, MyApplication.ADDRESS, 15, Color.WHITE, 5, 5);
            String[] split = path.split("/");
            String name = split[split.length - 1];
            String bitmapfile = com.aldaza.bangwoba.utils.ImageUtil.saveBitmap2file(bitmap1, name, 90);
            File file = new File(bitmapfile);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:" + fileSize);
            ImageItem ite = new ImageItem();
            ite.setBitmap(bitmap1);
            tintDialog("图片上传中...", file, name, false);
        } else if (resultCode == 12) {
            // Camera video: uploaded as a single file under its file name; percentages appear
            // because progress is reported for names containing .mp4.
            String videoPath = data.getStringExtra("videoPath");
            String[] split = videoPath.split("/");
            String name = split[split.length - 1];
            File file1 = new File(videoPath);
            tintDialog("视频上传中...", file1, name, false);
        } else if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
            boolean tetuen = data.getBooleanExtra("tetuen", false);
            if (tetuen) {
                String locationname = data.getStringExtra("locationname");
                locationMapMap.get(locationname).setText(data.getStringExtra("LatLng"));
                mmm.put(locationname,data.getStringExtra("LatLng"));
            } else {
                String locationname = data.getStringExtra("locationname");
                locationMapMap.get(locationname).setText("");
                mmm.put(locationname,"");
            }

        } else if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            // The selection arrives without brackets; wrapping it makes JSON array text, so two
            // quoted keys separated by a comma become a two-element array that is stored in mmm as
            // a list.
            String value = data.getStringExtra("value");
            value = "[" + value + "]";
            String label = data.getStringExtra("string");
            String advancedname = data.getStringExtra("advancedname");
            List<String> parserToList = JsonUtil.parserToList(value);
            mmm.put(advancedname, parserToList);
            AdvancedCheckboxMap.get(advancedname).setTextname(label, value);
        } else if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            String tag = data.getStringExtra("Unique");
            mmm.put(tag,id);
            xialaliebiao.get(tag).setText(name);
        } else if (requestCode == 140 && resultCode == Activity.RESULT_OK) {
            String savedFile = data.getStringExtra("savedFile");
            String imageurl = data.getStringExtra("imageurl");
            String qianmingname = data.getStringExtra("qianmingname");
            mmm.put(qianmingname,imageurl);
            qianminglibao.get(qianmingname).setUrl(savedFile);
        } else if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            boolean iszhifu = data.getBooleanExtra("zhifu", false);
            String name = data.getStringExtra("name");
            String money = data.getStringExtra("money");
            if (iszhifu) {
                playMentMap.get(name).setview(money);
            }
        } else if (requestCode == 160 && resultCode == Activity.RESULT_OK) {
            SerializableList serializableList = (SerializableList) data.getSerializableExtra("info");
            String name = data.getStringExtra("name");
            String string = data.getStringExtra("string");
            Cascade cascade = cascadeMap.get(name);
            cascade.setTextView(string);
            cascade.setString(JsonUtil.objectToString(serializableList.getMap()));
            mmm.put(name,serializableList.getMap());
        }
    }


    /**
     * 1-based counter of uploads in the current batch; onSuccess and onFailure both increase it,
     * and a tap on choicedata resets it.
     */
    private int m_count = 1;

    /**
     * Separate dialog for uploads, with its own text, icon and spinner fields, so it does not
     * collide with the request dialog. A non-null file starts its upload at once; is marks an
     * album batch item.
     */
    private void tintDialog(String text, File file, String name, boolean is) {
        View viewdialog = LayoutInflater.from(activity).inflate(R.layout.login_dialog, null);
        dialogupdata = new android.support.v7.app.AlertDialog.Builder(activity)
                .setView(viewdialog)
                .show();
        Window window = dialogupdata.getWindow();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.42);
        window.setAttributes(attributes);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = viewdialog.findViewById(R.id.text2);
        digimage2 = viewdialog.findViewById(R.id.imageto);
        digpro2 = viewdialog.findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(text);
        if (file != null) {
            sendFileHereToOss(file, name, is);
        }
    }

    /**
     * Upload progress handler. 1 and TAKE_PICTURE_TO show the m_count/total counter, and
     * TAKE_PICTURE_TO also starts the first upload when there is one; 2 ends a single upload and
     * redraws the grid; 5 ends a batch; 6 reports a failed batch item and moves on; 3, 4 and 7
     * show failures; 8 shows the video percentage.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                jinxingzhong.setText("上传图片" + m_count + "/" + pathList.size());
            } else if (msg.what == 2) {
                chenggong("上传成功");
                // Hiding and showing the grid around notifyDataSetChanged redraws it with the new
                // attachment.
                workOrderFlieAdapter.add(names);
                recycler.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                recycler.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                shibai("上传失败");
            } else if (msg.what == 4) {
                shibai("网络异常");
            } else if (msg.what == 5) {
                chenggong("图片上传成功");
                // t.run() is a direct call, so the adapter refresh runs here on the main thread;
                // the thread itself is never started.
                t.run();
            } else if (msg.what == 6) {
                jinxingzhong.setText(m_count + "/" + pathList.size() + "上传失败");
                // m_count was already increased by onFailure, so m_count - 1 is the next file:
                // with three images, a failure on the first makes m_count 2 and uploads index 1,
                // skipping the failed one.
                updataImage(m_count - 1);
            } else if (msg.what == 7) {
                shibai("上传失败");
                t.run();
            } else if (msg.what == 8) {
                Bundle data = msg.getData();
                int baifen = data.getInt("baifen");
                jinxingzhong.setText("视频上传中..." + baifen + "%");
            } else if (msg.what == TAKE_PICTURE_TO) {
                jinxingzhong.setText("上传图片" + m_count + "/" + pathList.size());
                // With an empty pathList no upload starts and the dialog keeps showing the counter
                // text.
                if (pathList.size() > 0) {
                    updataImage(0);
                }
            }
            return false;
        }
    });
    /**
     * Closes the upload dialog; codes 2 and 3 also close all activities and finish the host.
     */
    Handler m_handler1 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (dialogupdata != null && msg.what == 1) {
                dialogupdata.dismiss();
            } else if (dialogupdata != null && msg.what == 2) {
                dialogupdata.dismiss();
                ActivityColleror.finishAll();
                Utils.finish(activity);
            } else if (dialogupdata != null && msg.what == 3) {
                dialogupdata.dismiss();
                ActivityColleror.finishAll();
                Utils.finish(activity);
            }
            return false;
        }
    });

    /**
     * Ends the upload dialog with the failure text; it closes after 1 s.
     */
    private void shibai(String cont) {
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        jinxingzhong.setText(cont);
        m_handler1.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Ends the upload dialog with the success mark and text; it closes after 1 s.
     */
    private void chenggong(String cont) {
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        digimage2.setImageResource(R.mipmap.chenggong);
        jinxingzhong.setText(cont);
        m_handler1.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Uploads the batch file at index i under its file name as a batch item.
     */
    private void updataImage(int i) {
        String s = pathList.get(i);
        File file = new File(s);
        String[] split = s.split("\\/");
        sendFileHereToOss(file, split[split.length - 1], true);

    }


    /**
     * Uploads one file with the OSS client, keyed by its file name. Progress is reported only for
     * names containing .mp4. On success the file is added to names for display and to lists for
     * the request, with filename and fileurl both set to the object name; batch uploads then start
     * the next file or report the end. Results reach the UI through h.
     */
    private void sendFileHereToOss(File file, final String name, final boolean is) {
        final String path = file.getPath(); //获取文件路径path，这里是将要上传的文件
        //上传文件
        oss = OssManager.getInstance(activity).getOss();
        put = new PutObjectRequest("bangwo8", name, path);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (name.contains(".mp4")) {
                    // The multiplication is done in long before the division, so large sizes stay
                    // exact: 5,000,000 of 20,000,000 bytes gives 25.
                    int s = (int) (currentSize * 100 / totalSize);
                    Message message = new Message();
                    message.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putInt("baifen", s);
                    message.setData(bundle);
                    h.sendMessage(message);
                }

            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                m_count++;
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if (is) {
                    Workorder_Fileinfo wof = new Workorder_Fileinfo();
                    wof.name = name;
                    wof.path = path;
                    names.add(wof);
                    Map<String, String> ma = new HashMap<>();
                    ma.put("filename", name);
                    ma.put("fileurl", name);
                    lists.add(ma);
                    // After the increment, m_count - 1 counts finished files: in a batch of three
                    // the third success makes it 3 and ends with message 5, while earlier
                    // successes upload index m_count - 1 next.
                    if (m_count - 1 == pathList.size()) {
                        h.sendEmptyMessage(5);
                    } else {
                        updataImage(m_count - 1);
                        h.sendEmptyMessage(1);
                    }
                } else {
                    Workorder_Fileinfo wof = new Workorder_Fileinfo();
                    wof.name = name;
                    wof.path = path;
                    names.add(wof);
                    h.sendEmptyMessage(2);
                    Map<String, String> map = new HashMap<>();
                    map.put("filename", name);
                    map.put("fileurl", name);
                    lists.add(map);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures count as handled too. The last file of a batch ends with message 7;
                // otherwise a cancelled client request sends nothing, and other failures send 7
                // for a single upload or 6 for a batch item, which moves on to the next file.
                m_count++;
                if (m_count - 1 == pathList.size()) {
                    h.sendEmptyMessage(7);
                    return;
                }
                if (clientExcepion != null) {
                    if (!clientExcepion.isCanceledException()) {
                        if (!is) {
                            h.sendEmptyMessage(7);
                        } else {
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    if (!is) {
                        h.sendEmptyMessage(7);
                    } else {
                        h.sendEmptyMessage(6);
                    }
                }
            }
        });

    }

    /**
     * Used only as a Runnable: h calls run() directly, so the adapter refresh runs on the main
     * thread.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(names);
            workOrderFlieAdapter.notifyDataSetChanged();
        }
    });

    /**
     * Shared form state, static so it outlives this instance. map holds the ticket values as
     * loaded, all as text; mmm is the map of values sent back and points at map after each load,
     * so both see every edit; mm holds reply, assignee and template fields for macro requests;
     * names and lists hold the same attachments, for display and for the request, index for index.
     */
    public static Map<String, Object> map = new LinkedHashMap<>();
    public static Map<String, Object> mmm = new LinkedHashMap<>();
    public static Map<String, String> mm = new HashMap<>();
    public static List<Workorder_Fileinfo> names = new ArrayList<>();
    public static List<Map<String, String>> lists = new ArrayList<>();
    /**
     * Folder where compressed album images are written before upload.
     */
    public String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
    /**
     * Paths of the compressed album images in the current batch, read by index in updataImage.
     */
    List<String> pathList = new ArrayList<>();
    public String updateDT;
    public LocationClient mLocationClient = null;
    public BDLocationListener myBdlLinsteer = new MyLocationListener();
    private View ximiande;
    /**
     * Latest location text from the listener, empty until the first fix; postHong adds it as
     * currentLocation when the form has a location field.
     */
    public String currentLocation="";

    /**
     * Starts periodic location updates. Each call stops the previous client and creates a new one
     * with this listener.
     */
    private void startLocate() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        //声明LocationClient类
        mLocationClient = new LocationClient(MyApplication.getContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myBdlLinsteer);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Ignores fixes with a zero radius. Otherwise builds the location text from city, description,
     * longitude and latitude and puts it into each location field whose stored value is the
     * placeholder {{ticket.currentLocation}}; mmm is not changed here.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getRadius() != 0) {
                currentLocation = location.getCity()+ location.getLocationDescribe() + ",经度:" + location.getLongitude()
                        + "、维度:" + location.getLatitude();
                Set<String> keys = locationMapMap.keySet();
                for (String key:keys){
                    if(map.get(key)==null){
                        continue;
                    }else{
                        if(map.get(key).equals("{{ticket.currentLocation}}")){
                            LocationMap locationMap = locationMapMap.get(key);
                            locationMap.setText(currentLocation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves what onCreateView restores: the ticket id, mm and the two attachment lists. The casts
     * hold because mm is created as a HashMap and the lists as ArrayLists.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tid", WorkOrderInfo_company.tid);
        outState.putSerializable("mm", (Serializable) mm);
        outState.putSerializable("names", (Serializable) names);
        outState.putSerializable("lists", (Serializable) lists);
    }

    /**
     * Rebuilds Give.beens from map: copyGroup entries become groups with cont "1", then copyList
     * entries become users with cont "2", named by realName or, when it is empty, by
     * sPassportName. For example copyGroup [{"sgId":"5","sgName":"Ops"}] adds id "5" named "Ops".
     * A JSON error stops the rebuild, keeping the entries read before it.
     */
    public void getbenn() {
        Give.beens.clear();
        String copyGroup = (String) map.get("copyGroup");
        String copyList = (String) map.get("copyList");
        try {
            if (copyGroup != null && !copyGroup.equals("")) {
                JSONArray jsonArray = new JSONArray(copyGroup);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object o = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(o.toString());
                    Object sgId = jsonObject.get("sgId");
                    Object sgName = jsonObject.get("sgName");
                    Bean users = new Bean();
                    users.id = sgId.toString();
                    users.name = sgName.toString();
                    users.is = true;
                    users.cont = "1";
                    Give.beens.add(users);
                }
            }
            if (copyList != null && !copyList.equals("")) {
                JSONArray jsonArray1 = new JSONArray(copyList.toString());
                for (int i = 0; i < jsonArray1.length(); i++) {
                    Object o1 = jsonArray1.get(i);
                    JSONObject jsonObject1 = new JSONObject(o1.toString());
                    Object sId = jsonObject1.get("sId");
                    Object realName = jsonObject1.get("realName");
                    if (realName == null || realName.equals("")) {
                        realName = jsonObject1.get("sPassportName");
                    }
                    Bean user2 = new Bean();
                    user2.id = sId.toString();
                    user2.name = realName.toString();
                    user2.is = true;
                    user2.cont = "2";
                    Give.beens.add(user2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * circulationrec is null until message 4 has run initView, so the first resume skips this;
     * later resumes redo setliuzhuan with the current mm and Give.beens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (circulationrec != null) {
            setliuzhuan();
        }
    }
}
