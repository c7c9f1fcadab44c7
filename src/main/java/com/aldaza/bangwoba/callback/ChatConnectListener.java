/*
 * Watches an XMPP connection and logs each stage to standard output with a "CHAT-" prefix. When
 * the connection closes with an error while ImManager.isLoginSuccess is still false, it reports
 * the failed login to the listener passed in, then logs out both XmppManager and
 * NoticeXmppManager.
 */
package com.aldaza.bangwoba.callback;

import com.aldaza.bangwoba.manager.ImManager;
import com.aldaza.bangwoba.manager.NoticeXmppManager;
import com.aldaza.bangwoba.manager.XmppManager;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

//连接监听
public class ChatConnectListener implements ConnectionListener {
    /**
     * Prefix that tells these log lines apart from the notice listener's "NOTICE-" lines.
     */
    private String tag = "CHAT-";
    private OnXmppLoginListener xmppLoginListener;

    public ChatConnectListener(OnXmppLoginListener xmppLoginListener) {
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
        // After a successful login an error close is only logged. Before that, the listener is
        // told first and both logouts follow; a null listener given to the constructor throws
        // NullPointerException here.
        if (!ImManager.isLoginSuccess) {
            System.out.println(tag + "logout");

            xmppLoginListener.onLoginFailed();

            XmppManager.getInstance().logout();
            NoticeXmppManager.getInstance().logout();
        }
    }
}
