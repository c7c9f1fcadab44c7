/*
 * Opens the settings screen from the main screen and logs out, then checks that the session is
 * gone from the app, the IM connection and the server. setUp logs in over HTTP and grants storage
 * permission. The test adds an XMPP login, so the logout has a live IM session to end. tearDown
 * logs XMPP out again, in case the test fails before its own logout runs.
 */
package com.example.administrator.bangya.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.aldaza.bangwoba.ImTestSupport;
import com.aldaza.bangwoba.manager.ImManager;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.bootpage.Login;
import com.example.api.APIddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Settings opened from the main screen; logout ends the session and returns to Login. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server);
        // The permission is granted before any screen is built, so screens created later see it as
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Ending the XMPP session here stops IM state from carrying over into the next test.
        ImManager.getInstance().logoutXmpp();
        server.stop();
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() throws Exception {
        ImTestSupport.loginXmpp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_setup).performClick();
        // The settings screen is built from the intent that the main screen's tab click started.
        SetUp setUp = Robolectric.buildActivity(SetUp.class, shadowOf(main).getNextStartedActivity()).setup().get();

        setUp.findViewById(R.id.logout).performClick();

        // Waits up to 5 s for the logout steps that run in the background to finish the screen.
        TestSupport.idleUntil(setUp::isFinishing, 5000);
        Intent next = shadowOf(setUp).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(ImManager.isLoginSuccess);
        Context app = RuntimeEnvironment.getApplication();
        // Both preference files are emptied, not just their login keys.
        assertTrue(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getAll().isEmpty());
        // The server no longer holds the passphrase the app was using, so the logout also ended
        // the session on the server.
        assertFalse(server.store.object("passphrases").has(APIddress.PASSPHRASEMA));
    }
}
