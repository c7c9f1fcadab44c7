package com.example.administrator.bangya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldaza.bangwoba.global.Internet;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the backend stand-in for a test, logs the app in, and waits for background work. */
public class TestSupport {

    /** The stand-in on a free port, with every server address of the app pointed at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        APIddress.GONGDAN = server.url();
        APIddress.APIBASEURL = server.url();
        APIddress.PASSPHRASE = server.url() + "/osp2016/gnapi/getrand.php";
        Internet.CHAT_MAIN_IP = server.url();
        return server;
    }

    /** Leaves the app logged in as the seeded agent01, as the Login screen does. */
    public static void login(StubServer server) {
        String reply = InternetHelper.requestDataByGet(server.url() + APIddress.LOGIN + "UserName=agent01&PassWord=secret01");
        GetNetWork.saveLogin(reply, "agent01", "secret01");
        RequsetManagerApp.getInstance().getPass();
        GetNetWork net = new GetNetWork();
        net.getFunction();
        net.getGetRoleInfo();
        net.getGetCustMenu();
        net.getMyInfo();
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    public static void idleUntil(Callable<Boolean> cond, long timeoutMs) throws Exception {
        for (long waited = 0; ; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (waited >= timeoutMs) throw new AssertionError("not within " + timeoutMs + " ms");
            Thread.sleep(10);
        }
    }
}
