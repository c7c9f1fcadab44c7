/*
 * Owns the chat XMPP connection and the connect factory that NoticeXmppManager also uses. login
 * builds the connection, attaches listeners, registers for room invitations, then connects and
 * logs in synchronously. Each invitation joins the room, records the visitor in the shared
 * Variable maps and posts a RECEIVE_SUCCESS2 event on EventBus for the queue page. A connection
 * closed on error posts FINISH_TRANSFER_ACTIVITY for the transfer page.
 */
package com.aldaza.bangwoba.manager;

import android.content.Context;
import android.net.Uri;

import com.aldaza.bangwoba.bean.QueueActivityEvent;
import com.aldaza.bangwoba.bean.TransferActivityEvent;
import com.aldaza.bangwoba.bean.VisitorInfo;
import com.aldaza.bangwoba.callback.ChatConnectListener;
import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.global.Variable;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;

//会话连接：客服账号登录 Internet.XMPP_SERVICE_NAME，接受访客会话房间的邀请
public class XmppManager {
    private static XmppManager instance;
    private XMPPTCPConnection connection;

    public static synchronized XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        return instance;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    //同步登录，失败时抛出异常
    public void login(Context context, OnXmppLoginListener listener) throws Exception {
        connection = connect(Internet.XMPP_SERVICE_NAME);
        // Listeners are added before connect so events raised during connect and login are
        // delivered.
        connection.addConnectionListener(new ChatConnectListener(listener));
        //服务意外退出：关闭转接页面
        connection.addConnectionListener(new AbstractConnectionListener() {
            @Override
            public void connectionClosedOnError(Exception e) {
                TransferActivityEvent event = new TransferActivityEvent();
                event.setEventType(Constant.FINISH_TRANSFER_ACTIVITY);
                EventBus.getDefault().post(event);
            }
        });
        MultiUserChatManager.getInstanceFor(connection).addInvitationListener(
                (conn, room, inviter, reason, password, message, invitation) -> joinRoom(room, reason));
        connection.connect().login();
    }

    //连接到 Internet.CHAT_MAIN_IP 所在主机的5222端口
    static XMPPTCPConnection connect(String serviceName) throws Exception {
        String host = Uri.parse(Internet.CHAT_MAIN_IP).getHost();
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(Constant.USER_NAME, Constant.PASS_WORD)
                .setXmppDomain(serviceName)
                .setHostAddress(InetAddress.getByName(host))
                .setPort(5222)
                .setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build();
        return new XMPPTCPConnection(config);
    }

    //加入访客会话房间（邀请的理由是访客的昵称），然后通知排队页面接入成功
    private void joinRoom(MultiUserChat room, String visitorName) {
        try {
            // The agent joins using its own user name as the room nickname.
            room.join(Resourcepart.from(Constant.USER_NAME));
            String chatWithJid = Bw8MessageManager.getMessageJidByIsWeixin(room.getRoom().getLocalpart().toString());
            VisitorInfo visitorInfo = new VisitorInfo();
            visitorInfo.setNickName(visitorName);
            Variable.visitorInfoMap.put(chatWithJid, visitorInfo);
            // "1" marks the room as joined for later lookups under the same key.
            Variable.isJoinedRoomMap.put(chatWithJid, "1");
            QueueActivityEvent event = new QueueActivityEvent();
            event.setEventType(Constant.RECEIVE_SUCCESS2);
            event.setChatWithJid(chatWithJid);
            // If canSayHiMap has no entry for this key, the event carries null.
            event.setSendWelCome(Variable.canSayHiMap.get(chatWithJid));
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
