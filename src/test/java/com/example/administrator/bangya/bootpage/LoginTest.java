/*
 * Exercises the login screen against the stub server, covering both the accepted and the refused
 * credentials paths and the state each one leaves behind. typeAndLogin builds Login, fills both
 * fields and presses the button without waiting. Each test then idles the main looper until the
 * screen finishes or a toast appears. The last test logs in through TestSupport and then
 * invalidates the server-side passphrase.
 */
package com.example.administrator.bangya.bootpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.aldaza.bangwoba.global.Constant;
import com.example.administrator.bangya.Login_Service;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.TestSupport;
import com.example.administrator.bangya.equest_network.CompanyService;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns as soon as the button is clicked, because the login continues in the background.
     * Callers must wait with TestSupport.idleUntil before asserting anything.
     */
    private Login typeAndLogin(String user, String pass) {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pass);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void loginLoadsTheSessionAndOpensTheMainScreen() throws Exception {
        final Login login = typeAndLogin("agent01", "secret01");
        // Finishing the activity is the signal that every login step has completed, with up to 5 s
        // allowed.
        TestSupport.idleUntil(() -> login.isFinishing(), 5000);

        assertEquals(Login_Service.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", LoginMessage.getInstance().companyid);
        assertEquals("2001", LoginMessage.getInstance().uid);
        assertEquals("agent01", Constant.USER_NAME);
        // The raw login reply is saved as it arrived, starting with the success status 00.
        assertTrue(login.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("login", "")
                .startsWith("APIResult;00;{"));
        assertTrue(login.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("custmenu", "").contains("知识库"));
        assertTrue(CompanyService.function.contains("ticketTask"));
        assertEquals("0", Role_authority.getInstance().admin);
        // Index 1 of the province list is checked, so the list loaded at login must hold at least
        // two provinces.
        assertEquals("广东", CompanyService.provinceAndCity.getProvinces().get(1).getpName());
        // A passphrase was fetched during login and kept in APIddress.PASSPHRASEMA.
        assertFalse(APIddress.PASSPHRASEMA == null || APIddress.PASSPHRASEMA.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
        final Login login = typeAndLogin("agent01", "wrong");
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // On refusal the login reply is not saved, so the stored value stays at its empty default.
        assertEquals("", login.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("login", ""));
    }

    @Test
    public void anExpiredPassphraseFailsTheLoginChecks() throws Exception {
        TestSupport.login(server);
        synchronized (server.store) {
            // Clearing every passphrase on the server invalidates the one the app obtained at
            // login, without the app being told.
            server.store.object("passphrases").entrySet().clear();
        }
        // The function request then returns "100" instead of data.
        assertEquals("100", new com.example.administrator.bangya.request_network.GetNetWork().getFunction());
    }
}
