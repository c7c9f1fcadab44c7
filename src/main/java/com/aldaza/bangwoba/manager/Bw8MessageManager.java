/*
 * Builds a room jid from a room name: for a name r1 the result is r1@conference. followed by
 * Internet.XMPP_SERVICE_NAME.
 */
package com.aldaza.bangwoba.manager;

import com.aldaza.bangwoba.global.Internet;

//消息相关的jid换算
public class Bw8MessageManager {

    //会话房间名（机器人jid的用户部分）对应的会话jid：房间在 conference.<会话服务名> 上
    public static String getMessageJidByIsWeixin(String robotJid) {
        return robotJid + "@conference." + Internet.XMPP_SERVICE_NAME;
    }
}
