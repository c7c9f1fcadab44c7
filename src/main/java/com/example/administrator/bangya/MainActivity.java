/*
 * Hosts the main tabs: apps and notices swap fragments in main_content, while setup and queue open
 * their own screens. On a fresh start with a tid extra, it opens the work-order detail screen by
 * its action. On every resume it asks the server for the visitor queue and shows its size on the
 * queue tab. From registration in onCreate until onDestroy, EventBus events update the queue and
 * notice tab labels or toast a forced logout.
 */
package com.example.administrator.bangya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.aldaza.bangwoba.activity.QueueActivity;
import com.aldaza.bangwoba.bean.ListQueueData;
import com.aldaza.bangwoba.bean.MessageFragmentEvent;
import com.aldaza.bangwoba.fragment.AllNoticeFragment;
import com.aldaza.bangwoba.global.Constant;
import com.aldaza.bangwoba.manager.HttpManager;
import com.aldaza.bangwoba.manager.RequestManager;
import com.aldaza.bangwoba.view.Bangwo8Toast;
import com.example.administrator.bangya.my.SetUp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login. A "tid" extra (a work order opened from a link or a notice)
 * opens that work order on top.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Implicit action of the work-order detail screen; setPackage limits it to this app before
     * starting.
     */
    public static final String ACTION_WORK_ORDER = "com.example.administrator.bangya.workorder.WorkOrderInfo_company";
    /**
     * Each fragment is created once per activity and reused by show, so switching tabs puts the
     * same instance back.
     */
    private final Yingyong_Fragment apps = new Yingyong_Fragment();
    private final AllNoticeFragment notices = new AllNoticeFragment();
    /**
     * The last queue size shown, passed to QueueActivity; it stays 0 until the first report.
     */
    private int queueNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_tab_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(apps);
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // itself.
        if (savedInstanceState == null) {
            show(apps);
        }
        // -1 means no work order was requested.
        int tid = getIntent().getIntExtra("tid", -1);
        // Also checked against savedInstanceState, so a rotation does not open the detail screen a
        // second time.
        if (savedInstanceState == null && tid != -1) {
            Intent intent = new Intent(ACTION_WORK_ORDER);
            intent.setPackage(getPackageName());
            intent.putExtra("tid", tid);
            startActivity(intent);
        }
        EventBus.getDefault().register(this);
        findViewById(R.id.main_tab_notice).setOnClickListener(v -> show(notices));
        findViewById(R.id.main_tab_setup).setOnClickListener(v -> startActivity(new Intent(this, SetUp.class)));
        findViewById(R.id.main_tab_queue).setOnClickListener(v -> {
            Intent intent = new Intent(this, QueueActivity.class);
            intent.putExtra("queueNumber", queueNumber);
            startActivity(intent);
        });
    }

    private void show(Fragment fragment) {
        // commit runs the swap asynchronously and adds no back-stack entry, so Back leaves the
        // activity instead of going to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }

    /** The waiting count that the IM server reports, shown on the queue tab. */
    @Override
    protected void onResume() {
        super.onResume();
        // The request goes through HttpManager.executeRequest. The count is posted back with
        // runOnUiThread before it touches the tab, and a null result leaves the label as it is.
        HttpManager.getInstance().executeRequest(() -> {
            ListQueueData data = RequestManager.getInstance().getCurrentVisitorQueenTransformToList(
                    Constant.USER_NAME, Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
            if (data != null) runOnUiThread(() -> showQueueNumber(data.getQueueList().size()));
        });
    }

    /**
     * Stores the count for the queue screen and sets the tab text to the label, a space and the
     * number, such as " 3".
     */
    private void showQueueNumber(int number) {
        queueNumber = number;
        ((TextView) findViewById(R.id.main_tab_queue)).setText(getString(R.string.im_main_tab_queue) + " " + number);
    }

    /**
     * The IM module's updates for the conversation list: the queue size, the newest notice (177),
     * and the account logged in on another device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent event) {
        // Three event types are handled; any other type is ignored.
        if (event.getEventType() == Constant.SAME_DEVICE_LOGIN) {
            Bangwo8Toast.show(this, "您的账号在其它设备登录，您被迫下线");
        } else if (event.getEventType() == Constant.NEW_VISITOR_JOIN_QUEUE) {
            // The size comes from the list carried by the event, with no new request.
            showQueueNumber(event.getQueueInfo().getQueueList().size());
        } else if (event.getEventType() == 177) {
            // A count above zero is appended to the notice label, so 4 gives the label plus " 4";
            // zero or less shows the bare label.
            int unread = event.getChatListItem().getUnReadNumber();
            ((TextView) findViewById(R.id.main_tab_notice)).setText(getString(R.string.main_tab_notice) + (unread > 0 ? " " + unread : ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, the bus no longer delivers to this destroyed activity or holds a
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
