/*
 * Logs in two XMPP connections, chat then notice, on a background thread and reports one combined
 * result to the listener. Variable.isLogining is true while the attempt runs and is cleared in
 * finally whatever happens. isLoginSuccess records the outcome. An exception from either login
 * disconnects both connections before onLoginFailed, so a login that fails halfway leaves neither
 * connected.
 */
package com.aldaza.bangwoba.manager;

import android.app.Application;
import android.content.Context;

import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.global.Variable;

//IM登录入口：登录会话连接和通知中心连接，两者都成功才算登录成功
public class ImManager {
    public static boolean isLoginSuccess;
    private static ImManager instance;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    //在后台线程登录，结果回调给 listener（在后台线程）
    public void loginXmpp(Context context, OnXmppLoginListener listener) {
        final Context appContext = context.getApplicationContext();
        // The cast requires the application context to be an Application; registering here lets
        // background state be tracked from the first login on.
        ByAppManager.getInstance().register((Application) appContext);
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                Variable.isLogining = true;
                Variable.isConflict = false;
                try {
                    //先断开上一次登录的连接，同一账号重新登录不会把自己挤下线
                    XmppManager.getInstance().logout();
                    NoticeXmppManager.getInstance().logout();
                    XmppManager.getInstance().login(appContext, listener);
                    NoticeXmppManager.getInstance().login(appContext, listener);
                    // Reached only after both logins have returned without throwing.
                    isLoginSuccess = true;
                    listener.onLoginSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoginSuccess = false;
                    XmppManager.getInstance().logout();
                    NoticeXmppManager.getInstance().logout();
                    listener.onLoginFailed();
                } finally {
                    Variable.isLogining = false;
                }
            }
        });
    }

    public void logoutXmpp() {
        isLoginSuccess = false;
        XmppManager.getInstance().logout();
        NoticeXmppManager.getInstance().logout();
    }
}
