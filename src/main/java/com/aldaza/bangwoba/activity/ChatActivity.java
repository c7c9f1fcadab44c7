/*
 * Shows one visitor conversation, titled by visitorName or else chatWithJid, and offers two
 * hand-offs: transferring the conversation or forwarding the typed text. Taps go through the
 * single onClick. Transfer outcomes come back later as EventBus events and appear as toasts.
 * EventBus and ActivityColleror2 registration in onCreate is undone in onDestroy, so the screen
 * stops receiving events once destroyed.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.ChatActivityEvent;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;
import com.aldaza.bangwoba.view.Bangwo8Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//与访客的会话页面：显示会话对象，可转接会话（并显示转接结果）或转发一条消息
public class ChatActivity extends ImBaseActivity implements View.OnClickListener {
    /**
     * Room JID from the starting intent; the text before '@' is sent to TransferActivity as the
     * visitor id.
     */
    private String roomFirstJid;
    private EditText messageEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.chat_status_bar_view));
        ActivityColleror2.addActivitymain(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        roomFirstJid = intent.getStringExtra("roomFirstJid");
        String visitorName = intent.getStringExtra("visitorName");
        ((TextView) findViewById(R.id.chat_title)).setText(visitorName != null ? visitorName : intent.getStringExtra("chatWithJid"));
        messageEdit = findViewById(R.id.chat_message_edit);
        findViewById(R.id.chat_back).setOnClickListener(this);
        findViewById(R.id.chat_transfer).setOnClickListener(this);
        findViewById(R.id.chat_send_to).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_back) {
            finish();
        } else if (id == R.id.chat_transfer) {
            Intent intent = new Intent(this, TransferActivity.class);
            intent.putExtra("currentReceiveVisitor", roomFirstJid.split("@")[0]);
            startActivity(intent);
        } else if (id == R.id.chat_send_to) {
            Intent intent = new Intent(this, SendToActivity.class);
            intent.putExtra("messageType", Constant.MSG_TEXT_TO);
            // Forwards whatever is in the box at tap time, which may be empty; SendToActivity
            // chooses the target.
            intent.putExtra("messageBody", messageEdit.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread, so the toast can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ChatActivityEvent event) {
        if (event.getEventType() == Constant.UPDATE_TRANSFER_RESULT) {           //转接请求的结果
            String status;
            try {
                status = new JSONObject(event.getTransferResult()).getString("status");
            } catch (JSONException e) {
                // Bad JSON or a missing status key falls through to the failure toast.
                status = "";
            }
            // "0" means the transfer request was sent; every other value, including the empty
            // fallback, reports failure.
            Bangwo8Toast.show(this, status.equals("0") ? "转接请求已发送" : "转接失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror the register call in onCreate; otherwise EventBus keeps this destroyed
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        ActivityColleror2.removeActivitymain(this);
    }
}
