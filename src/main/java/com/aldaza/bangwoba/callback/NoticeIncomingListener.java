/*
 * Handles incoming chat messages whose sender's bare JID starts with "notice_center": it pulls the
 * GNCustField1 element out of the stanza's XML, URL-decodes its JSON payload, and branches on the
 * attribute type and then the JSON "type". Most cases turn into EventBus events for the
 * leave-message and notice screens. Ticket pushes and read/delete updates then call RequestManager
 * directly on the delivering thread for the newest notice and the unread total. The result is
 * posted as a MessageFragmentEvent of type 177 for the list's notice entry, and a ticket push also
 * raises a system notification. noticeId is the state carried across messages.
 */
package com.aldaza.bangwoba.callback;

import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.bean.ChatListItem;
import com.aldaza.bangwoba.bean.LeaveMessageEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.NoticeActivityEvent;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.ByNotificationManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.utils.SpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.jxmpp.jid.EntityBareJid;

//通知中心接收消息监听
public class NoticeIncomingListener implements IncomingChatMessageListener {
    /**
     * Post-incremented once per ticket notification, so the first uses id 10, the next 11, and
     * each shows as a separate notification rather than replacing the last.
     */
    private int noticeId = 10;//工单通知栏通知的id，每次递增
    private Context context;
    private Timer timer;
    private long lastNoticeTime = 0;

    public NoticeIncomingListener(Context context) {
        this.context = context;
        timer = new Timer();
    }

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
        // Messages from any other sender are dropped without any further work.
        if (from.asEntityBareJidString().startsWith("notice_center")) {
            String xml = message.toXML("jabber:client").toString();
            handleBw8Message(xml);
        }
    }

    //解析xml消息
    private void handleBw8Message(String xml) {
        // If the stanza holds several such elements, attr takes the value from the first one that
        // has the attribute, while text() joins all their texts with spaces.
        Elements custFields = Jsoup.parse(xml).select("GNCustField1");
        if (!custFields.isEmpty()) {
            String type = custFields.attr("type");
            String encodeData = custFields.text();
            // Stays null if decoding throws; a malformed % sequence throws
            // IllegalArgumentException, which is not caught here.
            String ticketInfo = null;
            try {
                // Turns "+" into a space and %XX runs into UTF-8 characters; for example
                // "%7B%22type%22" becomes {"type".
                ticketInfo = URLDecoder.decode(encodeData, "UTF-8");
                System.out.println("NOTICE-GNCustField1 " + ticketInfo);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // attr returns an empty string when the attribute is absent, so this check never sees
            // null; such a message matches no branch.
            if (type.equals("call")) {
                System.out.println("call");
            } else if (type.equals("notice")) {
                //服务器下发的通知
                try {
                    JSONObject jsonObject = new JSONObject(ticketInfo);
                    // Each getString throws JSONException when its key is missing, which ends
                    // handling of this message at the catch below.
                    String noticeType = jsonObject.getString("type");
                    if (noticeType.equals("Notification")) {
                        System.out.println("Notification");
                        String passportName = jsonObject.getString("passportName");
                        String title = jsonObject.getString("title");
                        String body = jsonObject.getString("body");
                        String icon = jsonObject.getString("icon");
                        String source = jsonObject.getString("source");
                        String url = jsonObject.getString("url");
                    } else if (noticeType.equals("ticket")) {
                        String ticketId = jsonObject.getString("id");
                        String nrId = jsonObject.getString("cId");
                        String ticketTitle = jsonObject.getString("title");
                        String timestamp = jsonObject.getString("timestamp");
                        // Stays 0 unless the value parses as an Integer: {"ticketSound":1} gives
                        // 1, but {"ticketSound":"1"} keeps 0.
                        int ticketSound = 0;
                        if (jsonObject.has("ticketSound")) {
                            Object ticketSoundValue = jsonObject.get("ticketSound");
                            if (ticketSoundValue instanceof Integer) {
                                ticketSound = (int) ticketSoundValue;
                            }
                        }
                        boolean needTicketNotification = true;
                        // true also posts the new notice to the list and raises a system
                        // notification, with the pushed title as its text.
                        getFirstNoticeAndUnreadNumber(needTicketNotification, ticketTitle, ticketSound);
                    } else if (noticeType.equals("update_msg")) {
                        //刷新留言列表
                        LeaveMessageEvent leaveMessageEvent = new LeaveMessageEvent();
                        leaveMessageEvent.setEventType(Constant.LEAVE_MESSAGE_COMMIT);
                        EventBus.getDefault().post(leaveMessageEvent);

                    } else if (noticeType.equals("notiCenter")) {
                        //更新留言未读数
                        if (jsonObject.has("total")) {
                            JSONObject total = jsonObject.getJSONObject("total");
                            // noChat arrives as a string, so {"total":{"noChat":"3"}} posts 3;
                            // non-numeric text throws NumberFormatException, which the
                            // JSONException catch does not handle. Without "total", nothing is
                            // posted.
                            int noChat = Integer.parseInt(total.getString("noChat"));
                            LeaveMessageEvent leaveMessageEvent = new LeaveMessageEvent();
                            leaveMessageEvent.setEventType(Constant.LEAVE_MESSAGE_CHANGE2);
                            leaveMessageEvent.setLeaveUnead(noChat);
                            EventBus.getDefault().post(leaveMessageEvent);
                        }
                    } else if (noticeType.equals("update_notice")) {
                        String act = jsonObject.getString("act");
                        // Only act "1" means marking as read; any other act value is handled as a
                        // delete.
                        if (act.equals("1")) {
                            String msgId = jsonObject.getString("msgId");//id=all表示全部
                            if (msgId.equals("all")) {
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(Constant.WORK_ORDER_READ);
                                event.setActionType(Constant.NOTICE_READ_ALL);
                                EventBus.getDefault().post(event);
                            } else {
                                //针对对应id的通知
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(Constant.WORK_ORDER_READ);
                                event.setActionType(Constant.NOTICE_READ_SINGLE);
                                event.setNoticeId(msgId);
                                EventBus.getDefault().post(event);
                            }
                        } else {
                            String msgId = jsonObject.getString("msgId");
                            if (msgId.equals("all")) {
                                // tabType is read only for a delete of "all": "3" deletes
                                // everything, and any other value deletes the unread ones.
                                String tabType = jsonObject.getString("tabType");
                                if (tabType.equals("3")) {
                                    NoticeActivityEvent event = new NoticeActivityEvent();
                                    event.setEventType(Constant.WORK_ORDER_DELETE);
                                    event.setActionType(Constant.NOTICE_DELETE_ALL);
                                    EventBus.getDefault().post(event);
                                } else {
                                    NoticeActivityEvent event = new NoticeActivityEvent();
                                    event.setEventType(Constant.WORK_ORDER_DELETE);
                                    event.setActionType(Constant.NOTICE_DELETE_UNREAD);
                                    EventBus.getDefault().post(event);
                                }
                            } else {
                                //针对对应id的通知
                                NoticeActivityEvent event = new NoticeActivityEvent();
                                event.setEventType(Constant.WORK_ORDER_DELETE);
                                event.setActionType(Constant.NOTICE_DELETE_SINGLE);
                                event.setNoticeId(msgId);
                                EventBus.getDefault().post(event);
                            }
                        }
                        //重新获取最新通知和未读数
                        boolean needTicketNotification = false;
                        // false with an empty title refreshes only the list entry's title, time
                        // and count, with no system notification.
                        getFirstNoticeAndUnreadNumber(needTicketNotification, "", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取最新一条通知和未读数，需要时弹出工单通知
    private void getFirstNoticeAndUnreadNumber(boolean needTicketNotification, String ticketTitle, int ticketSound) {
        // Current time in seconds, passed as text together with the fixed arguments shown.
        long nowSeconds = System.currentTimeMillis() / 1000;
        NoticeData notificationListBean =
                RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID, "noread", "0", String.valueOf(nowSeconds), "1", "20");
        // If the request returns null, nothing is posted and the list entry keeps its old state.
        if (notificationListBean != null) {
            if (notificationListBean.getStatus().equals("0")) {
                String total = notificationListBean.getTotal();
                int noreadNumber = Integer.parseInt(total);
                List<NoticeItem> noticeList = notificationListBean.getNoticeList();
                // Assumes that status "0" comes with at least one notice; an empty list throws
                // IndexOutOfBoundsException here, before any event is posted.
                NoticeItem noticeItem = noticeList.get(0);
                String postDatetime = noticeItem.getPostDatetime();
                String title = noticeItem.getTitle();
                long timemillis = ChatTimeUtil.string2Millis(postDatetime);
                updateNoticeItem(title, timemillis, noreadNumber);//刷新消息数
                if (needTicketNotification) {
                    // The pushed notice goes on top of an open notice list (event 77).
                    NoticeActivityEvent listEvent = new NoticeActivityEvent();
                    listEvent.setEventType(Constant.WORK_ORDER_COME);
                    // Wraps the newest unread notice in a mutable one-item list.
                    listEvent.setNoticeList(new ArrayList<>(Collections.singletonList(noticeItem)));
                    EventBus.getDefault().post(listEvent);
                    // The target ticket comes from the newest notice returned by the server, not
                    // from the "id" and "cId" of the pushed JSON.
                    String ticketId = noticeItem.getTicketId();
                    String nrId = noticeItem.getNrId();
                    Intent intent = new Intent();//设置即将打开的页面
                    intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // If the target activity is already in the task, the activities above it are
                    // cleared instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Integer.parseInt throws NumberFormatException on a ticket id that is not
                    // numeric, and the notification is then not sent.
                    intent.putExtra("tid", Integer.parseInt(ticketId));
                    intent.putExtra("nrId", nrId);
                    intent.putExtra("isClickFromNotification", true);//动作来自通知栏
                    ByNotificationManager.getInstance(context)
                            .updateNotification(intent, "工单通知", ticketTitle, noticeId++, ticketSound);//发送通知
                }
            } else {
                //没有未读通知时，取所有通知中的最新一条
                NoticeData noticeData_All =
                        RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD,
                                Constant.AGENT_ID, Constant.SERVICE_ID, "all", "0", String.valueOf(nowSeconds), "1", "20");
                // A null reply here also leaves the entry unchanged.
                if (noticeData_All != null) {
                    if (noticeData_All.getStatus().equals("0")) {
                        List<NoticeItem> noticeList = noticeData_All.getNoticeList();
                        NoticeItem noticeItem = noticeList.get(0);
                        String postDatetime = noticeItem.getPostDatetime();
                        String title = noticeItem.getTitle();
                        long timemillis = ChatTimeUtil.string2Millis(postDatetime);
                        // Stores the newest notice's time in seconds under the user name plus
                        // "notice"; 1234567000 ms is stored as 1234567. This happens only when no
                        // notice is unread.
                        SpHelper.getInstance(context).putLastNoticeTime(Constant.USER_NAME + "notice",
                                timemillis / 1000);
                        // Unread is 0 because the first query found no unread notices.
                        updateNoticeItem(title, timemillis, 0);
                    } else {
                        // Placeholder title, with time 0 and count 0, when neither query returns
                        // status "0".
                        updateNoticeItem("暂无通知消息", 0, 0);
                    }
                }
            }
        }
    }

    //更新会话列表中的通知条目
    private void updateNoticeItem(String title, long timemillis, int noreadNumber) {
        MessageFragmentEvent event = new MessageFragmentEvent();
        // Type 177 marks the notice entry update; the ChatListItem carries its title as the
        // message, the time in milliseconds, and the unread count.
        event.setEventType(177);
        ChatListItem item = new ChatListItem();
        item.setMessageTime(timemillis);
        item.setChatMessage(title);
        item.setUnReadNumber(noreadNumber);
        event.setChatListItem(item);
        EventBus.getDefault().post(event);
    }
}
