package com.example.administrator.bangya;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started once the agent is logged in: keeps the session's background connections. */
public class Login_Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
