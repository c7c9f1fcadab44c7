/*
 * Watches the notice-center XMPP connection and logs its stages with a "NOTICE-" prefix. On an
 * error close it checks the exception message: text that starts with "conflict" sets
 * Variable.isConflict, posts a SAME_DEVICE_LOGIN event, clears all notifications, and shows an
 * offline notice if the app is in the background. Separately, and for every error close, a login
 * that has not yet succeeded is reported as failed and both XMPP managers are logged out.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.ByAppManager;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;
import com.aldaza.bangwoba.manager.XmppManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

//通知中心连接监听
public class NoticeConnectListener implements ConnectionListener {
    private String tag = "NOTICE-";
    private Context context;
    private OnXmppLoginListener xmppLoginListener;

    public NoticeConnectListener(Context context, OnXmppLoginListener xmppLoginListener) {
        this.context = context;
        this.xmppLoginListener = xmppLoginListener;
    }

    @Override
    public void connected(XMPPConnection connection) {
        System.out.println(tag + "connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        System.out.println(tag + "authenticated");
    }

    @Override
    public void connectionClosed() {
        System.out.println(tag + "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        System.out.println(tag + "connectionClosedOnError");
        // getMessage may return null; the check below guards against that before startsWith.
        String message = e.getMessage();
        System.out.println("message " + message);
        //账号在其它设备登录，被迫下线
        if (message != null && message.startsWith("conflict")) {
            // The flag is set before the event is posted and before the notifications are cleared.
            Variable.isConflict = true;
            MessageFragmentEvent event = new MessageFragmentEvent();
            event.setEventType(Constant.SAME_DEVICE_LOGIN);
            EventBus.getDefault().post(event);
            // Clears every notification before the offline notice goes up, so in the background
            // the offline notice is the one left.
            ByNotificationManager.getInstance(context).clearAll();
            // The system notification is raised only in the background; in the foreground the
            // posted event alone reports the conflict.
            if (ByAppManager.getInstance().isAppBackground()) {
                Intent intent = context.getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage("com.example.administrator.bangya");
                ByNotificationManager.getInstance(context)
                        .updateNotification(intent, "下线通知", "您的账号在其它设备登录，您被迫下线", Constant.CONFLICT_NOTICE_ID, 0);
            }
        } else {
            System.out.println();
        }
        // Runs after the conflict branch whether or not it matched, with the same login-failure
        // handling as the chat listener.
        if (!ImManager.isLoginSuccess) {
            System.out.println(tag + "logout");

            xmppLoginListener.onLoginFailed();

            XmppManager.getInstance().logout();
            NoticeXmppManager.getInstance().logout();
        }
    }
}
