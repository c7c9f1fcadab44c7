package com.example.administrator.bangya.utils;

/** A GET fired at construction; the reply ("100" when the network fails) comes back on the main thread. */
public class MyVolley {
    private final Workget workget = new Workget();

    public interface ReturnShuJu {
        void shuju(String data);
    }

    public MyVolley(String url) {
        workget.get(url);
    }

    public void setM_ReturnShuJu(final ReturnShuJu returnShuJu) {
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String data) {
                returnShuJu.shuju(data);
            }
        });
    }
}
