/*
 * Builds two activities directly. WorkOrderChatActivity must load CHAT_MAIN_IP plus the given path
 * with "&source=app" appended, use the user agent "huidu" while Internet.isPointHuidu is set, and
 * finish on back. FileDownLoadActivity only has to inflate.
 */
package com.aldaza.bangwoba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Internet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat record page of a work order; the file download screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderChatActivityTest {

    @Test
    public void chatRecordLoadsTheRecordUrlOfTheChatServer() {
        Internet.CHAT_MAIN_IP = "http://127.0.0.1:8080";
        // Both statics are set before the activity is built so the URL and user agent come from
        // them.
        Internet.isPointHuidu = true;
        Intent intent = new Intent().putExtra("chatUrl", "/chat/record.php?chatId=101");
        WorkOrderChatActivity activity = Robolectric.buildActivity(WorkOrderChatActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.user_web_view);
        assertEquals("http://127.0.0.1:8080/chat/record.php?chatId=101&source=app", shadowOf(web).getLastLoadedUrl());
        assertEquals("huidu", web.getSettings().getUserAgentString());

        activity.findViewById(R.id.info_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileDownloadScreenOpens() {
        FileDownLoadActivity activity = Robolectric.buildActivity(FileDownLoadActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
