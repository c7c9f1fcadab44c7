/*
 * Shows a scrolling list of notices and loads it page by page from a server on HttpManager's
 * executor: unread notices first, then read ones. getDataFromServer and getReadNotice fetch a page
 * and set loadStatus, then post message 100 to the main-thread handler, which appends the page and
 * a footer row carrying that status. When the footer comes fully into view, the scroll listener
 * removes it and requests the next page, with the window ending at the last notice's post time.
 * Events received on the main thread prepend incoming notices, mirror read and delete actions, and
 * hide the progress bar. Tapping a notice opens its work order and marks it read, and a long press
 * offers deletion through a popup.
 */
package com.aldaza.bangwoba.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.NoticeAdapter;
import com.aldaza.bangwoba.bean.NoticeActivityEvent;
import com.aldaza.bangwoba.bean.NoticeData;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.callback.OnNoticeItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.utils.ChatTimeUtil;
import com.aldaza.bangwoba.view.RecyclerDivider2;
import com.aldaza.bangwoba.widgets.tools.DImenUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllNoticeFragment extends Fragment implements OnNoticeItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Holds the notices plus one trailing footer row after each load. The adapter renders this
     * same list, so every change is made on the main thread and followed by a notify call.
     */
    private ArrayList<NoticeItem> noticeList;
    private NoticeAdapter noticeAdapter;
    private RecyclerView recycler;
    private ProgressBar progressBar;

    /**
     * Created at field initialisation on the main thread, so message 100 sent from a background
     * request adds its page (message.obj) and the footer to the list and refreshes the adapter on
     * the UI thread. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 100){
                noticeList.addAll((ArrayList<NoticeItem>) message.obj);
                addFooter();
                noticeAdapter.notifyDataSetChanged();
            }
            return false;
        }
    });


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate to onDestroy, longer than the view, so events are
        // received while the fragment exists rather than only while it is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_notice_layout, null);
        initView(view);
        initPopupWindow();
        return view;
    }



    private void initView(View view) {
        progressBar = view.findViewById(R.id.all_load_progress);
        recycler = view.findViewById(R.id.all_notice_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        RecyclerDivider2 divider = new RecyclerDivider2(getActivity(), LinearLayoutManager.VERTICAL, 0, Color.parseColor("#f7f7f7"));
        recycler.addItemDecoration(divider);
        recycler.setItemAnimator(new DefaultItemAnimator());

        initRecyclerView(recycler);

        // The list is created before the first request starts, so message 100 always has a list
        // and adapter to fill. The first request asks for unread notices ending now, in seconds,
        // and isFirst lets its completion hide the progress bar.
        noticeList = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(getActivity(), noticeList);
        noticeAdapter.setOnItemClickListener(this);
        recycler.setAdapter(noticeAdapter);
        showProgress();
        getDataFromServer(true, "noread", System.currentTimeMillis() / 1000);
    }


    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws every row whenever the fragment becomes visible again, for example after
        // returning from the activity that itemClick opens.
        noticeAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView(RecyclerView recycler) {
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Triggers only when the last completely visible row is the final list entry,
                    // which is the footer after at least one notice (whose time is the cursor).
                    if (noticeList.size() - 1 == lastVisibleItem && lastVisibleItem > 0 && noticeList.get(lastVisibleItem).getItemType() == Constant.NOTICE_LOAD_TYPE) {
                        // Only these two states start a request. For any other loadStatus the
                        // footer stays in place and scrolling to it does nothing.
                        if (loadStatus == Constant.LOAD_UNREAD_NOTICE) {
                            // The footer must be removed before the last entry is read, so that
                            // get(size - 1) returns the last notice and its post time, not the
                            // footer.
                            removeFooter();
                            long endTime = ChatTimeUtil.string2Second(noticeList.get(noticeList.size() - 1).getPostDatetime());
                            getDataFromServer(false, "noread", endTime);
                        }else if(loadStatus == Constant.LOAD_READ_NOTICE){
                            removeFooter();
                            long endTime = ChatTimeUtil.string2Second(noticeList.get(noticeList.size()-1).getPostDatetime());
                            getDataFromServer(false, "read" ,endTime);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private boolean dbNoMoreNotice = true;
    /**
     * Written by the request code on the executor thread and read on the main thread by addFooter
     * and the scroll listener. It starts at 0, which matches neither branch of the scroll
     * listener.
     */
    private int loadStatus = 0;
    private int startQuery = 0;

    /**
     * Runs on HttpManager's executor. It fetches unread notices in a window ending at lastReqTime
     * into a page that message 100 adds to the list on the main thread. If the server reports no
     * next page (hasNext "0") or a non-"0" status, it goes straight on to read notices ending now.
     * Otherwise loadStatus becomes 174, so scrolling to the end fetches more unread. Any other type
     * fetches read notices ending at lastReqTime.
     */
    private void getDataFromServer(final boolean isFirst, final String type, final long lastReqTime) {
        // query window covers one year (in seconds) before lastReqTime
        final long startTime = lastReqTime - 31536000L;
        final long endTime = lastReqTime;
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<NoticeItem> page = new ArrayList<>();
                if(type.equals("noread")) {
                    NoticeData noticeData = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, type, String.valueOf(startTime), String.valueOf(endTime), "1", "20");
                    if(noticeData == null){
                        NoticeActivityEvent event = new NoticeActivityEvent();
                        event.setEventType(Constant.NETWORK_EXCEPTION2);
                        EventBus.getDefault().post(event);
                        // The footer goes back after a null unread response too, so that the next
                        // scroll to the end removes the footer and not the last notice.
                        handler.obtainMessage(100, page).sendToTarget();
                        return;
                    }

                    if (noticeData.getStatus().equals("0")) {
                        page.addAll(noticeData.getNoticeList());
                        String hasNext = noticeData.getHasNext();
                        if (hasNext.equals("0")) {
                            long startReqTime = System.currentTimeMillis() / 1000;
                            getReadNotice(page, startReqTime);
                        } else {
                            loadStatus = Constant.LOAD_UNREAD_NOTICE;
                        }
                    } else {
                        long startReqTime = System.currentTimeMillis() / 1000;
                        getReadNotice(page, startReqTime);
                    }
                }else{
                    getReadNotice(page, lastReqTime);
                }
                // Only the call from initView passes true, so UNREAD_DATA_LOADED2 is posted once
                // and later page loads leave the progress bar alone.
                if(isFirst) {
                    NoticeActivityEvent event = new NoticeActivityEvent();
                    event.setEventType(Constant.UNREAD_DATA_LOADED2);
                    EventBus.getDefault().post(event);
                }
                // Message 100 appends the footer last, after all pages for this call, so it is
                // always the final list entry.
                handler.obtainMessage(100, page).sendToTarget();
            }
        });
    }

    /**
     * Runs on the caller's background thread and adds the read notices to page. It sets loadStatus
     * to 175 when more read notices remain, and to 163 when none remain or the status is not "0".
     * 163 stops further scroll requests.
     */
    private void getReadNotice(ArrayList<NoticeItem> page, long startReqTime) {
        // The window is the year before startReqTime. When continuing after a scroll, startReqTime
        // is the last shown notice's post time, and when switching from unread it is the current
        // time.
        NoticeData data = RequestManager.getInstance().getNotificationFromPhpServer(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, "read", String.valueOf(startReqTime-31536000L), String.valueOf(startReqTime), "1", "20");
        if(data == null){
            NoticeActivityEvent event = new NoticeActivityEvent();
            event.setEventType(Constant.NETWORK_EXCEPTION2);
            EventBus.getDefault().post(event);
            // Returning only leaves this method. getDataFromServer still sends the page, and
            // message 100 adds the footer and refreshes the list.
            return;
        }

        String status = data.getStatus();
        // A null status or hasNext here would throw on the executor thread, and then no message
        // 100 would be sent for the page.
        if(status.equals("0")) {
            page.addAll(data.getNoticeList());
            if (data.getHasNext().equals("0")) {
                loadStatus = Constant.NO_MORE_NOTICE;
            } else {
                loadStatus = Constant.LOAD_READ_NOTICE;
            }
        }else{
            loadStatus = Constant.NO_MORE_NOTICE;
        }
    }


    /**
     * The footer is a NoticeItem of the load type that records loadStatus as it is when message
     * 100 is handled, after the request code has set it for this page.
     */
    private void addFooter(){
        NoticeItem item = new NoticeItem();
        item.setItemType(Constant.NOTICE_LOAD_TYPE);
        item.setLoadStatus(loadStatus);
        noticeList.add(item);
    }

    /**
     * This assumes the last entry is the footer. Because the index is read after removal, it
     * equals the old last position: with 21 entries the footer is at 20, and after removal the
     * size is 20, so notifyItemRemoved(20) is sent.
     */
    private void removeFooter(){
        noticeList.remove(noticeList.size()-1);
        noticeAdapter.notifyItemRemoved(noticeList.size());
    }

    @Override
    public void itemClick(View view, int position) {
        // Values are read before the row is updated, so isRead still holds the state from before
        // the click when it is checked below.
        NoticeItem noticeItem = noticeList.get(position);
        final String contentType = noticeItem.getContentType();
        final String noticeId = noticeItem.getNrId();
        String isRead = noticeItem.getIsRead();

        // Content type "2" opens a work order screen through an implicit intent, passing the
        // ticket id as an int under "tid". Type "1" and any other type open nothing.
        if(contentType.equals("2")) {
            String ticketId = noticeItem.getTicketId();
            Intent intent = new Intent();
            intent.setAction("com.example.administrator.bangya.workorder.WorkOrderInfo_company");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("tid", Integer.parseInt(ticketId));
            startActivity(intent);
        }else if(contentType.equals("1")){
            System.out.println();
        }


        // The row is marked read locally at once. The server update is sent only if the notice was
        // unread, so clicking a read notice sends no request.
        noticeList.get(position).setIsRead("1");
        noticeAdapter.notifyItemChanged(position);

        if (isRead.equals("0")) {
            //发送请求，修改通知的isRead
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                }
            });
        }

    }

    /**
     * The row index from the last long press, used by onClick when the popup's delete entry is
     * tapped.
     */
    private int currentPosition;

    @Override
    public void itemLongClick(View view, int position) {
        currentPosition = position;
        popupDeleteWindow(view);
    }

    private PopupWindow popupWindow;

    /**
     * The popup is built once for each view creation and reused for every long press. Its 90 by 55
     * dp size is converted to pixels and kept so popupDeleteWindow can position it. A background
     * drawable together with outside touchable lets a tap outside dismiss it.
     */
    private void initPopupWindow(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_layout_delete_notice, null);
        LinearLayout deleteItem = view.findViewById(R.id.delete_item);
        deleteItem.setOnClickListener(this);

        popWidth = DImenUtil.dip2px(getActivity(), 90.0F);
        popHeight= DImenUtil.dip2px(getActivity(), 55.0F);
        popupWindow = new PopupWindow(view,popWidth,popHeight,false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(this);
    }


    private int popWidth;
    private int popHeight;

    /**
     * Centres the popup horizontally over the row and lifts it so its bottom sits at the row's
     * middle. For a row 1080 by 200 px and a popup 270 by 165 px, the x offset is 405 and the y
     * offset is -(165 + 100) = -265. The drop-down starts at the row's bottom, 200, so the popup
     * spans -65 to 100.
     */
    private void popupDeleteWindow(View view){
        int h = view.getHeight();
        int w = view.getWidth();

        popupWindow.showAsDropDown(view, (w - popWidth) / 2, -(popHeight + h / 2));
    }

    @Override
    public void onDismiss() {
        System.out.println();
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed first. The notice id is read before the row is removed, because
        // removal shifts later rows up. The row then leaves the list at once, and the server
        // delete runs on the executor.
        if(view.getId() == R.id.delete_item){
            popupWindow.dismiss();

            //删除notice
            final String noticeId = noticeList.get(currentPosition).getNrId();
            noticeList.remove(currentPosition);
            noticeAdapter.notifyItemRemoved(currentPosition);
            HttpManager.getInstance().executeRequest(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().deleteNoticeItem(Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
                }
            });
        }
    }

    /**
     * MAIN thread mode delivers events posted from the executor thread on the UI thread, so list
     * and adapter changes here never run off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeActivityEvent event){
        int eventType = event.getEventType();
        if(eventType == Constant.WORK_ORDER_COME){
            startQuery++;
            ArrayList<NoticeItem> noticeList = event.getNoticeList();
            // Incoming notices are inserted at index 0, so the footer stays the last entry and the
            // scroll check still finds it.
            this.noticeList.addAll(0, noticeList);
            noticeAdapter.notifyDataSetChanged();
        }else if(eventType == Constant.WORK_ORDER_READ){
            if(event.getActionType() == Constant.NOTICE_READ_SINGLE) {
                int index = getIndexInList(event.getNoticeId());
                // An index of -1 means the notice is not in this list, so nothing changes.
                if(index != -1) {
                    this.noticeList.get(index).setIsRead("1");
                    noticeAdapter.notifyItemChanged(index);
                }
            }else{
                // This marks every entry read, footer rows included.
                updateAllRead(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }
        }else if(eventType == Constant.WORK_ORDER_DELETE){
            int actionType = event.getActionType();
            if(actionType == Constant.NOTICE_DELETE_SINGLE) {  //delete one item
                int index = getIndexInList(event.getNoticeId());
                if(index != -1) {
                    startQuery--;
                    noticeList.remove(index);
                    noticeAdapter.notifyItemRemoved(index);
                }
            }else if(actionType == Constant.NOTICE_DELETE_UNREAD){
                // Unread notices are removed, but footer rows are kept because they are not of the
                // notice item type.
                deleteAllUnread(noticeList);
                noticeAdapter.notifyDataSetChanged();
            }else if(actionType == Constant.NOTICE_DELETE_ALL){
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged();
            }
        }else if(eventType == Constant.NETWORK_EXCEPTION2){
            // The progress bar is hidden here as well, because a failed first request never posts
            // UNREAD_DATA_LOADED2.
            hideProgress();
            noticeAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }else if(eventType == Constant.UNREAD_DATA_LOADED2){
            hideProgress();
        }
    }

    /**
     * A linear scan that returns the first index whose id matches, or -1 when no entry matches.
     */
    private int getIndexInList(String noticeId){
        for(int i = 0; i < noticeList.size(); i++){
            if(noticeList.get(i).getNrId().equals(noticeId)) {
                return i;
            }
        }
        return -1;
    }

    private void updateAllRead(ArrayList<NoticeItem> noticeList){
        for(int i = 0; i < noticeList.size(); i++){
            noticeList.get(i).setIsRead("1");
        }
    }

    /**
     * Iterator.remove is used so that entries can be dropped during the loop without a
     * ConcurrentModificationException. Only notice-type rows whose isRead is "0" are removed.
     */
    private void deleteAllUnread(ArrayList<NoticeItem> noticeList){
        Iterator<NoticeItem> iterator = noticeList.iterator();
        while (iterator.hasNext()){
            NoticeItem item = iterator.next();
            if(item.getItemType() == Constant.NOTICE_ITEM_TYPE && item.getIsRead().equals("0")){
                iterator.remove();
            }
        }
    }

}
