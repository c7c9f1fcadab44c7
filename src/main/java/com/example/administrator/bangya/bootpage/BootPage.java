/*
 * Decides where the app goes at launch. onCreate first handles a view link or notification extras
 * that carry a work-order id, and opens that work order directly when Utils.isExistMainActivity
 * reports true. Otherwise it picks a message code and delay from the stored version code, the
 * saved login and the network state. With a network, a background thread runs the pass, login,
 * function, role and custom-menu requests in that order. m_Handler receives the codes: 1 leads to
 * SplashActivity or Login, and any other code leads to MainActivity. onDestroy clears and nulls
 * the handler, and the background posts check for that null.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.administrator.bangya.Login_Service;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.SplashActivity;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.manager.ImManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

/**
 * 启动页
 * */
public class BootPage extends AppCompatActivity {
    /**
     * Work-order id from a link or notification. -1 means none, and parse failures leave it at -1;
     * m_Handler reads it to decide whether MainActivity gets the id.
     */
    private int tid = -1;
    /**
     * aId from a view link, compared with the stored agentId before a work order opens; null
     * unless the link supplied it.
     */
    private String aid;
    private String agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("laile");
        Intent intent = getIntent();
        String action = intent.getAction();
        // A view intent is a link whose query carries tId and aId.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                //接收参数
                try {
                    // A missing tId makes parseInt throw as well, so tid stays -1 and the toast
                    // still shows.
                    tid = Integer.parseInt(uri.getQueryParameter("tId"));
                    aid = uri.getQueryParameter("aId");
                } catch (NumberFormatException e) {
                    Utils.showShortToast(BootPage.this, "数据格式错误");
                }
            }
            System.out.println("" + tid);
            boolean isExistMainActivity = Utils.isExistMainActivity(this, com.example.administrator.bangya.MainActivity.class);
            System.out.println(isExistMainActivity);
            // With MainActivity present, a matching link opens the work order at once and skips
            // the startup flow below; a match with tid -1 falls through to that flow.
            if (isExistMainActivity) {
                SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                agentId = preferences.getString("agentId", "");
                // A null aid never equals the stored string, so a link without aId is refused and
                // the page closes.
                if (agentId.equals(aid)) {
                    if (tid != -1) {
                        Intent intent2 = new Intent(BootPage.this, WorkOrderInfo_company.class);
                        intent2.putExtra("tid", tid);
                        startActivity(intent2);
                        this.finish();
                        return;
                    }
                } else {
                    Utils.showShortToast(this, "非同一服务商下的工单禁止打开");
                    this.finish();
                    return;
                }
            }
        } else {
            // Launches that are not links but carry extras are handled as notifications.
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                boolean isExistMainActivity = Utils.isExistMainActivity(this, com.example.administrator.bangya.MainActivity.class);
                System.out.println(isExistMainActivity);
                if (isExistMainActivity) {
                    // The notification extras carry tId as a numeric string. Extras without one
                    // keep tid at -1, and the normal startup runs.
                    try {
                        tid = Integer.parseInt(bundle.getString("tId"));
                    } catch (NumberFormatException e) {
                    }
                    if (tid != -1) {
                        Intent intent2 = new Intent(BootPage.this, WorkOrderInfo_company.class);
                        intent2.putExtra("tid", tid);
                        startActivity(intent2);
                        this.finish();
                        return;
                    }
                }
            } else {
                // Without extras, a BootPage that is not the root of its task closes, so the
                // existing task shows instead of a second startup.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
            }
        }
        //已在任务栈中被带到前台时直接关闭本页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            finish();
            // Zero animations hide the close.
            overridePendingTransition(0, 0);
            return;
        }
        initStateBar();
        setContentView(R.layout.activity_boot_page);

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false);

        // If the stored versionCode differs from the current one, code 1 goes out after 10 ms;
        // with nothing stored, "" never matches. Example: stored "11" and current "12" give code
        // 1.
        String versionCode = Utils.getVersionCode(MyApplication.getContext());
        SharedPreferences prefs = getSharedPreferences("LoginStart", Context.MODE_PRIVATE);
        String firstLogin = prefs.getString("versionCode", "");

        if (!firstLogin.equals(versionCode)) {
            m_Handler.sendEmptyMessageDelayed(1, 10);
        } else {
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("logininfo", Context.MODE_PRIVATE);
            String savedLogin = preferences.getString("login", "");
            // With no saved login, code 1 waits 2000 ms, so the boot page stays up for two seconds
            // before the login choice.
            if (savedLogin == null || savedLogin.equals("")) {
                m_Handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                // When getNetworkState returns false, the server checks are skipped: Aoutlogin is
                // set, Login_Service starts and code 2 opens MainActivity after 1500 ms.
                if (!Utils.getNetworkState(this)) {
                    //启动登录服务
                    new Aoutlogin().set();
                    startService(new Intent(BootPage.this, Login_Service.class));
                    m_Handler.sendEmptyMessageDelayed(2, 1500);
                } else {
                    // The requests run off the main thread, and their results reach the UI only
                    // through m_Handler messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            String userName = preferences.getString("userName", "");
                            String encodedUserName = "";
                            if (!userName.equals("")) {
                                // An empty name stays "" and is sent unencoded.
                                encodedUserName = URLEncoder.encode(userName);
                            }
                            System.out.println("123");
                            //启动页检查用户Pass状态
                            String pass = RequsetManagerApp.getInstance().getPass();
                            System.out.println(pass + "xoxoxxo");
                            // An empty pass (the server can't be reached) skips the server checks
                            // and goes to MainActivity after 500 ms; a refused account fails login.
                            if (pass.equals("")) {
                                //启动登录服务
                                new Aoutlogin().set();
                                Intent intent = new Intent(BootPage.this, Login_Service.class);
                                startService(intent);
                                if (m_Handler != null)
                                    m_Handler.sendEmptyMessageDelayed(2, 500);
                                return;
                            }
                            // Login, function and role must each return something other than null,
                            // "" or "100". The first that fails posts code 1 after 10 ms and ends
                            // the thread, so later requests never run.
                            GetNetWork getNetWork = new GetNetWork();
                            String login = getNetWork.login(encodedUserName);
                            System.out.println("1");
                            if (login == null || login.equals("100") || login.equals("")) {
                                if (m_Handler != null)
                                    m_Handler.sendEmptyMessageDelayed(1, 10);
                                return;
                            }
                            String function = getNetWork.getFunction();
                            System.out.println("2");
                            if (function == null || function.equals("100") || function.equals("")) {
                                if (m_Handler != null)
                                    m_Handler.sendEmptyMessageDelayed(1, 10);
                                return;
                            }
                            String getRoleInfo = getNetWork.getGetRoleInfo();
                            System.out.println("3");
                            if (getRoleInfo == null || getRoleInfo.equals("100") || getRoleInfo.equals("")) {
                                if (m_Handler != null)
                                    m_Handler.sendEmptyMessageDelayed(1, 10);
                                return;
                            }
                            // The custom-menu result is not checked, so its outcome does not stop
                            // the move to MainActivity.
                            getNetWork.getGetCustMenu();
                            System.out.println("4");
                            // Login_Service is started only on this path, after all three checks
                            // pass and code 2 is queued.
                            if (m_Handler != null)
                                m_Handler.sendEmptyMessageDelayed(2, 10);
                            //启动登录服务
                            Intent intent = new Intent(BootPage.this, Login_Service.class);
                            startService(intent);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Built in a field initializer, so it runs on the main thread. Every branch starts one
     * activity and finishes the boot page.
     */
    Handler m_Handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String versionCode = Utils.getVersionCode(MyApplication.getContext());
                SharedPreferences prefs = getSharedPreferences("LoginStart", Context.MODE_PRIVATE);
                String firstLogin = prefs.getString("versionCode", "");
                boolean startedBefore = prefs.getBoolean("login", false);
                // Trace: stored "" with the flag false gives SplashActivity. Stored "11" with
                // current "12" also gives SplashActivity. Stored equal to current gives Login.
                if (startedBefore || !firstLogin.equals("")) {
                    if (!firstLogin.equals(versionCode)) {
                        Intent loginIntent = new Intent(BootPage.this, SplashActivity.class);
                        startActivity(loginIntent);
                        finish();
                    } else {
                        Intent loginIntent = new Intent(BootPage.this, Login.class);
                        startActivity(loginIntent);
                        finish();
                    }
                } else {
                    Intent loginIntent = new Intent(BootPage.this, SplashActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            } else {
                // On an agent mismatch the user still reaches MainActivity, but without the tid,
                // after a toast.
                if (tid != -1) {
                    SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    agentId = preferences.getString("agentId", "");
                    if (agentId.equals(aid)) {
                        Intent loginIntent = new Intent(BootPage.this, com.example.administrator.bangya.MainActivity.class);
                        loginIntent.putExtra("tid", tid);
                        startActivity(loginIntent);
                        finish();
                    } else {
                        Utils.showShortToast(MyApplication.getContext(), "非同一服务商下的工单禁止打开");
                        Intent intent2 = new Intent(BootPage.this, com.example.administrator.bangya.MainActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                } else {
                    Intent loginIntent = new Intent(BootPage.this, com.example.administrator.bangya.MainActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            }
            // Returning false lets the Handler's own handleMessage run, and for a plain Handler
            // that does nothing more.
            return false;
        }
    });

    /**
     * 透明状态栏和导航栏
     */
    private void initStateBar() {
        // The translucent flags exist from KitKat (API 19) on, and older versions keep opaque
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, back included, shows the home screen instead of closing this page, so pending
        // startup messages still fire. Returning false without calling super leaves the key
        // unconsumed.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        return false;
    }

    /**
     * XMPP login through ImManager: success posts code 2 (MainActivity), failure posts code 1 (the
     * login choice). The null checks cover callbacks that arrive after onDestroy.
     */
    private void initConnect() {
        ImManager.getInstance().loginXmpp(getApplicationContext(), new OnXmppLoginListener() {
            @Override
            public void onLoginSuccess() {
                if (m_Handler != null)
                    m_Handler.sendEmptyMessageDelayed(2, 10);
            }

            @Override
            public void onLoginFailed() {
                if (m_Handler != null)
                    m_Handler.sendEmptyMessageDelayed(1, 10);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing pending messages stops a delayed code from starting an activity after this one
        // is destroyed. Nulling the field is what the background null checks test.
        m_Handler.removeCallbacksAndMessages(null);
        m_Handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared first-login flag each time this page resumes.
        com.aldaza.bangwoba.global.Variable.isFirstLogin = true;
        MobclickAgent.onPageStart("启动页");   //统计页面
        MobclickAgent.onResume(this);           //统计时长
        System.out.println("启动页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
