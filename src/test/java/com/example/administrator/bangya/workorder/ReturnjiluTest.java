package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.workorder_nav_fragment.DetailScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** W13: the reply history on its own screen, online and from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ReturnjiluTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
    }

    @After
    public void tearDown() {
        DetailScreen.closeAll();
        server.stop();
    }

    static List<String> rows(Returnjilu activity) throws Exception {
        final ListView list = activity.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(DetailScreen.texts(list.getAdapter().getView(i, null, list)).toString());
        return texts;
    }

    @Test
    public void theScreenListsTheTicketsRecordsNewestFirstAndOfflineFromTheCache() throws Exception {
        Intent intent = new Intent().putExtra("tId", "1001");
        List<String> online = rows(DetailScreen.keep(Robolectric.buildActivity(Returnjilu.class, intent).setup()).get());
        assertEquals(6, online.size());
        assertTrue(online.get(0), online.get(0).contains("公开回复：已远程检查，请重启打印机后再试") && online.get(0).contains("检查报告.pdf"));
        assertTrue(online.get(2), online.get(2).contains("呼入 : 13812345678") && online.get(2).contains("通话时长 : 3"));
        assertTrue(online.get(4), online.get(4).contains("邮件内容"));
        assertTrue(online.get(5), online.get(5).contains("服务总结 : 模板 : 报修受理") && !online.get(5).contains("创建工单"));
        server.stop();
        assertEquals(online, rows(DetailScreen.keep(Robolectric.buildActivity(Returnjilu.class, intent).setup()).get()));
    }
}
