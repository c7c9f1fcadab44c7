/*
 * Checks the server-address screen: on confirm, a typed address replaces every server address the
 * app uses, while an empty field leaves them untouched. Before each check the addresses are set to
 * an unreachable host, so any change made by the screen shows up. The test ends by fetching a
 * passphrase with saved credentials.
 */
package com.example.administrator.bangya.bootpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.aldaza.bangwoba.global.Internet;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.api.APIddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Main6ActivityTest {

    @Test
    public void theTypedServerTakesEveryAddressAndAnEmptyFieldKeepsThem() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            // The .invalid host can never resolve, so a request still using these values could not
            // reach the stub server.
            APIddress.GONGDAN = APIddress.APIBASEURL = Internet.CHAT_MAIN_IP = "http://old.invalid";
            APIddress.PASSPHRASE = "http://old.invalid/osp2016/gnapi/getrand.php";

            Main6Activity empty = Robolectric.buildActivity(Main6Activity.class).setup().get();
            // Confirming with an empty field still closes the screen.
            empty.findViewById(R.id.button).performClick();
            assertEquals("http://old.invalid", APIddress.GONGDAN);
            assertEquals("http://old.invalid/osp2016/gnapi/getrand.php", APIddress.PASSPHRASE);
            assertTrue(empty.isFinishing());

            Main6Activity activity = Robolectric.buildActivity(Main6Activity.class).setup().get();
            ((EditText) activity.findViewById(R.id.edit)).setText(server.url());
            activity.findViewById(R.id.button).performClick();
            assertEquals(server.url(), APIddress.GONGDAN);
            assertEquals(server.url(), APIddress.APIBASEURL);
            assertEquals(server.url(), Internet.CHAT_MAIN_IP);
            // the first request after the switch gets its passphrase from the new server
            activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                    .putString("userName", "agent01").putString("passWord", "secret01").commit();
            // getPass reads the userInfo credentials saved just above and returns a non-empty
            // passphrase, which shows that PASSPHRASE now points at the stub server as well.
            assertTrue(RequsetManagerApp.getInstance().getPass().length() > 0);
        } finally {
            // The test has no @After method, so the server is stopped in finally even when an
            // assertion fails.
            server.stop();
        }
    }
}
