package com.example.administrator.bangya.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.api.APIddress;

/**
 * Fetches a new passphrase into APIddress.PASSPHRASEMA on a worker thread, then calls back on the
 * main thread. Callers set the listener after apply(), so the result waits for it. When the server
 * can't be reached it calls back with the passphrase it had, so the caller's request fails as
 * offline and shows its cache; when the server refuses the account it doesn't call back.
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
                String fresh = RequsetManagerApp.getInstance().getPass();
                if (RequsetManagerApp.getInstance().passRefused) return;
                final String pass = fresh.equals("") ? String.valueOf(APIddress.PASSPHRASEMA) : fresh;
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
