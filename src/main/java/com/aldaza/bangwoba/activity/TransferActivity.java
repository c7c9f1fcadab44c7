/*
 * Lets an agent hand the visitor named by the currentReceiveVisitor extra over to another online
 * service. refreshTransferList fetches the services through HttpManager and posts them as a
 * TransferActivityEvent, which onReceiveMessage applies to the adapter on the main thread;
 * pull-to-refresh repeats the fetch. Tapping a service stores its position in transferClick and
 * opens a remarks dialog, whose yes button starts requestTransferTo and closes the activity at
 * once while the request goes on. The result reaches the chat screen and the message fragment only
 * as UPDATE_TRANSFER_RESULT events. EventBus registration lasts from onCreate to onDestroy.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.TransferAdapter;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.bean.TransferActivityEvent;
import com.aldaza.bangwoba.bean.TransferInfo;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.callback.OnTransferClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.manager.UiManager;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.BlackBackHeader;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferActivity extends ImBaseActivity implements View.OnClickListener, OnTransferClickListener,PullRefreshLayout.OnRefreshListener {

    //the refresh view
    private PullRefreshLayout refresh;

    //the title layout & content layout
    private ConstraintLayout transferTitle,transferContent;

    //the back view of the search view & transferView
    private View searchBackView,transferSearchView;

    //the transfer adapter
    private TransferAdapter transferAdapter;

    //the alert dialog
    private AlertDialog alertDialog;

    //the search edit & transfer edit
    private EditText searchEdit,transferEdit;

    //the image view
    private ImageView searchImageView;

    //the input method manager
    private InputMethodManager inputMethodManager;

    //the current receive visitor
    private String currentReceiveVisitor;

    //the current select service position
    private int currentSelectService;

    //the transfer data
    private ArrayList<TransferServiceInfo> transferList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //add activity to collector
        ActivityColleror2.addActivitymain(this);

        //set content view
        setContentView(R.layout.activity_transfer);

        //fit the status bar view
        View statusBarView = findViewById(R.id.transfer_status_bar_view);
        FitWindowUtils.addFitWindowStatus(this,statusBarView);

        //register to event bus
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // The same visitor is compared against CONVERSATION_ALREADY_END events and passed on to
        // SearchServiceActivity; it is null when the extra is missing.
        currentReceiveVisitor = intent.getStringExtra("currentReceiveVisitor");

        refresh = findViewById(R.id.transfer_list_refresh);
        //init views
        TextView transferBackText = findViewById(R.id.transfer_back_text);
        ImageView transferImageView = findViewById(R.id.transfer_search_image);
        TextView transferSearchText = findViewById(R.id.transfer_search_input);
        transferContent = findViewById(R.id.transfer_search);
        transferTitle = findViewById(R.id.transfer_title);
        transferSearchView = findViewById(R.id.transfer_search_back_view);

        RecyclerView transferRecycler = findViewById(R.id.transfer_list);

        //set layout manager
        transferRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with an empty list; rows appear once a GET_TRANSFER_SERVICE_LIST
        // event hands it the fetched list, which the handler also stores in the transferList field
        // that the yes button reads.
        ArrayList<TransferServiceInfo> transferList = new ArrayList<>();
        transferAdapter = new TransferAdapter(this,transferList);
        transferAdapter.setOnTransferClickListener(this);
        transferRecycler.setAdapter(transferAdapter);

        // The pull distance needed before onRefresh fires and reruns refreshTransferList.
        refresh.setRefreshTriggerDistance(200);
        refresh.setHeaderView(new BlackBackHeader(this));
        refresh.setOnRefreshListener(this);

        transferBackText.setOnClickListener(this);
        transferImageView.setOnClickListener(this);
        // The search icon and the whole search bar both lead to the same case in onClick and open
        // the search screen.
        transferContent.setOnClickListener(this);

        // The first load starts after the EventBus registration above, so the event carrying its
        // reply finds this activity already subscribed.
        refreshTransferList();

    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register in onCreate; events from a fetch or transfer that
        // ends after this point are no longer delivered to this instance.
        super.onDestroy();

        //remove activity from collector
        ActivityColleror2.removeActivitymain(this);

        //unRegister event bus
        EventBus.getDefault().unregister(this);
    }

    /*************************************************************************
     ************************   Event Bus  ***********************************
     ************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TransferActivityEvent event){
        // ThreadMode.MAIN makes EventBus deliver on the main thread, so the adapter and refresh
        // view can be touched here even though the events are posted from the request runnables.
        int eventType = event.getEventType();

        if(eventType == Constant.GET_TRANSFER_SERVICE_LIST){           //when get online service info
            //get all transfer data
            transferList = event.getServiceInfo();

            //notify adapter refresh
            transferAdapter.setData(transferList);
            transferAdapter.notifyDataSetChanged();

            // The refresh animation is ended only when one is running; the first load from
            // onCreate does not start one.
            if(refresh.isRefreshing()){
                refresh.refreshComplete();
            }
        }
        else if(eventType == Constant.FINISH_TRANSFER_ACTIVITY){
            // Closes this screen whenever a FINISH_TRANSFER_ACTIVITY event is posted on the bus.
            finish();
        }
        else if(eventType == Constant.CONVERSATION_ALREADY_END){       //when the chat activity yet chat first is disconnected
            // Only the conversation this screen was opened for matters: another room ending is
            // ignored, while this one ending sends the agent straight back to the main screen.
            if(event.getRoomFirstJid().equals(currentReceiveVisitor)){          //jump to main activity while visitor is leave
                UiManager.backToMainActivityDirect(this);
            }
        }
    }

    private void refreshTransferList(){
        // The fetch runs inside a runnable handed to HttpManager; a successful list reaches the
        // views only through the posted event, not by touching them here.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                //get online service
                ArrayList<TransferServiceInfo> transferList = RequestManager.getInstance().getOnlineServiceFromPhpServer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID);

                // A null result leaves the list as it is and only ends the refresh.
                if(transferList == null){
                    // runOnUiThread puts refreshComplete on the main thread, whichever thread
                    // HttpManager runs this runnable on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh.refreshComplete();
                        }
                    });
                    return;
                }

                // The fetched list travels inside the event and is applied to the adapter in
                // onReceiveMessage.
                TransferActivityEvent transferActivityEvent = new TransferActivityEvent();
                transferActivityEvent.setEventType(Constant.GET_TRANSFER_SERVICE_LIST);
                transferActivityEvent.setServiceInfo(transferList);
                EventBus.getDefault().post(transferActivityEvent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transfer_back_text:           //back to the chat activity
                finish();
                break;

            case R.id.transfer_search_image:
            case R.id.transfer_search:              //open the search service view

                // The search screen receives the same visitor, and the shared element named
                // searchView animates the search bar into it.
                Intent intent = new Intent(this,SearchServiceActivity.class);
                intent.putExtra("currentReceiveVisitor",currentReceiveVisitor);

                ActivityCompat.startActivity(this,intent,ActivityOptionsCompat.makeSceneTransitionAnimation(this,transferContent,"searchView").toBundle());
                break;

            case R.id.yes:                          //begin transfer

                //get current select service
                String toServiceJid = transferList.get(currentSelectService).getServicePpName();
                // The position saved by transferClick indexes the list last delivered by
                // GET_TRANSFER_SERVICE_LIST; for example, tapping the third row stores 2, and the
                // transfer goes to entry 2's service name.
                String transferVisitorJid = currentReceiveVisitor;

                //get transfer remarks
                String transferRemarks = transferEdit.getText().toString();

                //request transfer to the select service
                requestTransferTo(toServiceJid,transferVisitorJid,transferRemarks);
                // requestTransferTo only starts the request, so the dialog closes and the screen
                // finishes right away; whatever the outcome, it is reported to the chat screen and
                // message fragment as events, never to this activity.
                alertDialog.dismiss();

                //close this activity
                finish();
                break;

            case R.id.no:                           //dismiss dialog

                // Cancelling keeps the activity open with the stored position, so another row can
                // still be chosen.
                alertDialog.dismiss();
                break;

            default:break;
        }
    }

    private void notifyChatActivityDisableTransfer(){
        // Posts a ChatActivityEvent that carries only the NOTIFY_CHAT_ACTIVITY_DISABLE_TRANSFER
        // type and no other data.
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(Constant.NOTIFY_CHAT_ACTIVITY_DISABLE_TRANSFER);
        EventBus.getDefault().post(event);
    }

    private void requestTransferTo(String toServiceJid,String transferVisitorJid,String transferRemarks){
        // The target, visitor and remarks are read from the dialog before this call, because the
        // runnable may run after the dialog is dismissed and the activity has finished.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                String result = RequestManager.getInstance().requestTransfer(Constant.USER_NAME,Constant.PASS_WORD,Constant.AGENT_ID,Constant.SERVICE_ID,toServiceJid,transferVisitorJid,transferRemarks);
                // A null result is dropped: no event is posted, so neither the chat screen nor the
                // message fragment hears about this transfer at all.
                if (result == null){
                    return;
                }

                // The same result string goes out twice: the chat screen gets it on its own, while
                // the message fragment also gets the visitor jid in a TransferInfo, so it receives
                // which visitor the result is for.
                ChatActivityEvent event = new ChatActivityEvent();
                event.setEventType(Constant.UPDATE_TRANSFER_RESULT);
                event.setTransferResult(result);
                EventBus.getDefault().post(event);

                //inform the message fragment transfer finished
                MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent();
                messageFragmentEvent.setEventType(Constant.UPDATE_TRANSFER_RESULT);
                TransferInfo transferInfo = new TransferInfo();
                transferInfo.setTransferResult(result);
                transferInfo.setTransferUserName(transferVisitorJid);
                messageFragmentEvent.setTransferInfo(transferInfo);
                EventBus.getDefault().post(messageFragmentEvent);
            }
        });
    }

    /*************************************************************************
     ************************   Call Back  ***********************************
     ************************************************************************/

    @Override
    public void transferClick(int currentSelectService) {
        //remember current select service position
        this.currentSelectService = currentSelectService;

        // Each tap builds a new dialog and replaces alertDialog and transferEdit, so the yes
        // handler always reads the remarks of the dialog shown last.
        showRemarksDialog();
    }

    /*************************************************************************
     ************************   Private Method  ******************************
     ************************************************************************/

    private void showRemarksDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.transfer_remarks_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogTransparent);
        builder.setView(dialogView);
        alertDialog = builder.create();

        Button yesButton = dialogView.findViewById(R.id.yes);
        Button noButton = dialogView.findViewById(R.id.no);

        transferEdit = dialogView.findViewById(R.id.transfer_edit);

        TextView title = dialogView.findViewById(R.id.message);

        // Both buttons route to this activity's onClick and are told apart there by their ids, yes
        // and no.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        Window window = alertDialog.getWindow();
        // getWindow can return null, so the bottom slide animation is set only when a window
        // exists.
        if(window != null){
            window.setWindowAnimations(R.style.DialogBottom);
        }
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        // Pulling down refetches the whole list; the refresh then ends in the event handler on
        // success, or directly inside refreshTransferList on a null result.
        refreshTransferList();
    }

    @Override
    public void onLoading() {

    }
}
