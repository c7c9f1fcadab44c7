package com.example.administrator.bangya.utils;

import android.os.Handler;
import android.os.Looper;

/** An asynchronous GET whose reply ("100" when the network fails) comes back on the main thread. */
public class Workget {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReturnShuJu m_ReturnShuJu;
    private volatile boolean cancelled;

    public interface ReturnShuJu {
        void shuju(String data);
    }

    public void get(final String url) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = InternetHelper.requestDataByGet(url);
                final String data = reply.equals("") ? "100" : reply;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && m_ReturnShuJu != null) m_ReturnShuJu.shuju(data);
                    }
                });
            }
        }).start();
    }

    public void setM_ReturnShuJu(ReturnShuJu returnShuJu) {
        m_ReturnShuJu = returnShuJu;
    }

    /** Drops the reply of the request under way. */
    public void enc() {
        cancelled = true;
    }
}
