/*
 * Bundles the data for one event sent to a message list screen; the eventType field says which
 * case it is, and the other fields carry that case's values. Senders fill only the fields their
 * case needs: the notice listeners in this document set the type to Constant.SAME_DEVICE_LOGIN
 * with nothing else, or to 177 with a ChatListItem holding a notice title, time and unread count.
 * Every other field keeps its default of 0, false or null, so a receiver must check the event type
 * before it trusts a field. Fields are declared in several places among the accessors, not only at
 * the top.
 */
package com.aldaza.bangwoba.bean;

//绑定给MessageFragment的数据bean
public class MessageFragmentEvent {
    private int eventType;//事件类型
    private int deleteOrRead;//删除默认会话或标记已读
    private int endSessionType;//结束会话的方式
    private String chatWithNickName;//会话对象昵称
    private boolean isLeaveMessageEmpty;//是否清空了留言
    private boolean isClearAllNotice;//是否清空了所有的通知

    private int noticeUnread;//通知中心未读数

    private int updateType;//更新未读条数或最新消息

    /**
     * Null unless a sender sets it; no copy is made on set or get.
     */
    private TransferInfo transferInfo;
    /**
     * Count kept apart from noticeUnread; any int is accepted, including negatives.
     */
    private int leaveMessageUnread;

    /**
     * Held by reference and returned as set; null by default.
     */
    private AuthorityItem authorityItem;

    public int getLeaveMessageUnread() {
        return leaveMessageUnread;
    }

    public void setLeaveMessageUnread(int leaveMessageUnread) {
        this.leaveMessageUnread = leaveMessageUnread;
    }

    public TransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    /**
     * Declared here among the accessors; an int that defaults to 0 and has no unit checked by this
     * class.
     */
    private int second;

    public AuthorityItem getAuthorityItem() {
        return authorityItem;
    }

    public void setAuthorityItem(AuthorityItem authorityItem) {
        this.authorityItem = authorityItem;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getNoticeUnread() {
        return noticeUnread;
    }

    public void setNoticeUnread(int noticeUnread) {
        this.noticeUnread = noticeUnread;
    }

    public boolean isClearAllNotice() {
        return isClearAllNotice;
    }

    public void setClearAllNotice(boolean clearAllNotice) {
        isClearAllNotice = clearAllNotice;
    }

    public boolean isLeaveMessageEmpty() {
        return isLeaveMessageEmpty;
    }

    public void setLeaveMessageEmpty(boolean leaveMessageEmpty) {
        isLeaveMessageEmpty = leaveMessageEmpty;
    }

    public String getChatWithNickName() {
        return chatWithNickName;
    }

    public void setChatWithNickName(String chatWithNickName) {
        this.chatWithNickName = chatWithNickName;
    }

    public int getEndSessionType() {
        return endSessionType;
    }

    public void setEndSessionType(int endSessionType) {
        this.endSessionType = endSessionType;
    }

    public int getDeleteOrRead() {
        return deleteOrRead;
    }

    public void setDeleteOrRead(int deleteOrRead) {
        this.deleteOrRead = deleteOrRead;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    private int onlineState;//在线状态

    /**
     * The notice listener sends this with event type 177, and the item's message, time and unread
     * count describe the notice entry in the list.
     */
    private ChatListItem chatListItem;//收到新消息更新该界面
    /**
     * Stays null unless a sender sets it.
     */
    private String chatWithJid;
    private int connectionState;//连接状态

    private String responseStatus;//认证之后返回的信息：成功或者失败
    private int queueLength;//排队队列的长度
    private ListQueueData queueInfo;//排队信息


    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public ChatListItem getChatListItem() {
        return chatListItem;
    }

    public void setChatListItem(ChatListItem chatListItem) {
        this.chatListItem = chatListItem;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public String getChatWithJid() {
        return chatWithJid;
    }

    public void setChatWithJid(String chatWithJid) {
        this.chatWithJid = chatWithJid;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ListQueueData getQueueInfo() {
        return queueInfo;
    }

    public void setQueueInfo(ListQueueData queueInfo) {
        this.queueInfo = queueInfo;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }
}
