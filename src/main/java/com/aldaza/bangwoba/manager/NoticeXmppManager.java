/*
 * Holds the second XMPP connection, to Internet.NOTICE_XMPP_SERVICE_NAME, built by
 * XmppManager.connect with the same credentials and host as the chat connection. login attaches a
 * connection listener and an incoming-chat listener before connecting, so events during connect
 * and login reach them. It then connects and logs in synchronously and throws on failure.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;

import com.aldaza.bangwoba.callback.NoticeConnectListener;
import com.aldaza.bangwoba.callback.NoticeIncomingListener;
import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.global.Internet;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

//通知中心连接：客服账号登录 Internet.NOTICE_XMPP_SERVICE_NAME，接收 notice_center 下发的通知
public class NoticeXmppManager {
    private static NoticeXmppManager instance;
    private XMPPTCPConnection connection;

    public static synchronized NoticeXmppManager getInstance() {
        if (instance == null) {
            instance = new NoticeXmppManager();
        }
        return instance;
    }

    //同步登录，失败时抛出异常
    public void login(Context context, OnXmppLoginListener listener) throws Exception {
        connection = XmppManager.connect(Internet.NOTICE_XMPP_SERVICE_NAME);
        connection.addConnectionListener(new NoticeConnectListener(context, listener));
        ChatManager.getInstanceFor(connection).addIncomingListener(new NoticeIncomingListener(context));
        connection.connect().login();
    }

    public void logout() {
        if (connection != null) {
            connection.disconnect();
            // Clearing the field makes a second logout do nothing.
            connection = null;
        }
    }
}
