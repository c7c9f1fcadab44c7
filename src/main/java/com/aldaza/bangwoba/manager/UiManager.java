/*
 * Builds navigation: one method returns to MainActivity and closes the calling page, the other
 * packs every chat-page parameter into extras on an intent for ChatActivity without starting it.
 */
package com.aldaza.bangwoba.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.activity.ChatActivity;
import com.example.administrator.bangya.MainActivity;

//页面跳转
public class UiManager {

    //直接回到主页面
    public static void backToMainActivityDirect(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP hands
        // the intent to that instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    //打开会话页面
    public static Intent createChatActivityIntent(Context context, String chatWithJid, String canSayHi, String visitorName,
                                                  int chatType, int conversationState, int unReadNumber, String transferReply,
                                                  boolean isFromNotification, int transferKind, String roomFirstJid) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Extra keys are plain strings, so the reading side must use the same names and types; an
        // int or boolean read with the wrong getter returns its default.
        intent.putExtra("chatWithJid", chatWithJid);
        intent.putExtra("canSayHi", canSayHi);
        intent.putExtra("visitorName", visitorName);
        intent.putExtra("chatType", chatType);
        intent.putExtra("conversationState", conversationState);
        intent.putExtra("unReadNumber", unReadNumber);
        intent.putExtra("transferReply", transferReply);
        intent.putExtra("isFromNotification", isFromNotification);
        intent.putExtra("transferKind", transferKind);
        intent.putExtra("roomFirstJid", roomFirstJid);
        return intent;
    }
}
