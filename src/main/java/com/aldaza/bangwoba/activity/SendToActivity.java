/*
 * Offers the agent's joined conversations as targets for a message handed over in the intent as a
 * type and a body. The list is built once in onCreate and handed to SendToAdapter, which reports
 * taps back through OnSendToItemClick. A tap shows the body as a toast for text, image or audio
 * types. Both back paths close the screen with the same vertical exit animation.
 */
package com.aldaza.bangwoba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.adapter.SendToAdapter;
import com.aldaza.bangwoba.bean.SendToItem;
import com.aldaza.bangwoba.callback.OnSendToItemClickListener;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.global.Variable;

import java.util.ArrayList;

/**
 * itemList holds the agent's joined conversations (the keys of Variable.isJoinedRoomMap) when the screen opens.
 */
public class SendToActivity extends AppCompatActivity implements View.OnClickListener,OnSendToItemClickListener {

    //the message type
    private int messageType;

    //the message body
    private String messageBody;

    //the item list
    private ArrayList<SendToItem> itemList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set content view
        setContentView(R.layout.activity_send_to);

        //get message type and message body
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and messageBody is then null; a type that
        // matches none of the branches in OnSendToItemClick makes a tap do nothing.
        messageType = intent.getIntExtra("messageType",0);
        messageBody = intent.getStringExtra("messageBody");

        //get back text view
        TextView backText = findViewById(R.id.send_to_back_text);
        backText.setOnClickListener(this);

        //get recycler view and set
        RecyclerView recycler = findViewById(R.id.send_to_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));

        //init recycler list with the joined conversations
        itemList = new ArrayList<>();
        // One row per key of isJoinedRoomMap, in the map's iteration order, and none when the map
        // is empty; the snapshot is taken only here, so rooms joined or left later appear only
        // when the screen is opened again.
        for (String chatWithJid : Variable.isJoinedRoomMap.keySet()) {
            SendToItem item = new SendToItem();
            item.setChatWithJid(chatWithJid);
            itemList.add(item);
        }

        //init recycler adapter
        SendToAdapter sendToAdapter = new SendToAdapter(itemList,this);
        sendToAdapter.setOnSendToItemClickListener(this);
        recycler.setAdapter(sendToAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key and the back text in onClick both play this same vertical exit
        // animation after the activity finishes.
        overridePendingTransition(R.anim.vertical_out_old_show,R.anim.vertical_out_new_hide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_to_back_text:
                finish();
                overridePendingTransition(R.anim.vertical_out_old_show,R.anim.vertical_out_new_hide);
                break;

            default:break;
        }
    }

    @Override
    public void OnSendToItemClick(View v, int position) {

        //get chat with jid
        itemList.get(position).getChatWithJid();

        // Text, image and audio types, in either direction, all show messageBody as a short toast;
        // any other type leaves the tap without effect. position indexes itemList, the same list
        // the adapter was built with.
        if(messageType == Constant.MSG_TEXT_TO || messageType == Constant.MSG_TEXT_FROM){
            Toast.makeText(this,messageBody,Toast.LENGTH_SHORT).show();
        }
        else if(messageType == Constant.MSG_IMAGE_TO || messageType == Constant.MSG_IMAGE_FROM){
            Toast.makeText(this,messageBody,Toast.LENGTH_SHORT).show();
        }
        else if(messageType == Constant.MSG_AUDIO_TO || messageType == Constant.MSG_AUDIO_FROM){
            Toast.makeText(this,messageBody,Toast.LENGTH_SHORT).show();
        }
    }
}
