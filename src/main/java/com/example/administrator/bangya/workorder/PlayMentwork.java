/*
 * Shows a payment page and reports whether it was paid. onCreate calls load(false), which fetches
 * the page on a worker thread and, back on the main thread through handler, shows it with a paid
 * or unpaid label. Back, by key or goback, calls load(true), which fetches the page once more,
 * passes its paid state to done and finishes. WorkPay overrides payUrl and done to use another
 * address and result.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.api.APIddress;

/**
 * The payment page of a pay field (pay_url, money, name), shown from the server the app is pointed
 * at. Leaving the screen reads the page again and returns zhifu (the page says paid), name and money.
 */
public class PlayMentwork extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private TextView state;
    /**
     * Set on the first back press so that further presses during the final fetch start no second
     * fetch; the screen closes only when that fetch returns.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mentwork);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        webView = findViewById(R.id.webview);
        state = findViewById(R.id.state);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        load(false);
    }

    /** The page's address: the query of the field's pay_url, on the app's server. */
    protected String payUrl() {
        String payUrl = getIntent().getStringExtra("pay_url");
        // Only the part after the first '?' is kept, e.g. pay_url ".../pay?id=8&t=2" with money
        // "50" gives GONGDAN+WORKPAY+"id=8&t=2&money=50"; without a '?', "&money=50" follows
        // WORKPAY directly.
        String query = payUrl != null && payUrl.contains("?") ? payUrl.substring(payUrl.indexOf('?') + 1) : "";
        return APIddress.GONGDAN + APIddress.WORKPAY + query + "&money=" + getIntent().getStringExtra("money");
    }

    private void load(final boolean thenLeave) {
        final String url = payUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String html = InternetHelper.requestDataByGet(url);
                // Views may only be touched on the main thread, so the result is handled through
                // the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Paid means the page contains data-state="paid"; a failed fetch counts as
                        // unpaid.
                        boolean paid = html != null && html.contains("data-state=\"paid\"");
                        if (thenLeave) {
                            // When leaving, the result is set even if the fetch failed, so the
                            // caller then gets paid = false with RESULT_OK.
                            done(paid);
                            finish();
                        } else if (html == null || html.equals("") || html.equals("100")) {
                            state.setText("网络异常");
                        } else {
                            state.setText(paid ? "已支付" : "未支付");
                            // With url as the base, relative links and resources in the fetched
                            // page resolve against the pay address.
                            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (!leaving) {
            leaving = true;
            load(true);
        }
    }

    /** Hands the page's state back to the pay field. */
    protected void done(boolean paid) {
        Intent intent = new Intent();
        intent.putExtra("zhifu", paid);
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("money", getIntent().getStringExtra("money"));
        // The result reaches the caller only if setResult runs before finish, which load ensures
        // by calling done first.
        setResult(RESULT_OK, intent);
    }
}
