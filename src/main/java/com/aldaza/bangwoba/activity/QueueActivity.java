package com.aldaza.bangwoba.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.QueenAdapter;
import com.aldaza.bangwoba.bean.JoinResponse;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.QueueActivityEvent;
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.callback.OnCustomerQueenItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;
import com.aldaza.bangwoba.manager.Bw8MessageManager;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.Bangwo8Toast;
import com.aldaza.bangwoba.view.BlackBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  the activity to show current queue list customers
 */
public class QueueActivity extends ImBaseActivity implements View.OnClickListener,OnCustomerQueenItemClickListener,PullRefreshLayout.OnRefreshListener{

    //the refresh view
    private PullRefreshLayout queenRefresh;

    //the queen recycler view
    private RecyclerView recycler;

    //the queen adapter
    private QueenAdapter adapter;

    //the title view
    private TextView queueTitle;

    //the alert dialog
    private AlertDialog loadMessageDialog;

    //the notification manager
    private NotificationManager notificationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content view
        setContentView(R.layout.activity_queen);

        //add fit status
        View statusBar = findViewById(R.id.queue_status_bar_view);
        FitWindowUtils.addFitWindowStatus(this,statusBar);

        //set queue activity top
        Variable.isQueueActivityTop = true;

        //add activity to the collector for finishing
        ActivityColleror2.addActivitymain(this);

        //register to the event bus
        EventBus.getDefault().register(this);

        //get the notification manager of the system
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //get the queue total number
        int queueTotle = getIntent().getIntExtra("queueNumber",0);

        //the back view
        LinearLayout back = findViewById(R.id.custom_back);
        queueTitle = findViewById(R.id.queue_activity_title);
        // The extra defaults to 0 when missing. Event 35 later overwrites this title with the real
        // list size.
        queueTitle.setText("排队人数  "+ queueTotle);

        //init views
        queenRefresh = findViewById(R.id.queen_refresh);
        recycler = findViewById(R.id.customer_queen_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        back.setOnClickListener(this);
        // The pull distance that triggers onRefresh is 200.
        queenRefresh.setRefreshTriggerDistance(200);
        queenRefresh.setHeaderView(new BlackBackHeader(this));
        queenRefresh.setOnRefreshListener(this);

        //init adapter
        ArrayList<VisitorQueueListItem> datas = new ArrayList<>();
        // The adapter starts empty and is filled only by event 35.
        adapter = new QueenAdapter(this,datas);
        adapter.setOnCustomQueenItemClickListener(this);
        recycler.setAdapter(adapter);
    }

    /**
     * Runs each time the screen becomes visible, so coming back from another screen clears
     * notification id 2 and reloads the queue.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //cancel the notification
        notificationManager.cancel(Constant.QUEUE_NOTICE_ID);

        //get latest queue data from server
        getVisitorQueue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.custom_back:
                UiManager.backToMainActivityDirect(this);
                break;

            default:break;
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until event 49, 51 or 76 dismisses it. Each call
     * builds a new dialog and replaces the field, which those handlers dismiss.
     */
    private void showLoadMessageDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.show_receiveing_dialog_layout,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTransparent);
        builder.setView(view);
        builder.setCancelable(false);
        loadMessageDialog = builder.create();
        loadMessageDialog.show();
    }

    /*******************************************************************************************
     ***************************************  Event Bus *****************************************
     ******************************************************************************************/

    @Override
    public void OnQueenItemClick(int position, View view) {

        //get current queue list item
        ArrayList<VisitorQueueListItem> visitorInfoList = adapter.getData();
        // position must be a valid index into the adapter's current data.
        VisitorQueueListItem visitorInfo = visitorInfoList.get(position);

        //get visitor info
        String visitorJid = visitorInfo.getJid();
        //get the user part of the room jid
        String robotJid = visitorInfo.getRoomJid().split("@")[0];
        //get chat id
        String chatId = visitorInfo.getChatId();

        //show receive dialog
        showLoadMessageDialog();
        visitorInfoList.get(position).setIpInfo("请求接待中...");
        adapter.notifyItemChanged(position);

        // The runnable only posts events. onReceiveMessage handles them on the main thread, which
        // is where views and the dialog are touched.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                //get encode pass word
                String encodePassword = RequestManager.getInstance().getPassphrase2(Constant.PASS_WORD);

                //send start service request
                String startResult = RequestManager.getInstance().startService(
                        Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID,visitorJid,robotJid,chatId,encodePassword
                );

                if(startResult == null){
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.RECEIVE_VISITOR_FAILED);
                    EventBus.getDefault().post(event);
                    return;
                }

                // "0" means the start was accepted, so the join request follows with the same
                // arguments. Any other code goes to one of the branches below.
                if(startResult.equals("0")){
                    //send join request
                    JoinResponse joinResponse = RequestManager.getInstance().joinService(
                            Constant.USER_NAME,Constant.AGENT_ID,Constant.SERVICE_ID,visitorJid,robotJid,chatId,encodePassword
                    );

                    if(joinResponse == null){
                        QueueActivityEvent event = new QueueActivityEvent();
                        event.setEventType(Constant.RECEIVE_VISITOR_FAILED);
                        EventBus.getDefault().post(event);
                        return;
                    }

                    // Only a join status of "0" stores state, and nothing is posted from here in
                    // that case. Any other join status is reported as a failed request (event 51)
                    // and the queue is reloaded.
                    if(joinResponse.getStatus().equals("0")){

                        String chatID = joinResponse.getRobotChatID();
                        String canSayHi = joinResponse.getCanSendWelCome();

                        //save can say hi & robot chat id
                        String chatWithJid = Bw8MessageManager.getMessageJidByIsWeixin(robotJid);
                        // Both maps are keyed by the chat jid derived from robotJid, not by
                        // visitorJid.
                        Variable.canSayHiMap.put(chatWithJid,canSayHi);
                        Variable.robotChatIdMap.put(chatWithJid,chatID);

                    }
                    else{
                        QueueActivityEvent event = new QueueActivityEvent();
                        event.setEventType(Constant.RECEIVE_VISITOR_FAILED);
                        EventBus.getDefault().post(event);

                        //get visitor queue
                        getVisitorQueue();
                    }
                }
                else if(startResult.equals("1013")){
                    // Codes 1013, 1003, 1004 and 1011 become result codes 26, 27, 28 and 75 for
                    // the toasts in onReceiveMessage. The queue is then reloaded so the row's
                    // "请求接待中..." text is replaced.
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.REQUEST_RECEPTION_RESULT);
                    event.setRequestResult(Constant.RECEIVED_BY_OTHER);
                    EventBus.getDefault().post(event);

                    //get visitor queue
                    getVisitorQueue();
                }
                else if(startResult.equals("1003")){
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.REQUEST_RECEPTION_RESULT);
                    event.setRequestResult(Constant.ALREADY_LEAVE);
                    EventBus.getDefault().post(event);

                    //get visitor queue
                    getVisitorQueue();
                }
                else if(startResult.equals("1004")){
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.REQUEST_RECEPTION_RESULT);
                    event.setRequestResult(Constant.NOT_FIND_SERVICE);
                    EventBus.getDefault().post(event);

                    //get visitor queue
                    getVisitorQueue();
                }
                else if(startResult.equals("1011")){
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.REQUEST_RECEPTION_RESULT);
                    event.setRequestResult(Constant.ROOM_UNLOCK_FAILED);
                    EventBus.getDefault().post(event);

                    //get visitor queue
                    getVisitorQueue();
                }
                else{
                    // Any start code not handled above is reported the same way as a failed
                    // request (event 51).
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.RECEIVE_VISITOR_FAILED);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(QueueActivityEvent event){
        int eventType = event.getEventType();

        // Event 49 always dismisses the dialog. A result code outside 26, 27, 28 and 75 shows no
        // toast.
        if(eventType == Constant.REQUEST_RECEPTION_RESULT){                         //on join queen member finished
            int requestResult = event.getRequestResult();
            if(requestResult == Constant.RECEIVED_BY_OTHER){
                Bangwo8Toast.show(this,"已经被其他客服接待");
            }
            else if(requestResult == Constant.ALREADY_LEAVE){
                Bangwo8Toast.show(this,"客户已经离开");
            }
            else if(requestResult == Constant.NOT_FIND_SERVICE){
                Bangwo8Toast.show(this,"未找到可用客服");
            }
            else if(requestResult == Constant.ROOM_UNLOCK_FAILED){
                Bangwo8Toast.show(this,"房间解锁失败");
            }

            //dismiss dialog
            loadMessageDialog.dismiss();
        }
        else if(eventType == Constant.NEW_VISITOR_JOIN_QUEUE){                    //have get visitor queue

            //get visitor queue list
            ArrayList<VisitorQueueListItem> queueList = event.getQueueList();
            // The title now counts the server list, replacing the intent value shown at startup.
            queueTitle.setText("排队人数  "+ queueList.size());

            //get queue data list and refresh data
            adapter.setData(queueList);
            adapter.notifyDataSetChanged();

            //refresh complete
            queenRefresh.refreshComplete();
        }
        else if(eventType == Constant.RECEIVE_SUCCESS2){                    //on join service member finished
            //dismiss dialog
            if(loadMessageDialog!=null)
            {
                // Event 76 may arrive without this screen having shown the dialog, hence the null
                // check.
                loadMessageDialog.dismiss();
            }

            String canSayHi = event.getSendWelCome();

            String chatWithJid = event.getChatWithJid();
            // chatWithJid must already be in visitorInfoMap; otherwise getNickName() throws.
            String visitorName = Variable.visitorInfoMap.get(chatWithJid).getNickName();

            //jump to Chat Activity
            Intent intent = UiManager.createChatActivityIntent(this,chatWithJid,canSayHi,visitorName,Constant.GROUP_CHAT,Constant.CONVERSATION_NOT_FINISHED,0,""
                    ,false,Constant.TRANSFER_WITH_REPLY,chatWithJid);
            startActivity(intent);
        }
        else if(eventType == Constant.RECEIVE_VISITOR_FAILED){                    //when any network exception
            //dismiss dialog
            loadMessageDialog.dismiss();

            Bangwo8Toast.show(this,"网络异常");
        }
        else if(eventType == Constant.REFRESH_VIISITOR_FAILED){                    //when any network exception while get visitor queue
            // On a queue load failure only the refresh header is closed. The list and title keep
            // their previous values.
            queenRefresh.refreshComplete();

            Bangwo8Toast.show(this,"网络异常");
        }
    }

    @Override
    public void onBackPressed() {
        UiManager.backToMainActivityDirect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The top flag is cleared only here, so it stays true while the activity exists, even
        // behind other screens.
        Variable.isQueueActivityTop = false;
        EventBus.getDefault().unregister(this);
        //remove activity from the collector
        ActivityColleror2.removeActivitymain(this);
    }

    /**
     * Called from onStart, onRefresh and after each handled start failure or refused join. A null
     * result posts event 71; otherwise the list goes to this screen and the queue info goes to the
     * message fragment, both as event 35.
     */
    private void getVisitorQueue(){
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                //get visitor queue data
                ListQueueData queueData = RequestManager.getInstance().getCurrentVisitorQueenTransformToList(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID);

                if(queueData == null){
                    QueueActivityEvent event = new QueueActivityEvent();
                    event.setEventType(Constant.REFRESH_VIISITOR_FAILED);
                    EventBus.getDefault().post(event);
                    return;
                }

                //post the queue list
                QueueActivityEvent queueEvent = new QueueActivityEvent();
                queueEvent.setEventType(Constant.NEW_VISITOR_JOIN_QUEUE);
                queueEvent.setQueueList(queueData.getQueueList());
                EventBus.getDefault().post(queueEvent);

                //inform the message fragment queue number changed
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(Constant.NEW_VISITOR_JOIN_QUEUE);
                messageFragmentEvent.setQueueInfo(queueData);
                EventBus.getDefault().post(messageFragmentEvent);
            }
        });
    }

    @Override
    public void onRefresh() {

        //get visitor queue when refresh
        getVisitorQueue();
    }

    /**
     * Load-more is not supported; only pull-to-refresh reloads the list.
     */
    @Override
    public void onLoading() {

    }
}
