/*
 * Shows a web chat page inside a WebView, with a progress bar that follows the page load and a
 * back control that closes the screen. onCreate builds the address from the "chatUrl" extra,
 * registers the activity with ActivityColleror2, turns JavaScript on and loads the page. onDestroy
 * removes the activity from ActivityColleror2 again, so the two calls stay paired.
 */
package com.aldaza.bangwoba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.global.Internet;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.aldaza.bangwoba.utils.FitWindowUtils;

public class WorkOrderChatActivity extends ImBaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_chat);
        FitWindowUtils.addFitWindowStatus(this, (findViewById(R.id.userinfo_status_bar_view)));
        ActivityColleror2.addActivitymain(this);
        WebView webView = findViewById(R.id.user_web_view);
        LinearLayout back_layout = findViewById(R.id.info_back);
        progressBar = findViewById(R.id.pb_progress);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the load is done and the bar is hidden; any lower value shows it again,
                // so a later navigation that starts below 100 brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        back_layout.setOnClickListener(this);
        Intent intent = getIntent();
        String chatUrl = intent.getStringExtra("chatUrl");
        // The extra is appended unchanged, and "&source=app" is joined with an ampersand, so the
        // extra must already carry a query string; a missing extra puts the text "null" into the
        // address.
        String url = Internet.CHAT_MAIN_IP + chatUrl + "&source=app";

        WebSettings settings = webView.getSettings();
        if (Internet.isPointHuidu) {
            // Replaces the whole user-agent string rather than adding to it.
            settings.setUserAgentString("huidu");
        }
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is given this listener, so any click here closes the activity.
        finish();
    }
}
