package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

//与访客的会话页面：显示会话对象，可转接会话或转发一条消息
public class ChatActivity extends ImBaseActivity implements View.OnClickListener {
    private String roomFirstJid;
    private EditText messageEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        FitWindowUtils.addFitWindowStatus(this, findViewById(R.id.chat_status_bar_view));
        ActivityColleror2.addActivitymain(this);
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
            intent.putExtra("messageType", 58);
            intent.putExtra("messageBody", messageEdit.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
