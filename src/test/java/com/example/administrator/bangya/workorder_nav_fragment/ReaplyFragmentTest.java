/*
 * Checks the reply-history list on the detail screen of ticket 1001 against a stub server that is
 * started and logged into afresh for each test. Each test opens the screen through DetailScreen,
 * waits in history() for the history fragment, which sits inside a tab's child fragments, to fill
 * its list, and then reads its texts or clicks its entries. The offline test expands the list
 * online, closes the screen and stops the server, then reopens the screen and expects the expanded
 * state and the records to come back without the network.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldaza.bangwoba.activity.WorkOrderChatActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.workorder.Emil_Work;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.aldaza.bangwoba.global.Internet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** The reply history in the detail tab, with its call recording, chat link and mail. */
@RunWith(RobolectricTestRunner.class)
public class ReaplyFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the server stops, which per DetailScreen also clears the
        // state they share between tests.
        DetailScreen.closeAll();
        server.stop();
    }

    /** The history fragment of the open detail screen, once its records are in. */
    public static ReaplyFragment history(WorkOrderInfo_company activity) throws Exception {
        // A one-slot array, because the lambda below may only capture effectively final locals.
        final Fragment[] found = new Fragment[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // Only a ReaplyFragment whose list already has items counts, so the wait
                    // covers the records arriving and not just the fragment being attached.
                    if (c instanceof ReaplyFragment && ((RecyclerView) c.getView().findViewById(R.id.listview)).getAdapter().getItemCount() > 0) found[0] = c;
                }
            }
            return found[0] != null;
        }, 10000);
        return (ReaplyFragment) found[0];
    }

    @Test
    public void expandedHistoryShowsEveryKindOfRecordAndPlaysTheDownloadedRecording() throws Exception {
        String file = "1001-20261202-0930.wav";
        String local = Environment.getExternalStorageDirectory().getPath() + "/agent01bangya/" + file;
        // ShadowMediaPlayer can only prepare data sources registered beforehand, so both the
        // remote recording URL and its local download path get a 3000 ms entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/recordings/" + file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        ReaplyFragment fragment = history(activity);
        View root = fragment.getView();
        TextView toggle = root.findViewById(R.id.text);
        // Collapsed the toggle reads 展开 and expanded it reads 收起.
        assertEquals("展开", toggle.getText().toString());
        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        // The summary record appears after the expand, so the test waits for it before checking
        // the other lines.
        TestSupport.idleUntil(() -> DetailScreen.shows(root, "服务总结 : 模板 : 报修受理"), 5000);
        for (String line : new String[]{"张三", "lisi", "公开回复：已远程检查", "状态：处理中 → 待客户确认", "检查报告.pdf", "内部注释：客户要求下午上门",
                "呼入 : 13812345678", "通话轨迹 : IVR → 一线组 → 张三", "来自 : visitor_8841", "线索 : 打印机", "问题类型 : 网络"}) {
            // The line itself is the failure message, so a failure names the missing text.
            assertTrue(line, DetailScreen.shows(root, line));
        }
        // Expanding saves a flag in the "reap" preferences under "agent01" plus the ticket id, and
        // the offline test relies on it.
        assertTrue(activity.getSharedPreferences("reap", 0).getBoolean("agent01" + WorkOrderInfo_company.tid, false));

        DetailScreen.find(root, "邮件内容").performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Emil_Work.class.getName(), mail.getComponent().getClassName());
        assertTrue(mail.getStringExtra("html").contains("三楼打印机无法联网"));

        DetailScreen.find(root, "点击查看聊天记录").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chatUrl extra is appended to the chat host and fetched with &source=app, so the
        // assertion checks the page that URL returns.
        String page = InternetHelper.requestDataByGet(Internet.CHAT_MAIN_IP + chat.getStringExtra("chatUrl") + "&source=app");
        assertTrue(page, page.contains("显示网络未连接"));

        root.findViewById(R.id.download_call).performClick();
        Field f = ReaplyFragment.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        // The player is a private field, so it is read by reflection.
        final MediaPlayer player = (MediaPlayer) f.get(fragment);
        TestSupport.idleUntil(player::isPlaying, 10000);
        // Playback from the local path shows that the recording was downloaded first rather than
        // streamed from the server URL.
        assertEquals(DataSource.toDataSource(local), shadowOf(player).getDataSource());
        // The whole file must be on disk: 44 + 8000 * 3 = 24044 bytes.
        assertEquals(44 + 8000 * 3, new File(local).length());
    }

    @Test
    public void offlineTheCachedHistoryIsShownAsLeftExpanded() throws Exception {
        WorkOrderInfo_company activity = DetailScreen.open(1001);
        history(activity).getView().findViewById(R.id.text).performClick();
        DetailScreen.closeAll();
        // Stopping the server makes the reopen below run offline; formOnly is true there because
        // that open waits only for the form and macros.
        server.stop();
        View root = history(DetailScreen.open(1001, true)).getView();
        // Still 收起, so the expanded state saved by the first screen was restored.
        assertEquals("收起", ((TextView) root.findViewById(R.id.text)).getText().toString());
        TestSupport.idleUntil(() -> DetailScreen.shows(root, "服务总结 : 模板 : 报修受理"), 5000);
        assertTrue(DetailScreen.shows(root, "邮件内容"));
        // contains on the list needs an exact element match, where shows only needs a substring.
        List<String> all = DetailScreen.texts(root);
        assertTrue(all.toString(), all.contains("来自 : visitor_8841"));
    }
}
