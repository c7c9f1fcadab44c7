// Stand-in for the zxing demo's scanner screen (a camera; served by no registry): a plain screen
// that receives the vendor id ("VendorID") the scan would be made for, and a back button.
package com.gym.zxingdemo.zxing.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = new TextView(this);
        text.setText("扫一扫 (" + getIntent().getStringExtra("VendorID") + ")");
        root.addView(back);
        root.addView(text);
        setContentView(root);
    }
}
