/*
 * Holds process-wide mutable state in static fields: lookup maps keyed by string or numeric id,
 * activity and login flags, and cached quick-reply and notice lists, all created at class load so
 * they start empty rather than null.
 */
package com.aldaza.bangwoba.global;

import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.bean.QuickReplyItem;
import com.aldaza.bangwoba.bean.VisitorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class Variable {

    public static HashMap<String, String> canSayHiMap = new HashMap<>();
    public static HashMap<String, String> robotChatIdMap = new HashMap<>();
    public static HashMap<String, String> isJoinedRoomMap = new HashMap<>();
    public static HashMap<String, Integer> roomTransferMap = new HashMap<>();
    public static HashMap<String, String> transferTimeoutMap = new HashMap<>();
    public static HashMap<String,VisitorInfo> visitorInfoMap = new HashMap<>();
    /**
     * Maps a numeric key to an OkHttp Call, so an in-flight request can later be looked up and
     * cancelled.
     */
    public static HashMap<Long,Call> downloadThreadMap = new HashMap<>();

    public static boolean isChatActivityVisible;
    public static boolean isQueueActivityTop;
    public static boolean isLogining = false;

    public static ArrayList<QuickReplyItem> quickReplyList = new ArrayList<>();

    public static ArrayList<NoticeItem> noticeUnreadList = new ArrayList<>();

    public static ArrayList<NoticeItem> noticeAllList = new ArrayList<>();

    /**
     * Starts as an empty string rather than null, so early comparisons against it need no null
     * check.
     */
    public static String currentChatUser = "";

    public static boolean isConflict;

    public static boolean isMessageFragmentVisible = true;

    public static boolean isFirstLogin = true;
}
