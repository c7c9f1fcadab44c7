/*
 * Holds the process-wide values the IM and work-order code reads: the login credentials and two
 * service Intents, which are mutable and set at run time, and the numeric and text codes, which
 * are fixed. The int codes from 6 to 182 fall into blocks: holder types 6–7, service and file
 * states 8–21, chat and presence states 22–38, and message and event codes 39–182. Within that
 * whole range no two codes share a value. The values 1 to 5 are reused by three separate groups:
 * sound codes, notification ids, and message types.
 */
package com.aldaza.bangwoba.global;

import android.content.Intent;

/**
 * Shared int codes and strings. Every code is static final, so the compiler copies each value
 * into the code that uses it, and changing a value means rebuilding every user. A number only
 * means something within its own group of constants.
 */
public class Constant {

    /** The IM credentials the login leaves, and the services SetUp stops on logout. */
    public static String USER_NAME = "";
    /**
     * Unlike the codes below, these fields are not final, so each read sees whatever value was
     * last stored at run time. They are shared by the whole process, and all four start non-null.
     */
    public static String PASS_WORD = "";
    public static String AGENT_ID = "";
    public static String SERVICE_ID = "";
    /**
     * Both Intents start null and stay null until some code assigns them, so any use must first
     * check that they were set.
     */
    public static Intent PlayerMusicService;
    public static Intent Gps;


    //*********************HOLDER_TYPE
    public static final int HOLDER_TYPE_TO = 6;//发送图片、文件等，成功以后UI上展示用到
    /**
     * The two holder types, 6 and 7, lie between the sound codes 1–5 and the file states 8–11.
     * That keeps them distinct from every code in the 6–182 range, though not from
     * ROBOT_HOLDER_TYPE's neighbours.
     */
    public static final int HOLDER_TYPE_FINISH = 7;//结束语条目


    //gweb中的constant
    public static final int SINGLE_CHAT = 22;
    /**
     * From here to CONNECTION_STATE_CHANGE the values run without a gap from 22 to 38.
     */
    public static final int GROUP_CHAT = 23;
    public static final int NOTICE = 24;//系统消息
    public static final int RECEIVE_SUCCESS =25;//表示接待成功
    public static final int RECEIVED_BY_OTHER =26;//表示已经被其他客服接待了
    public static final int ALREADY_LEAVE =27;//客户访客 ,预留的暂时没用
    public static final int NOT_FIND_SERVICE =28;//表示未出现客服  表示未找到客服或本地客服离线。访客队列为0或被别人接待时为此状态

    public static final int FINISH_CONVERSATION_SUCCESS = 29;

    public static final int MODULE_ONLINE_STATE =30;//模块在线状态

    /**
     * The four presence states are consecutive. For example, a test of 31 <= s <= 34 accepts
     * ONLINE through OFFLINE and nothing else.
     */
    public static final int ONLINE = 31;//在线
    public static final int BUSY = 32;//忙碌
    public static final int LEAVE = 33;//离开
    public static final int OFFLINE =34;//离线


    //gim中的
    public static final int NEW_VISITOR_JOIN_QUEUE = 35;
    public static final int SAME_DEVICE_LOGIN = 36;
    public static final int CHAT_MESSAGE_COME = 37;

    //gxmpp中的
    public static final int CONNECTION_STATE_CHANGE = 38;

    //service
    //在聊天界面点击录音 通知service说现在处于播放录音状态 相应的点击其他item的时候要停止刷新首页代表
    public static final int FILE_LOAD_FAILED = 10;
    /**
     * The four file states are declared out of order but fill 8 to 11. FILE_NOT_DOWNLOAD (150) and
     * FILE_LOAD_PAUSE (151) sit far from them, so a range test over 8–11 would not catch those
     * two.
     */
    public static final int FILE_LOAD_SUCCESS = 9;
    public static final int FILE_LOADING = 8;
    public static final int NOT_LOAD = 11;//getfileloadingstate 的时候 如果加载管理中没有 说明没加载过-11
    public static final int RECORD_PLAYING =  12;
    public static final int RECORD_PLAY_COMPLETE = 13;
    public static final int AUDIO_READ = 14;
    public static final int AUDIO_UNREAD = 15;
    public static final int REFRESH_CHAT_UI = 16;
    public static final int REFRESH_CHAT_LIST_UI = 17;
    public static final int CONVERSATION_FINISHED = 18;
    public static final int CONVERSATION_NOT_FINISHED = 19;
    public static final int MESSAGE_SEND = 20;
    public static final int MESSAGE_RECEIVE = 21;

    /**
     * Sound codes 1–5 share their values with the notification ids and message types further down.
     * For example, SOUND_WORKORDER_TIMEOUT and XMPP_MSG_TYPE_VIDEO are both 5, so a bare int
     * cannot tell these groups apart.
     */
    public static final int SOUND_NEW_WORKORDER_COME = 1;
    public static final int SOUND_NEW_WORKORDER_COME_IN_YOUR_GROUP = 2;
    public static final int SOUND_WORKORDER_COME_BY_COPY = 3;
    public static final int SOUND_WORKORDER_COME_BY_COPY_IN_YOUR_GROUP = 4;
    public static final int SOUND_WORKORDER_TIMEOUT = 5;

    /**
     * These are String constants. Where one of them is compared with text built at run time,
     * equals must be used, because == only matches the same object.
     */
    public static final String newWorkOrderComeChannel = "你有新工单了";
    public static final String newWorkOrderComeGroupChannel = "你组内有新工单了";
    public static final String workOrderComeByCopyChannel = "抄送给你新工单了";
    public static final String workOrderComeByCopyGroupChannel = "抄送给你组内新工单了";
    public static final String newWorkOrderTimeoutChannel = "有工单快要超时了";
    public static final String chatChannelId = "帮呀普通通知消息";

    /**
     * The five notification ids are declared in the order 1, 4, 2, 3, 5, yet each value from 1 to
     * 5 is used exactly once. A new id must avoid all five.
     */
    public static final int MESSAGE_NOTICE_ID = 1;

    public static final int CONFLICT_NOTICE_ID = 4;

    public static final int QUEUE_NOTICE_ID = 2;

    public static final int WORK_ORDER_NOTICE_ID = 3;

    public static final int TRANSFER_NOTICE_ID = 5;

    /**
     * The message and event block starts here at 42 and counts down to 39 before resuming upward
     * at 43. Declaration order says nothing about numeric order.
     */
    public static final int DISABLE_ALL_SEND_FOR_FIRST_INIT_FRAGMENT = 42;

    public static final int UPDATE_FILE_UPLOAD_STATE = 41;//更新发送文件列表
    public static final int UPDATE_RECORD_PLAY_STATE = 40;//某条语音播放完成
    public static final int CONVERSATION_ALREADY_END = 39;


    public static final int CLOSE_ON_ERROR = 43;

    /**
     * The value 44 is skipped: CLOSE_ON_ERROR is 43 and this code is 45, so 44 is free in this
     * block.
     */
    public static final int ALREADY_LOGIN_SUCCESS = 45;//登录成功的时候把登陆Activity打开  且登陆失败的时候也是通过这里关闭dialog 但是不打开另一个页面
    public static final int CONNECTED = 46;
    public static final int LOGIN_FAILED = 47;
    public static final int START_LOGIN =48;
    public static final int RECEIVE_VISITOR_FAILED = 51;
    public static final int LOGIN_SUCCESS = 50;
    public static final int CHECK_CONNECT_STATUS = 52;
    /**
     * RECONNECT_SUCCESS takes 180, far from its neighbours 49–52. Anyone picking the next free
     * code must look past this line: 180, 181 and 182 are all taken, so the next unused value is
     * 183.
     */
    public static final int RECONNECT_SUCCESS = 180;
    public static final int REQUEST_RECEPTION_RESULT = 49;
    public static final int MSG_AUDIO_FROM = 53;
    public static final int MSG_IMAGE_FROM = 54;
    public static final int MSG_TEXT_FROM = 55;
    public static final int MSG_AUDIO_TO = 56;
    public static final int MSG_IMAGE_TO = 57;
    public static final int MSG_TEXT_TO = 58;
    public static final int SAVE_CHAT_ID_TO_DB = 59;
    public static final int SAVE_VISITOR_INFO_TO_DB = 60;
    public static final int FINISH_CONVERSATION_FAILED = 61;//结束失败
    public static final int JOIN_ROOM_FAILED = 62;//加入房间失败
    public static final int UPDATE_NOTIFICATION = 63;//更新通知
    public static final int UPDATE_PASSIVE_ADD = 64;//访客列表的排队顺序

    public static final int REFRESH_QUEUE_LIST = 65;//刷新排队界面的访客list
    public static final int MSG_FINISH_SESSION = 66;
    public static final int MSG_LOAD_MESSAGE = 67;
    public static final int CAN_REFRESH_LOCAL_MESSAGE = 68;//可以从本地下载
    public static final int MESSAGE_TOO_LITTLE_TO_REFRESH = 69;
    public static final int NO_MORE_MESSAGE_TO_REFRESH = 70;
    public static final int REFRESH_VIISITOR_FAILED = 71;//从服务器下载最近联系人失败
    public static final int RECEIVE_STATE_NEW_VISITOR_COME = 72;//有新的访客进来  会自动接待 但是工单访客会自动进队列提醒客服接待
    public static final int RECEIVE_STATE_AUTO_RECEIVE_BY_LOAD = 73;//通过客服列表进入的工单访客进队列deachat  在返回界面的时候有可能为自动接待
    public static final int UPDATE_VCARD_HEAD_TO_DB = 74;

    public static final int ROOM_UNLOCK_FAILED = 75;//房间解锁消息的回复失败

    /**
     * RECEIVE_SUCCESS2 (76) and RECEIVE_SUCCESS (25) are different values. A switch that should
     * react to both needs a case for each.
     */
    public static final int RECEIVE_SUCCESS2 = 76;//先点结束会话再接入 如果closeOnerror  则自动重新获取了 但是如果不再获取  那么发送是失败的 所以成功的时候特殊添加一个判断  在dachat closeOnerror 发送结束会话  的onsucesee 中接入
    public static final int WORK_ORDER_COME = 77;

    public static final int NOTICE_ITEM_ALL = 78;
    public static final int NOTICE_ITEM_UNREAD = 79;
    public static final int NOTICE_ITEM_READ = 80;
    public static final int MSG_FILE_FROM = 81;
    public static final int MSG_FILE_TO = 82;
    public static final int LEAVE_MESSAGE_COMMIT =83;

    public static final int MSG_RICH_TEXT_FROM = 84;
    public static final int FIRST_LOGIN_FAILED = 85;
    public static final int FIRST_LOGIN_SUCCESS = 86;
    /**
     * ROBOT_HOLDER_TYPE is 88 and lives in the message block, not beside the holder types 6 and 7.
     * The value 87 before it is unused.
     */
    public static final int ROBOT_HOLDER_TYPE = 88;//机器人
    public static final int LEAVE_MESSAGE_CHANGE = 89;//新消息来了 可能是自己的 也可能是访客的 可能通过service通知 也可能sendfile 成功回调中通知  都过本页面file change 刷新  根据两个不同值判断是传给leaveMessageActivity 还是直接更新图标
    public static final int UPDATE_LEAVE_MESSAGE_LIST = 90;//有新的notice 被自动添加到了chatlist 数据源 可能是初次加载的时候添加的数据  或者是别的页面添加的
    /**
     * LEAVE_MESSAGE_CHANGE2 (91) and LEAVE_MESSAGE_CHANGE (89) are separate values, so a handler
     * matching one does not match the other.
     */
    public static final int LEAVE_MESSAGE_CHANGE2 = 91;//这个只用通知leaveMessageActivity 不需要更改图标
    public static final int SAVE_CHAT_LIST_MESSAGE = 92;
    public static final int MSG_ROBOT_MESSAGE_SPLIT = 93;//拆分间隔符

    public static final int MSG_GIF_IMAGE_FROM = 94;
    public static final int MSG_GIF_IMAGE_TO = 95;

    public static final int RESTART_CHAT_SERVICE = 96;
    public static final int MSG_COMPENSATE_ITEM = 97;
    public static final int RECONNECT_XMPP = 98;
    public static final int CHECK_IS_CHAT_SERVICE_KILLED =99;

    /**
     * The outgoing video message is 100 and the incoming one is 101, the reverse of the image and
     * text pairs, where FROM comes before TO.
     */
    public static final int MSG_VIDEO_TO = 100;
    public static final int MSG_VIDEO_FROM = 101;

    public static final int NETWORK_DISCONNECT = 102;
    public static final int NETWORK_CONNECTED = 103;
    public static final int CHAT_MESSAGE_NOTICE =104;//收到聊天消息的通知
    public static final int QUEEN_COME_NOTICE =105;//访客排队了
    public static final int WORK_ORDER_NOTICE =106;//新的工单来了
    public static final int UPDATE_CHAT_NOTIFICATION = 107;

    public static final int UPDATE_QUEEN_NOTIFICATION = 108;
    public static final int UPDATE_WORK_ORDER_NOTIFICATION = 109;
    public static final int UPDATE_MESSAGE_NUMBER_IMMEDIATE = 110;
    public static final int UPDATE_MESSAGE_NUMBER_BY_READ_DB = 111;

    public static final int INCREASE_MESSAGE_COUNT = 112;
    public static final int REDUCE_MESSAGE_COUNT = 113;

    public static final int RESTART_LOGIN_XMPP = 114;


    public static final int UPDATE_RECEIVE_STATE_NOTIFICATION = 115;//接待状态为繁忙的时候 还是会在notice里面看到排队提醒 所以修改最上层的接待状态
    public static final int GET_TRANSFER_SERVICE_LIST = 116;
    public static final int UPDATE_TRANSFER_NOTIFICATION = 117;
    public static final int UPDATE_TRANSFER_RESULT = 118;
    public static final int UPDATE_TRANSFER_REPLY = 119;
    public static final int NO_MORE_CLOUD_MESSAGE_TO_REFRESH = 120;
    public static final int CAN_REFRESH_CLOUD_MESSAGE = 121;

    public static final int UPDATE_CLOUD_MESSAGE_NUMBER = 122;
    public static final int NOTIFY_CURRENT_READ_ITEM = 123;
    public static final int UPDATE_NOTICE_ITEM_UNREAD = 124;

    public static final int NOTIFY_NOTICE_EMPTY = 125;//这个只标记notice为空 通过onResume自行判断销毁数据header_base
    public static final int TRANSFER_REPLY_BY_OTHER_SERVICE = 126;//在xmpp通知回复  通知transferactivity回复当前条目
    public static final int UPDATE_OWN_SEND_MESSAGE = 127;//自己转接成功发送一个消息 显示在聊天列表中 标记donotdes 不获取  但是在查看历史记录的时候还是要保存 所以添加einfo字段 目前历史消息的显示是未知 所以单独添加
    public static final int MSG_CONVERSATION_TRANSFER = 128;//结束会话类型 转接   跟cs_end_session_by_transfer 合并了  也是类型为3

    public static final int END_SESSION_BY_TRANSFER = 129;//结束会话类型 转接
    public static final int END_SESSION_BY_ROOM = 130;//结束会话类型 房间接待


    public static final int RECONNECT_LOGIN_SUCCESS = 131;//转接成功后需要重新登录 同连接 现在不需要管是第一次还是重连的连接上
    public static final int INIT_VISITOR_QUEUE = 132;

    public static final int TRANSFER_WITH_NO_REPLY = 133;//不需要回复的转接
    public static final int TRANSFER_WITH_REPLY = 134;//需要回复的转接
    public static final int FINISH_TRANSFER_ACTIVITY = 135;//服务意外退出 转接页面关闭
    public static final int NOTIFY_CHAT_ACTIVITY_DISABLE_TRANSFER = 136;//服务意外退出 转接 通知聊天列表关闭转接按钮
    public static final int TRANSFER_SERVICE_NO_REPLY = 137;

    public static final int MSG_CONVERSATION_TRANSFERING = 138;//xmpp 更新状态为转接等待被接待

    public static final int REFRESH_QUICK_REPLY_LIST = 139;//快捷回复数据返回刷新快捷回复列表

    public static final int READ_LOCAL_DB_MESSAGE = 140;//缓存聊天记录

    public static final int MSG_AUTO_LINK_TO = 141;

    public static final int MSG_AUTO_LINK_FROM = 142;//接收到自动超链接消息

    public static final int TRANSFER_SYN_STATUS_AGREE = 143;//客服同意被转接了 发送ok过来
    public static final int TRANSFER_SYN_STATUS_REFUSE = 144;//客服拒绝被转接了
    public static final int TRANSFER_SYN_STATUS_TIMEOUT = 145;//客服同步转接信息超时 强制重新接待 退出转接等待 弹出busy对话框

    public static final int TRANSFER_REQUEST_COME = 146;//接收到转接请求 弹起对话框

    public static final int UPDATE_LEAVE_MESSAGE_SHOW =147;//更新留言 leaveMessageAdapter 留言回溯中的显示

    public static final int WORK_ORDER_DELETE =148;//删除工单 主要用于标记快速删除按钮

    public static final int WORK_ORDER_READ =149;//阅读工单 删除红点

    public static final int FILE_NOT_DOWNLOAD =150;//文件没下载过

    public static final int FILE_LOAD_PAUSE =151;//文件暂停加载


    public static final int UPDATE_FILE_DOWNLOAD_STATE =152;

    public static final int PLAY_FILE_LOAD_SUCCESS_ANIMAL =153;

    public static final int FILE_LOAD_SUCCESS_ANIMAL_END =154;//因为有文件读取存储卡失败的时候 需要跟环信动画同步  所以此动画读取成功或者失败的时候都要更新adapter


    public static final int NOTIFY_GET_CONTENT_LENGTH =155;

    /**
     * The three network kinds are consecutive, 156 to 158.
     */
    public static final int NETWORK_WIFI =156;
    public static final int NETWORK_MOBILE =157;
    public static final int NO_NETWORK =158;

    public static final int NOTICE_ITEM_TYPE =159;
    public static final int NOTICE_LOAD_TYPE =160;

    public static final int NOTICE_TOO_LITTLE =161;
    public static final int NOTICE_CAN_LOAD =162;
    public static final int NO_MORE_NOTICE =163;
    public static final int UPDATE_CHAT_TITLE_NAME =164;
    public static final int REFRESH_FINISH =165;

    //notice 一键已读 由于只能让messageService知道通知changed

    public static final int NOTICE_READ_ALL =166;
    public static final int NOTICE_READ_SINGLE =167;
    public static final int NOTICE_DELETE_SINGLE =168;
    public static final int NOTICE_DELETE_ALL =169;
    public static final int NOTICE_DELETE_UNREAD =170;
    public static final int NOTICE_UNREAD_CHANGE =171;
    public static final int INCREASE_NOTICE_COUNT =172;
    public static final int SET_NOTICE_COUNT =173;
    public static final int LOAD_UNREAD_NOTICE =174;
    public static final int LOAD_READ_NOTICE =175;

    /**
     * Each of these codes has a second variant numbered one higher: 176/177 and 178/179.
     */
    public static final int NETWORK_EXCEPTION =176;
    public static final int NETWORK_EXCEPTION2 =177;
    public static final int UNREAD_DATA_LOADED =178;
    public static final int UNREAD_DATA_LOADED2 =179;


    /**
     * These two are the highest codes in the file, so a new code beyond them starts at 183.
     */
    public static final int GET_AUTHORITY = 181;
    public static final int INIT_WORK_ORDER_UNREAD = 182;


    /**
     * The message types reuse 1 to 5, the same values as the sound codes and notification ids.
     * They must not be passed where a code from another group is expected.
     */
    public static final int MSG_TYPE_TEXT = 1;

    public static final int XMPP_MSG_TYPE_AUDIO = 2;
    public static final int XMPP_MSG_TYPE_IMAGE = 3;
    public static final int XMPP_MSG_TYPE_FILE= 4;
    public static final int XMPP_MSG_TYPE_VIDEO = 5;

    /**
     * The two room tags are distinct strings, so a check against one never matches the other.
     */
    public static final String tagLeaveRoom = "leavedRoom";
    public static final String tagJoinedRoom = "joinedRoom";

}
