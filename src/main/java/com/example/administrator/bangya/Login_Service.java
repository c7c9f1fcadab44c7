/*
 * Each start command calls ImManager's XMPP login with the application context and only prints the
 * outcome to standard output. The service gives no binder. START_NOT_STICKY keeps the system from
 * recreating it after a kill unless it is started again.
 */
package com.example.administrator.bangya;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldaza.bangwoba.callback.OnXmppLoginListener;
import com.aldaza.bangwoba.manager.ImManager;

/** Started once the agent is logged in: keeps the session's background connections. */
public class Login_Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every onStartCommand, so each startService call calls loginXmpp again.
        ImManager.getInstance().loginXmpp(getApplicationContext(), new OnXmppLoginListener() {
            @Override
            public void onLoginSuccess() {
                System.out.println("XMPP login success");
            }

            @Override
            public void onLoginFailed() {
                System.out.println("XMPP login failed");
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
