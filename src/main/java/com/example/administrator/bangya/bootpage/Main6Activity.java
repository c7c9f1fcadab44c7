/*
 * Switches the app's server settings at runtime by writing shared static fields. onCreate shows
 * APIddress.ishuidu in one checkbox and, in the other, whether Internet.XMPP_SERVICE_NAME equals
 * the first service name; the current GONGDAN address becomes the edit hint. The button writes the
 * checkbox and text values back to those fields and closes the screen. Nothing is stored in
 * preferences here.
 */
package com.example.administrator.bangya.bootpage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.R;
import com.example.api.APIddress;

public class Main6Activity extends AppCompatActivity {


    @Bind(R.id.checkBox2)
    CheckBox checkBox2;
    @Bind(R.id.checkBox)
    CheckBox checkBox;
    @Bind(R.id.edit)
    EditText edit;
    @Bind(R.id.button)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main6);
        ButterKnife.bind(this);
        if (APIddress.ishuidu) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Only an exact match checks checkBox2, and any other service name leaves it unchecked.
        if (com.aldaza.bangwoba.global.Internet.XMPP_SERVICE_NAME.equals("im.service.example")) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }
        // The address is shown as a hint, not text, so saving without typing keeps it.
        edit.setHint(APIddress.GONGDAN);
    }

    @OnClick(R.id.button)
    public void onViewClicked() {
        // One checkbox sets both the APIddress and Internet flags, so the two always match after
        // saving.
        APIddress.ishuidu = checkBox.isChecked();
        com.aldaza.bangwoba.global.Internet.isPointHuidu = checkBox.isChecked();
        // Empty input leaves the addresses unchanged. Otherwise the same text becomes the
        // work-order, API base, passphrase and chat addresses.
        if (!edit.getText().toString().equals("")) {
            // Example: text "X" gives PASSPHRASE "X/osp2016/gnapi/getrand.php".
            APIddress.PASSPHRASE = edit.getText().toString() + "/osp2016/gnapi/getrand.php";
            APIddress.GONGDAN = edit.getText().toString();
            APIddress.APIBASEURL = edit.getText().toString();
            com.aldaza.bangwoba.global.Internet.CHAT_MAIN_IP = edit.getText().toString();
        }
        // Unchecked always selects the second name, so saving replaces any other service name that
        // was set.
        if (checkBox2.isChecked()) {
            com.aldaza.bangwoba.global.Internet.XMPP_SERVICE_NAME = "im.service.example";
        } else {
            com.aldaza.bangwoba.global.Internet.XMPP_SERVICE_NAME = "test2.service.example";
        }
        finish();
    }
}
