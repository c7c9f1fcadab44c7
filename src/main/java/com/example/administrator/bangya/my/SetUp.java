/*
 * Settings screen with back, about, website, logout and upgrade-check entries, all handled by one
 * shared click listener that compares view ids. Logout first needs storage write permission:
 * verifyStoragePermissions either logs out at once or requests the permissions, and
 * onRequestPermissionsResult logs out once they are granted. logout obtains a passphrase through
 * ApplyPassphrasema and sends the logout request with MyVolley. Only in that response callback
 * does it tear down the session: it stops the messaging connection and services, clears cached
 * preference files and login singletons, finishes the main activities and opens the login screen.
 * The activity registers itself with ActivityColleror2 in onCreate and removes itself in
 * onDestroy.
 */
package com.example.administrator.bangya.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.Login;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.BadgeManager;
import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.tencent.bugly.beta.Beta;

import java.io.File;

public class SetUp extends BaseActivity {
    private View checknewversion;

    private View goback;
    private View about;
    private View toweb;
    private View logout;
    private View status_bar;
    private String path;
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Most branches compare against the ids of views found in initView, so the listener
            // depends on initView having run. The last branch uses the resource id directly.
            if (v.getId() == goback.getId()) {
                Utils.finish(SetUp.this);
            } else if (v.getId() == about.getId()) {
                Utils.start_Activity(SetUp.this, About.class);
            } else if (v.getId() == toweb.getId()) {
                // Hands the URL to whatever app handles ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no such app is installed.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.vendor.example/about/aboutUs.php");
                intent.setData(content_url);
                startActivity(intent);
            } else if (v.getId() == logout.getId()) {
                // The logout entry does not log out directly; it goes through the permission check
                // first.
                verifyStoragePermissions(SetUp.this);
            } else if (v.getId() == R.id.checknewversion) {
                Beta.checkUpgrade();//检测更新
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initView's lookups depend on activity_set_up
        // already being the content view.
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_set_up);
        ActivityColleror2.addActivitymain(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        status_bar = findView(R.id.status_bar);
        // Sizes the status-bar placeholder, which pairs with the transparent status bar set in
        // onCreate.
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);

        checknewversion = findViewById(R.id.checknewversion);
        goback = findViewById(R.id.goback);
        about = findViewById(R.id.about);
        toweb = findViewById(R.id.toweb);
        logout = findViewById(R.id.logout);

        logout.setOnClickListener(onClick);
        toweb.setOnClickListener(onClick);
        about.setOnClickListener(onClick);
        goback.setOnClickListener(onClick);
        checknewversion.setOnClickListener(onClick);
    }

    public void logout() {
        // This flag is set before any network call and is never reset here, so it stays set even
        // if the logout request never answers.
        Variable.isFirstLogin = true;
        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(MyApplication.getContext());
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String shuju) {

                // Built inside the callback, after apply has reported back. It carries the user
                // name, APIddress.PASSPHRASEMA, the company id and the device token as query
                // parameters.
                String logoutUrl=APIddress.APIBASEURL + APIddress.LOGOUT + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA
                        + "&VendorID=" + LoginMessage.getInstance().companyid + "&deviceToken=" + MyApplication.deviceToken;
                MyVolley myVolley = new MyVolley(logoutUrl);

                myVolley.setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String shuju) {
                        // The response body is never inspected, so any reply runs the full local
                        // teardown.
                        ImManager.getInstance().logoutXmpp();
                        BadgeManager.getInstance(getApplicationContext()).updateBadgeOnly(0);
                        if (Constant.PlayerMusicService != null) {
                            stopService(Constant.PlayerMusicService);//关闭音乐
                        }
                        if (Constant.Gps!=null){
                            stopService(Constant.Gps);
                        }
                        // Each name is a separate SharedPreferences file, whose keys are all
                        // cleared.
                        removeShar("count");
                        removeShar("dingdan");
                        removeShar("userInfo");
                        removeShar("workcount");
                        removeShar("workhongdan");
                        removeShar("logininfo");
                        removeShar("UserInfo");
                        removeShar("WorkOrderList");
                        removeShar("workitems");
                        removeShar("workinfocount");
                        removeShar("TheDoor");
                        removeShar("logoimageurl");
                        removeShar("worknum");

                        // The in-memory login data is cleared before the activities are finished
                        // and the login screen is started.
                        CompanyService.mySOuyouINfo = null;
                        LoginMessage.getInstance().into(null);
                        Role_authority.getInstance().into(null);
                        // finishAllmain closes the main activities registered with
                        // ActivityColleror, and this activity is finished separately once Login
                        // has been started.
                        ActivityColleror.finishAllmain();
                        Utils.gologin(SetUp.this, Login.class);

                        SetUp.this.finish();


                    }
                });

            }
        });


    }

    public void deleteDir() {
        File dir = new File(path);
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDir();
        }
        dir.delete();
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * 获取读写权限的权限
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        try {
            // Only the write permission is checked, but both read and write are requested when it
            // is missing. requestPermissions returns at once, and the answer arrives in
            // onRequestPermissionsResult.
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                logout();
            }
        } catch (Exception e) {
            // Any exception here is only printed, so the user sees neither a logout nor a message.
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            logout();
        } else {
            Utils.showShortToast(MyApplication.getContext(),"请开启权限");
        }

    }

    /**
     * Clears every key in the named preferences file. commit writes synchronously and blocks until
     * the write is done.
     */
    private void removeShar(String sharename) {
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.clear();
        editor1.commit();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivitymain in onCreate, so the collector does not keep a reference to a
        // destroyed activity.
        ActivityColleror2.removeActivitymain(this);
    }
}
