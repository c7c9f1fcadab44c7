/*
 * Shows an HTML mail body, passed in the "html" extra, in a WebView under a back label that closes
 * the screen; the whole layout is built in code, with no layout resource.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the content of a mail reply (extra html) from the reply history.
 */
public class Emil_Work extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText("< 邮件内容");
        back.setTextSize(17);
        back.setPadding(30, 30, 30, 30);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        WebView webView = new WebView(this);
        String html = getIntent().getStringExtra("html");
        // A missing extra is loaded as an empty string, so the WebView shows a blank page instead
        // of being handed null.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
        // MATCH_PARENT height lets the WebView fill all the space left below the back label.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }
}
