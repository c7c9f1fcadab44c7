/*
 * Collects a ticket hand-off form and submits it: servicer, reply text, reply type, copy
 * recipients and attached files. Its state lives in static collections shared with other screens
 * (WorkorderInfo_fragment.mm, mmm, names and lists, plus Give.beens). Attachments come from an
 * album picker, which compresses them on a worker thread, from the system video picker, or from
 * CameraActivity. Each attachment is uploaded by sendFileHereToOss, whose callbacks post codes to
 * handler h; h updates the progress text and starts the next upload. tintDialog must run before
 * any upload or submission, because it creates the dialog views that h, m_handler and
 * psotCirulation write to. m_handler closes that dialog after a delay and, when a submission
 * succeeds, finishes the tracked activities.
 */
package com.example.administrator.bangya.workorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.WorkorderFileRec;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;
import com.aldaza.bangwoba.activity.CameraActivity;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FileUtil;
import com.aldaza.bangwoba.utils.OssManager;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.umeng.analytics.MobclickAgent;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*工单流转*/
public class Circulation extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so anonymous listeners can pass this Activity to the image picker library.
     */
    private Activity activity;
    private EditText edit;
    private ImageButton button,button1;
    private CheckBox checkBox1,checkBox2;
    private TextView serevcename,tijiao;
    private ImageView choicedata;
    /**
     * Read from the launching intent in onCreate; tid goes into the submit URL, and
     * ticketTemplateId is copied into mm in initView.
     */
    private String serevce,tid,ticketTemplateId,custUserId;
    private View goback,status_bar;
    private RecyclerView recycler,recyclerView;
    private WorkorderFileRec workOrderFlieAdapter;
    private Circulationrec circulationrec;
    /**
     * Comes from the "isRead" extra and defaults to false. Every editing action in onClick and in
     * the two item listeners goes ahead only when this is true; otherwise it shows the read-only
     * toast.
     */
    private boolean readOnly;
    private View popviews;
    private LinearLayout ll_popup2;
    /**
     * Request code for the storage permission asked before opening the album picker;
     * onRequestPermissionsResult opens the picker once it is granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    /**
     * 打开相册
     */
    private static final int REQUEST_LIST_CODE = 0;
    /**
     * Used both for the system video picker and by takeCamera. onActivityResult treats any result
     * with this code as a media-store content Uri to query.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 8;
    /**
     * Has two roles: the permission request code for picking a video, and the handler message code
     * sent once album images finish compressing.
     */
    public static final int TAKE_PICTURE_TO = 9;
    /**
     * Folder where compressed and stamped album images are written before they are uploaded.
     */
    public String SDPATH = Environment.getExternalStorageDirectory()
            + "/Photo_LJ";
    private PopupWindow pop2 = null;
    /**
     * Counter for a batch upload, starting at 1. It is reset to 1 when the popup opens, and each
     * success or failure callback adds one. So m_count - 1 is both the number of images finished
     * and the pathList index of the next image to upload.
     */
    private int m_count = 1;
    /**
     * Paths of the compressed images in the current batch. The worker thread fills it and
     * updataImage reads it by index.
     */
    List<String> pathList = new ArrayList<String>();
    /**
     * The dialog from the most recent tintDialog call. m_handler and onDestroy dismiss it.
     */
    private AlertDialog dialogupdata;
    /**
     * jinxingzhong, digimage2 and digpro2 belong to the current dialog and stay null until
     * tintDialog first runs.
     */
    private TextView jinxingzhong;
    private ImageView digimage2;
    private ProgressBar digpro2;
    private OSS oss;
    private PutObjectRequest put;
    private OSSAsyncTask task;
    /**
     * Set only by takeCamera: the target file handed to the camera app.
     */
    private File takePhotoFile;
    private String filePath;

    /**
     * Reads the extras and registers this screen with both activity trackers. Its fields must be
     * set before super.onCreate, which runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_circulation);
        activity = this;
        Res.init(this);
        Intent intent = getIntent();
        ActivityColleror2.addActivitymain(this);
        ActivityColleror.addActivity(this);
        serevce = intent.getStringExtra("serevcename");
        String servicerUserId = intent.getStringExtra("servicerUserId");
        // Only a non-empty servicer id from the intent overwrites the shared map, so a servicer
        // chosen earlier in mm is kept when the extra is missing.
        if(servicerUserId != null && !servicerUserId.equals("")){
            WorkorderInfo_fragment.mm.put("servicerUserId",servicerUserId);
        }
        tid = intent.getStringExtra("tid");
        ticketTemplateId = intent.getStringExtra("ticketTemplateId");
        custUserId = intent.getStringExtra("custUserId");
        readOnly = intent.getBooleanExtra("isRead",false);
        //初始化ISNavigation,是对构造者中图片加载方式的实现，也可单独实现 ImageLoader 接口
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and restores the form from the shared static maps, so values typed or chosen
     * earlier reappear when the screen is opened again.
     */
    @Override
    protected void initView() {
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        goback = findViewById(R.id.goback);
        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal, reverse-ordered strip of the copy recipients held in Give.beens.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true));
        circulationrec = new Circulationrec(getLayoutInflater());
        recyclerView.setAdapter(circulationrec);
        // Tapping any recipient opens Give with request code 30; onActivityResult then refreshes
        // this strip.
        circulationrec.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if(readOnly) {
                    Utils.start_Activity2(Circulation.this, Give.class, 30);
                }else
                    Utils.showLongToast(Circulation.this, "工单为只读状态,不可以做任何更改");
            }
        });
        circulationrec.ref(Give.beens);
        button = findViewById(R.id.button);
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(this);
        serevcename = findViewById(R.id.serevcename);
        serevcename.setOnClickListener(this);
        // A servicer name passed in by the caller is shown, and the button for choosing a servicer
        // is hidden.
        if(serevce != null && !serevce.equals("")){
            serevcename.setText(serevce);
            button.setVisibility(View.GONE);
        }else {
            serevcename.setText("");
        }
        choicedata = findViewById(R.id.choicedata);
        recycler = findViewById(R.id.listview);
        // Attachment grid with five columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 5);
        recycler.setLayoutManager(mLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        tijiao = findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        edit = findViewById(R.id.edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit copies the reply text into mm so it survives leaving and reopening the
            // screen; psotCirulation writes it once more just before sending.
            @Override
            public void afterTextChanged(Editable s) {
                WorkorderInfo_fragment.mm.put("replyMsg",s.toString());
            }
        });
        workOrderFlieAdapter = new WorkorderFileRec(getLayoutInflater(),WorkorderInfo_fragment.names,this);
        recycler.setAdapter(workOrderFlieAdapter);
        choicedata.setOnClickListener(this);
        // Removes the attachment at the same index from names and from lists. sendFileHereToOss
        // appends to both together, so the two lists must stay parallel.
        workOrderFlieAdapter.setOnItemClickListener(new onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                WorkorderInfo_fragment.names.remove(position);
                WorkorderInfo_fragment.lists.remove(position);
                workOrderFlieAdapter.res(WorkorderInfo_fragment.names);
            }
        });
        button.setOnClickListener(this);
        goback.setOnClickListener(this);
        // The popup is created here and configured in initPhoto2, which runs at the end of
        // initView.
        pop2 = new PopupWindow(this);
        popviews = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup2 = popviews.findViewById(R.id.ll_popup);
        checkBox1 = findViewById(R.id.check1);
        // The two checkboxes behave as a radio pair. Each click forces its own box on, turns the
        // other off, and records replyType "1" or "2".
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(true);
                WorkorderInfo_fragment.mm.put("replyType","1");
                checkBox2.setChecked(false);
            }
        });
        checkBox2 = findViewById(R.id.check2);
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setChecked(false);
                WorkorderInfo_fragment.mm.put("replyType","2");
                checkBox2.setChecked(true);
            }
        });
       // Restores the reply type. Any stored value other than "2" checks box one; "2" leaves the
       // layout's default states; a missing value is stored as "2".
       String replayType = WorkorderInfo_fragment.mm.get("replyType");
        if(replayType != null && !replayType.equals("")){
            if(!replayType.equals("2")){
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }
        }else {
            WorkorderInfo_fragment.mm.put("replyType","2");
        }
       // A stored servicer id shows the name picked in Workservice, or else the name from the
       // intent. A missing id is stored as "0", so the key always has a value when the request is
       // built.
       String servicerUserId = WorkorderInfo_fragment.mm.get("servicerUserId");
        if(servicerUserId != null && !servicerUserId.equals("")){
            if(Workservice.sername != null && !Workservice.sername.equals("")){
                serevcename.setText(Workservice.sername);
                button.setVisibility(View.GONE);
            }else {
                serevcename.setText(serevce);
            }
        }else {
            WorkorderInfo_fragment.mm.put("servicerUserId","0");
        }
       String replayMsg = WorkorderInfo_fragment.mm.get("replyMsg");
        if(replayMsg != null && !replayMsg.equals("")){
            edit.setText(replayMsg);
        }
       // Stored even when the extra is missing, in which case the value is null.
       WorkorderInfo_fragment.mm.put("ticketTemplateId",ticketTemplateId);
        // The add-recipient button and the recipient strip are shown in turn: the strip when
        // Give.beens has entries, the button when it is empty.
        if(Give.beens.size() > 0){
            button1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            button1.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        initPhoto2();
    }
    /**
     * Configures the bottom popup. bt1 (video) is hidden, bt2 opens the album, bt4 opens
     * CameraActivity and bt3 cancels. Every button and the background dismiss the popup and clear
     * the slide animation that onClick started.
     */
    public void initPhoto2() {
        pop2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        pop2.setBackgroundDrawable(new BitmapDrawable());
        pop2.setFocusable(true);
        pop2.setOutsideTouchable(true);
        pop2.setContentView(popviews);
        RelativeLayout parent = (RelativeLayout) popviews
                .findViewById(R.id.parent);
        Button bt1 = (Button) popviews
                .findViewById(R.id.item_popupwindows_camera);
        bt1.setVisibility(View.GONE);
        bt1.setText("视频");
        Button bt2 = (Button) popviews
                .findViewById(R.id.item_popupwindows_Photo);
        bt2.setText("相册");
        Button bt3 = (Button) popviews
                .findViewById(R.id.item_popupwindows_cancel);
        Button bt4 = (Button) popviews
                .findViewById(R.id.item_popupwindows_cameras);
        bt4.setVisibility(View.VISIBLE);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 从系统媒体库选择视频
         */
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without storage permission it asks for camera and storage under TAKE_PICTURE_TO.
                // The pick is then repeated in onRequestPermissionsResult, but only when both are
                // granted.
                if (ContextCompat.checkSelfPermission(Circulation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Circulation.this,
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            TAKE_PICTURE_TO);
                }else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 调用系统相册
         */
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(ContextCompat.checkSelfPermission(Circulation.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(Circulation.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }else {
                    // Before the picker opens, the number of files already attached is passed to
                    // the picker library through its static count field.
                    Constant.imagecount = WorkorderInfo_fragment.names.size();
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选图片
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            .statusBarColor(Color.parseColor("#ffffff"))
                            .build();
                    // 跳转到图片选择器
                    ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);
                }
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        /**
         * 打开相机拍照或录像
         */
        bt4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getPermissions();
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop2.dismiss();
                ll_popup2.clearAnimation();
            }
        });
    }
    /**
     * Builds a timestamped .jpg path and asks the camera app to write the photo there through a
     * file Uri. The result arrives with REQUEST_CODE_TAKE_PHOTO.
     */
    private void takeCamera() {
        filePath = getFilePath(System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoFile = new File(filePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
        startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PHOTO);
    }
    /**
     * Creates the shared folder under external storage if it is missing and returns the full path
     * of the name inside it. For example, "123.jpg" becomes
     * <external>/aldaza/xmppIm/allfiles/123.jpg.
     */
    private String getFilePath(String pathname) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path + "/aldaza/xmppIm/allfiles");
        if (!file.exists()) {//如果文件夹不存在则创建
            file.mkdirs();
        }
        file = new File(file.getAbsolutePath() + "/" + pathname);
        return file.getAbsolutePath();
    }
    /**
     * Each grantResults index follows the order of the permissions requested. For TAKE_PICTURE_TO
     * that order is camera, then storage. For the gallery request there is only storage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == TAKE_PICTURE_TO){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            }else {
                Utils.showShortToast(MyApplication.getContext(),"请开启权限");
            }
        }else if(requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Constant.imagecount = WorkorderInfo_fragment.names.size();
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选图片
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();
                // 跳转到图片选择器
                ISNav.getInstance().toListActivity(activity, config, REQUEST_LIST_CODE);
            } else {
                Utils.showShortToast(MyApplication.getContext(),"请开启权限");
            }
        }else  if(requestCode == GET_PERMISSION_REQUEST){
            // For GET_PERMISSION_REQUEST the results are storage, record audio and camera, in the
            // order getPermissions asks for them. size counts how many were denied, and
            // CameraActivity opens only when all three are granted.
            int size = 0;
            if(grantResults.length >= 1){
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                if(!writeGranted){
                    size ++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if(!recordPermissionGranted){
                    size ++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if(!cameraPermissionGranted){
                    size ++;
                }

                if(size == 0){
                    Intent intent = new Intent(this,CameraActivity.class);
                    intent.putExtra("cameraVideoPath","bangya/work/video");
                    intent.putExtra("cameraImagePath","bangya/work/image");
                    // CameraActivity's result is handled by resultCode 11 (photo) or 12 (video),
                    // not by this request code.
                    startActivityForResult(intent,100);
                }else {
                    Toast.makeText(this,"请到设置-权限管理中开启",Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Holds the same value as the request code passed when CameraActivity is started.
     */
    private final int GET_PERMISSION_REQUEST = 100;
    /**
     * Dispatches clicks by view id. Every action except going back is gated on readOnly in the
     * same way.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.goback){
            Utils.finish(this);
        }else if(v.getId() == R.id.button ){
            if(readOnly)
               Utils.start_Activity2(this,Workservice.class,25);
            else
                Utils.showLongToast(this, "工单为只读状态,不可以做任何更改");
        }else if(v.getId() == R.id.choicedata){
            if(readOnly){
                // Opening the popup starts a new batch, so the upload counter goes back to 1. The
                // keyboard is hidden so it does not cover the popup.
                m_count = 1;
                Animation animation2 = AnimationUtils.loadAnimation(this,
                        R.anim.activity_translate_in);
                ll_popup2.startAnimation(animation2);
                pop2.showAtLocation(goback, Gravity.BOTTOM, 0, 0);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }else
                Utils.showLongToast(this, "工单为只读状态,不可以做任何更改");
        }else if(v.getId() == R.id.tijiao){
            if(readOnly) {
                // The dialog is created first because psotCirulation writes its text, image and
                // progress views.
                tintDialog("提交中...", null, null, false);
                psotCirulation();
            }else
                Utils.showLongToast(this, "工单为只读状态,不可以做任何更改");
        } else if(v.getId() == R.id.button1){
            if(readOnly)
              Utils.start_Activity2(this,Give.class,30);
            else
                Utils.showLongToast(this, "工单为只读状态,不可以做任何更改");
        }else if(v.getId() == R.id.serevcename){
            if(readOnly)
                Utils.start_Activity2(this,Workservice.class,25);
            else
                Utils.showLongToast(this, "工单为只读状态,不可以做任何更改");
        }
    }
    /**
     * Branches are tried in this order: request 25 (servicer choice), 8 (picked video), 30 (copy
     * recipients), 0 with RESULT_OK (album images), then resultCode 11 or 12 from CameraActivity.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 25){
            // When Workservice reports a choice, its id is stored as both servicerUserId and
            // servicerUserIdwithGroup. With no choice and no servicer from the intent, the choose
            // button is shown again.
            if(Workservice.isser){
                serevcename.setText(Workservice.sername);
                WorkorderInfo_fragment.mm.put("servicerUserId",Workservice.serid);
                WorkorderInfo_fragment.mm.put("servicerUserIdwithGroup",Workservice.serid);
                button.setVisibility(View.GONE);
            }else if(serevce == null || serevce.equals("")){
                button.setVisibility(View.VISIBLE);
            }
        }else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data != null) {
            //得到文件的全路径
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            // Columns are read by position, and column 1 is taken as the file path, so the result
            // depends on the column order the provider returns.
            Cursor cursor = cr.query(uri, null, null, null, null);
            cursor.moveToFirst();
            String album = cursor.getString(0);
            String albumKey = cursor.getString(1); // 路径
            String albumValue = cursor.getString(2);
            String arts = cursor.getString(3);
            String[] types = albumKey.split("/");
            System.out.println(albumKey);
            System.out.println(albumValue);
            String filename = types[types.length - 1];
            File videos = new File(albumKey);
            String fileSize = FileUtil.FormetFileSize(videos.length());
            System.out.println("fileSize:" + fileSize);
            // The limit is 1024 * 1024 * 30 = 31,457,280 bytes. A larger video only shows a toast,
            // and no dialog or upload starts.
            if(videos.length() > 1024 * 1024 * 30){
                System.out.println("视频大小:"+videos.length());
                Utils.showLongToast(MyApplication.getContext(),"上传视频大于30MB");
                return;
            }
            // Passing the file makes tintDialog start a single, non-batch upload.
            tintDialog("视频上传中...",videos,filename,false);
        }else if(requestCode == 30){
            // Give.ist set means the list was edited in Give. Otherwise getbenn rebuilds
            // Give.beens from the ticket's stored copy entries.
            if(Give.ist){
                // The add button and the strip are swapped the same way as in initView.
                if(Give.beens.size() > 0){
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }else {
                getbenn();
                if (Give.beens.size() > 0) {
                    button1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    button1.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // The strip is refreshed after both paths, because getbenn may have replaced
            // Give.beens.
            circulationrec.ref(Give.beens);
        } else if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {  //图片集
            // The new selection replaces any leftover batch paths. The dialog is shown before the
            // thread starts so handler h has a text view to update.
            pathList.clear();
            final List<String> pathLists = data.getStringArrayListExtra("result");
            tintDialog("图片压缩中...",null,null,false);
            new  Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on a worker thread. Each picked image is passed 1200 x 1200
                    // bounds, stamped and written as a JPEG at quality 100 under SDPATH. Images
                    // whose bitmap is null or whose file cannot be written are skipped, so pathList
                    // can be shorter than pathLists.
                    for(int i = 0;i < pathLists.size();i++){
                        // The output name is the current time in milliseconds.
                        String fiename = System.currentTimeMillis()+".jpg";
                        Bitmap bitmap = ImageUtil.ratio(pathLists.get(i),1200,1200);
                        if(bitmap != null) {
                            // Stamps a fixed caption, 15 px white, at offset 5,5 from the
                            // bottom-right corner.
                            Bitmap bit = ImageUtilpint.drawTextToRightBottom(activity, bitmap, "图片来源于相册", 15, Color.WHITE, 5, 5);
                            File file = new File(SDPATH);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(new File(SDPATH,
                                        fiename));
                                bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                pathList.add(SDPATH + "/" + fiename);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The stamped bitmap is recycled after compression whether or not the
                            // write succeeded.
                            bit.recycle();
                        }
                    }
                    // Posts TAKE_PICTURE_TO to h, which runs on the main thread, shows the count
                    // and starts the first upload.
                    h.sendEmptyMessage(TAKE_PICTURE_TO);
                }
            }).start();
        }else  if(resultCode == 11){//拍照
            // A photo from CameraActivity is stamped twice, first with the current time at
            // vertical offset 15 and then with MyApplication.ADDRESS at offset 5, so the time sits
            // above the address. It is saved at JPEG quality 90 under its original name and then
            // uploaded on its own.
            String  videoPath = data.getStringExtra("imagePath");
            Bitmap bitmap = BitmapFactory.decodeFile(videoPath);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String    date = sDateFormat.format(new    Date(System.currentTimeMillis()));
            bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap,date,15,Color.WHITE,5,15);
            bitmap = com.example.administrator.bangya.utils.ImageUtilpint.drawTextToRightBottom(MyApplication.getContext(),bitmap,MyApplication.ADDRESS,15,Color.WHITE,5,5);
            String types[] = videoPath.split("/");
            String filename = types[types.length - 1];
            String filePath = com.aldaza.bangwoba.utils.ImageUtil.saveBitmap2file(bitmap,filename,90);
            File file =  new File(filePath);
            String fileSize = FileUtil.FormetFileSize(file.length());
            System.out.println("fileSize:"+fileSize);
            ImageItem item = new ImageItem();
            item.setBitmap(bitmap);
            tintDialog("图片上传中...",file,filename,false);
        }else if(resultCode == 12){
            // A video from CameraActivity is uploaded on its own under its file name, with no size
            // check; only picked videos have the 30 MB check.
            String  videoPath = data.getStringExtra("videoPath");
            String types[] = videoPath.split("/");
            String filename = types[types.length - 1];
            File file = new File(videoPath);
            tintDialog("视频上传中...",file,filename,false);
        }
        }
    /**
     * 上传文件到OSS
     * @param videos 本地文件
     * @param file 上传后的文件名
     * @param inBatch 是否为多图上传中的一张
     */
    private void  sendFileHereToOss(final File videos,final String file,final boolean inBatch){
        // The object key is the bare file name, and the local path is the source. On success the
        // file is appended to names as name and path, and to lists with both filename and fileurl
        // set to the key. Callbacks run off the main thread, so all UI work goes through handler
        // h.
        final String pat = videos.getPath();
        oss = OssManager.getInstance(this).getOss();
        put = new PutObjectRequest("bangwo8", file, pat);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Only keys containing ".mp4" report progress, as message 8 with a whole
                // percentage.
                if(file.contains(".mp4")){
                    // Multiplying before dividing keeps integer precision: 3,000,000 * 100 /
                    // 12,000,000 = 25.
                    int p = (int) ((currentSize * 100)/totalSize);
                    Message message = new Message();
                    message.what =  8;
                    Bundle bun = new Bundle();
                    bun.putInt("baifen",p);
                    message.setData(bun);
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
                if(inBatch){
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = file;
                    fileinfo.path = pat;
                    WorkorderInfo_fragment.names.add(fileinfo);
                    Map<String,String> map = new HashMap<>();
                    map.put("filename",file);
                    map.put("fileurl",file);
                    WorkorderInfo_fragment.lists.add(map);
                    // Worked batch of three images: m_count starts at 1 and index 0 is uploaded.
                    // After the first success m_count is 2 and 1 != 3, so index 1 uploads. After
                    // the third success m_count is 4 and 3 == 3, so message 5 ends the batch.
                    if((m_count - 1) == pathList.size()){
                        h.sendEmptyMessage(5);
                    }else {
                        // The next upload starts before message 1, so the progress text shows the
                        // image now in flight, such as "上传图片2/3".
                        updataImage(m_count -1);
                        h.sendEmptyMessage(1);
                    }
                }else {
                    Workorder_Fileinfo fileinfo = new Workorder_Fileinfo();
                    fileinfo.name = file;
                    fileinfo.path = pat;
                    WorkorderInfo_fragment.names.add(fileinfo);
                    // A single upload ends with message 2, which shows success and refreshes the
                    // grid.
                    h.sendEmptyMessage(2);
                    Map<String,String> map = new HashMap<>();
                    map.put("filename",file);
                    map.put("fileurl",file);
                    WorkorderInfo_fragment.lists.add(map);
                }
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                m_count++;
                // A failure also advances the counter. If that reaches the batch size, message 7
                // reports failure and refreshes the grid instead of moving on.
                if((m_count - 1) == pathList.size()){
                    h.sendEmptyMessage(7);
                    return;
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    if (!clientExcepion.isCanceledException()) {
                        if(!inBatch){
                            h.sendEmptyMessage(7);
                        }else {
                            h.sendEmptyMessage(6);
                        }
                    }
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // Service errors are logged and routed the same way as client errors: 7 for a
                    // single upload, 6 for a batch item.
                    if(!inBatch){
                        h.sendEmptyMessage(7);
                    }else {
                        h.sendEmptyMessage(6);
                    }
                }
            }
        });
    }
    /**
     * Created while the activity is constructed, so it handles messages on the main thread. Codes:
     * 1 batch progress, 2 single success, 5 batch done, 6 batch item failed, 7 failure, 8 video
     * percent, 9 compression finished.
     */
    Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                jinxingzhong.setText("上传图片"+m_count+"/"+pathList.size());
            }else if(msg.what == 2){
                chenggong("上传成功");
                workOrderFlieAdapter.add(WorkorderInfo_fragment.names);
                recycler.setVisibility(View.GONE);
                workOrderFlieAdapter.notifyDataSetChanged();
                recycler.setVisibility(View.VISIBLE);
            }else if(msg.what == 3){
                shibai("上传失败");
            }else if(msg.what == 4){
                shibai("网络异常");
            }else if(msg.what == 5){
                chenggong("图片上传成功");
                // t.run() runs the Runnable directly on this thread, without starting a new
                // thread, so the adapter is refreshed on the main thread.
                t.run();
            }else if(msg.what == 6){
                // After a failed batch item the next index is uploaded, so one failure does not
                // stop the rest of the batch.
                jinxingzhong.setText(m_count+"/"+pathList.size()+"上传失败");
                updataImage(m_count -1);
            }else if(msg.what == 7){
                shibai("上传失败");
                t.run();
            }else if(msg.what == 8){
                int percent = msg.getData().getInt("baifen");
                jinxingzhong.setText("视频上传中..."+percent+"%");
            }else if(msg.what == TAKE_PICTURE_TO){
                jinxingzhong.setText("上传图片"+m_count+"/"+pathList.size());
                // Uploads start only when at least one image was saved; otherwise the dialog
                // reports the failure and closes.
                if(pathList.size() > 0) {
                    updataImage(0);
                }else {
                    shibai("图片压缩失败");
                }
            }
            return false;
        }
    });
    /**
     * Only its run method is ever called, and directly, so the body runs on the caller's thread.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            workOrderFlieAdapter.add(WorkorderInfo_fragment.names);
            workOrderFlieAdapter.notifyDataSetChanged();
        }
    });
    /**
     * First checks the template fields in WorkorderInfo_fragment.list that have required "1": a
     * value missing or empty in mmm shows "<title>不能为空" and closes the dialog after 1.5 s without
     * sending. Otherwise it builds the JSON body by joining strings and posts it.
     */
    public void psotCirulation() {
        for(int i = 0;i < WorkorderInfo_fragment.list.size();i++) {
            Map<String, String> map = WorkorderInfo_fragment.list.get(i);
            String required = map.get("required");
            String columnName = map.get("columnName");
            String colulumTitle = map.get("columnTitle");
            if(required != null && required.equals("1")){
                Object object = WorkorderInfo_fragment.mmm.get(columnName);
                String value ;
                if(object == null){
                    value = "";
                }else {
                    value = object.toString();
                }
                if(value == null || value.equals("")){
                    digimage2.setVisibility(View.VISIBLE);
                    digpro2.setVisibility(View.GONE);
                    jinxingzhong.setText(colulumTitle+"不能为空");
                    m_handler.sendEmptyMessageDelayed(1,1500);
                    return;
                }
            }
        }
        // ticketReplyInfo is removed from mmm before mmm is serialized into the body.
        WorkorderInfo_fragment.mmm.remove("ticketReplyInfo");
        String strss = JsonUtil.objectToString(WorkorderInfo_fragment.mmm);
        // mmm's JSON without its outer braces, so its members can be joined into the body. For
        // example, {"a":"x"} becomes "a":"x".
        String asStr = strss.substring(1, strss.length()-1);
        String str = JsonUtil.objectToString(WorkorderInfo_fragment.lists);
        WorkorderInfo_fragment.mm.put("replyMsg",edit.getText().toString());
        String string = JsonUtil.objectToString(WorkorderInfo_fragment.mm);
        // mm's JSON without the closing brace, so more members can follow. For example,
        // {"replyType":"2"} becomes {"replyType":"2".
        String bb = string.substring(0, string.length() - 1);
        StringBuilder builder = new StringBuilder();
        StringBuilder builder1 = new StringBuilder();
        builder.append("[");
        builder1.append("[");
        // Recipients with cont "1" go to copyGroup and all others to copyList, each id followed by
        // a comma.
        if(Give.beens != null){
            for(int i = 0;i < Give.beens.size();i ++){
                if(Give.beens.get(i).cont.equals("1")){
                    builder.append(Give.beens.get(i).id);
                    builder.append(",");
                }else {
                    builder1.append(Give.beens.get(i).id);
                    builder1.append(",");
                }
            }
        }
        // Trims the trailing comma and closes the array: "[5,7," becomes "[5,7]", and an empty
        // builder "[" becomes "[]".
        String str1 = "[";
        if(builder.toString().length() > 1) {
             str1 = builder.substring(0, builder.length() - 1);
        }
        str1 += "]";
        String str2 = "[";
        if(builder1.toString().length() > 1) {
             str2 = builder1.substring(0, builder1.length() - 1);
        }
        str2 += "]";
        // Resulting shape, for example:
        // {"replyType":"2","filePaths":[...],"a":"x","copyGroup":[5],"copyList":[7,8]}.
        final String content = bb+ ",\"filePaths\":" + str + ","+asStr+",\"copyGroup\":"+str1+",\"copyList\":"+str2+"}";
        final String url = APIddress.GONGDAN + APIddress.WORKORDERLIUZHUAN + "VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid + "&UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&ticketId=" + tid;
        ApplyPassphrasema asma = new ApplyPassphrasema();
        asma.apply(this);
        // The POST starts only from ApplyPassphrasema's callback, after apply(this) has been
        // called.
        asma.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String rets) {
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        // Runs off the main thread. The body is sent by requestDataByPostGBK.
                        return InternetHelper.requestDataByPostGBK( url, content);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // An empty response is treated as a network error, and the dialog closes
                        // after 1.5 s.
                        if(s.equals("")){
                            digimage2.setVisibility(View.VISIBLE);
                            digpro2.setVisibility(View.GONE);
                            jinxingzhong.setText("网络异常");
                            m_handler.sendEmptyMessageDelayed(1,1500);
                        }else {
                            // Keeps only the text after the last "APIResult;" and splits it on
                            // ";", keeping empty fields. For example, "...APIResult;00;ok" gives
                            // ["APIResult","00","ok"], so re[1] is the status and re[2] the
                            // message.
                            String[] segments = s.split("APIResult;");
                            String str = "APIResult;" + segments[segments.length - 1];
                            String[] re = str.split("\\;", -1);
                            // "00" shows the success icon and then m_handler 3 closes everything.
                            // "10" shows the message without that icon and m_handler 2 also closes
                            // everything. Any other status only dismisses the dialog, so the form
                            // stays open.
                            if (re[1].equals("00")) {
                                digimage2.setImageResource(R.mipmap.chenggong);
                                digimage2.setVisibility(View.VISIBLE);
                                digpro2.setVisibility(View.GONE);
                                jinxingzhong.setText(re[2]);
                                m_handler.sendEmptyMessageDelayed(3,1500);
                            } else if (re[1].equals("10")) {
                                digimage2.setVisibility(View.VISIBLE);
                                digpro2.setVisibility(View.GONE);
                                jinxingzhong.setText(re[2]);
                                m_handler.sendEmptyMessageDelayed(2,1500);
                            } else {
                                digimage2.setVisibility(View.VISIBLE);
                                digpro2.setVisibility(View.GONE);
                                jinxingzhong.setText(re[2]);
                                m_handler.sendEmptyMessageDelayed(1,1500);
                            }
                        }
                    }
                }.execute();
            }
        });
    }
    /**
     * Acts only while a dialog exists. Code 1 dismisses it. Codes 2 and 3 also finish every
     * activity tracked by ActivityColleror and this screen.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(dialogupdata != null && msg.what == 1) {
                dialogupdata.dismiss();
            }else if(dialogupdata != null && msg.what == 2){
                dialogupdata.dismiss();
                ActivityColleror.finishAll();
                Utils.finish(Circulation.this);
            }else if(dialogupdata != null && msg.what == 3) {
                dialogupdata.dismiss();
                ActivityColleror.finishAll();
                Utils.finish(Circulation.this);
            }
            return false;
        }
    });
    /**
     * Rebuilds Give.beens from the ticket's stored copyGroup and copyList JSON strings in
     * WorkorderInfo_fragment.map. Group entries use sgId and sgName with cont "1"; person entries
     * use sId with cont "2". The list is cleared first, so on a JSON error only the entries parsed
     * before it remain.
     */
    public void getbenn() {
        Give.beens.clear();
        String str = (String) WorkorderInfo_fragment.map.get("copyGroup");
        String str1 = (String) WorkorderInfo_fragment.map.get("copyList");
        try {
            if(str != null && !str.equals("")) {
                JSONArray jsonArray = new JSONArray(str);
                for (int j = 0; j < jsonArray.length(); j++) {
                    Object object = jsonArray.get(j);
                    JSONObject js = new JSONObject(object.toString());
                    Object ids = js.get("sgId");
                    Object names = js.get("sgName");
                    Bean bean = new Bean();
                    bean.id = ids.toString();
                    bean.name = names.toString();
                    bean.is = true;
                    bean.cont = "1";
                    Give.beens.add(bean);
                }
            }
            if(str1 != null && !str1.equals("")) {
                JSONArray jsonArray = new JSONArray(str1.toString());
                for (int j = 0; j < jsonArray.length(); j++) {
                    Object object = jsonArray.get(j);
                    JSONObject js = new JSONObject(object.toString());
                    Object ids = js.get("sId");
                    // opt returns null for a missing key, so the name falls back to sPassportName
                    // when realName is absent or empty. get throws if sPassportName is absent too,
                    // which ends the parse.
                    Object names = js.opt("realName");
                    if(names == null || names.equals("")){
                        names = js.get("sPassportName");
                    }
                    Bean bean = new Bean();
                    bean.id = ids.toString();
                    bean.name = names.toString();
                    bean.is = true;
                    bean.cont = "2";
                    Give.beens.add(bean);
                }
            }
        }catch (JSONException e) {
                e.printStackTrace();
            }
    }
    /**
     * 弹窗
     */
    @SuppressLint("InflateParams") private void tintDialog(String value, final File videos, final String file, final boolean inBatch) {
        // Each call builds a new dialog and repoints jinxingzhong, digimage2 and digpro2 at it.
        // The dialog cannot be cancelled by the user; only m_handler or onDestroy close it.
        View viewdialog = LayoutInflater.from(this).inflate(
                R.layout.login_dialog, null);
        dialogupdata = new AlertDialog.Builder(this).setView(viewdialog).show();
        Window windows = dialogupdata.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = windows.getAttributes();
        // Width is 42% of the display: for 1080 px that is (int) 453.6 = 453.
        params.width = (int) (display.getWidth()*0.42);
        windows.setAttributes(params);
        dialogupdata.setCanceledOnTouchOutside(false);
        dialogupdata.setCancelable(false);
        dialogupdata.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        jinxingzhong = viewdialog.findViewById(R.id.text2);
        digimage2 = viewdialog.findViewById(R.id.imageto);
        digpro2 = (ProgressBar) viewdialog
                .findViewById(R.id.reg_req_code_gif_view);
        jinxingzhong.setText(value);
        // Without a file the dialog is only a status display, as used for compression and
        // submission.
        if(videos != null) {
            sendFileHereToOss(videos, file, inBatch);
        }
    }
    private void updataImage(int count){
        // The object key is the last path segment: ".../Photo_LJ/123.jpg" gives "123.jpg".
        String types[] = pathList.get(count).split("\\/");
        String filename = types[types.length - 1];
        File file = new File(pathList.get(count));
        sendFileHereToOss(file,filename,true);
    }
    /**
     * Shows the layout's default status image instead of the spinner, then dismisses the dialog
     * after one second.
     */
    private void shibai(String cont){
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        jinxingzhong.setText(cont);
        m_handler.sendEmptyMessageDelayed(1,1000);
    }
    /**
     * Same as shibai, but also sets the success icon.
     */
    private void chenggong(String cont){
        digimage2.setVisibility(View.VISIBLE);
        digpro2.setVisibility(View.GONE);
        digimage2.setImageResource(R.mipmap.chenggong);
        jinxingzhong.setText(cont);
        m_handler.sendEmptyMessageDelayed(1,1000);
    }
    /**
     * From API 23 on, if any of storage, record audio or camera is missing, all three are
     * requested in that order, which matches the indexes read in onRequestPermissionsResult. Below
     * API 23, or when all are granted, CameraActivity opens at once with the image and video
     * folders.
     */
    private void getPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (writePermission != PackageManager.PERMISSION_GRANTED || recordPermission != PackageManager.PERMISSION_GRANTED ||
                    cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
            } else {
                Intent intent = new Intent(this,CameraActivity.class);
                intent.putExtra("cameraVideoPath","bangya/work/video");
                intent.putExtra("cameraImagePath","bangya/work/image");
                startActivityForResult(intent,100);
            }
        }else {
            Intent intent = new Intent(this,CameraActivity.class);
            intent.putExtra("cameraVideoPath","bangya/work/video");
            intent.putExtra("cameraImagePath","bangya/work/image");
            startActivityForResult(intent,100);
        }
    }

    /**
     * Unregisters from both activity trackers and dismisses any open dialog so its window is not
     * leaked with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        ActivityColleror.removeActivity(this);
        if(dialogupdata != null)
            dialogupdata.dismiss();
    }

    /**
     * Starts the analytics page and session, paired with onPageEnd and onPause in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("工单流转页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单流转页面");
        MobclickAgent.onPause(this);
    }
}
