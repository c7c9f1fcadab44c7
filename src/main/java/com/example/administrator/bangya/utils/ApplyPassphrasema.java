package com.example.administrator.bangya.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches a new passphrase into APIddress.PASSPHRASEMA on a worker thread, then calls back on the
 * main thread. Callers set the listener after apply(), so the result waits for it. When no
 * passphrase could be had the call back gets "", so that callers reach their offline paths.
 */
public class ApplyPassphrasema {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Request_returns request_returns;
    private String passphrase;

    public interface Request_returns {
        void request(String passphrase);
    }

    public void apply(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String pass = RequsetManagerApp.getInstance().getPass();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        passphrase = pass;
                        deliver();
                    }
                });
            }
        }).start();
    }

    public void setRequest_returns(Request_returns request_returns) {
        this.request_returns = request_returns;
        deliver();
    }

    private void deliver() {
        if (passphrase != null && request_returns != null) {
            Request_returns r = request_returns;
            request_returns = null;
            r.request(passphrase);
        }
    }
}
