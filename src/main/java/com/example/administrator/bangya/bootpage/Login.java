/*
 * Sends the typed user name and password as a GET login request on a worker thread, then posts the
 * outcome back to the main thread through handler. A reply with a payload is saved, and then the
 * function and role requests run. The custom menu and company info are fetched only when both
 * succeed. Success sets the LoginStart flag, starts Login_Service and opens MainActivity. Any
 * failure re-enables the button and shows a toast.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.bangya.Login_Service;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** User name and password; a "00" login loads the session and opens the main screen. */
public class Login extends AppCompatActivity {
    private EditText userName, passWord;
    private Button login;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.login_username);
        passWord = findViewById(R.id.login_password);
        login = findViewById(R.id.login_button);
        // Pre-fills the last saved user name; the password field always starts empty.
        userName.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", ""));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Main6Activity.class));
            }
        });
    }

    private void login() {
        final String user = userName.getText().toString().trim();
        final String pass = passWord.getText().toString();
        // The user name is trimmed, but the password is checked and sent exactly as typed.
        if (user.equals("") || pass.equals("")) {
            Utils.showShortToast(this, getString(R.string.login_empty));
            return;
        }
        // Stays disabled until the reply is handled on the main thread, so repeated taps cannot
        // start parallel requests.
        login.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each value is URL-encoded, so characters such as & or = in a password cannot
                // split the query string.
                String reply = InternetHelper.requestDataByGet(APIddress.GONGDAN + APIddress.LOGIN + "UserName="
                        + enc(user) + "&PassWord=" + enc(pass) + "&deviceToken=" + enc(MyApplication.deviceToken));
                final String error;
                if (GetNetWork.payload(reply) != null) {
                    GetNetWork.saveLogin(reply, user, pass);
                    GetNetWork net = new GetNetWork();
                    // Any of three results counts as a network failure: an empty stored password
                    // after saveLogin, or "100" from the function call or the role call.
                    if (RequsetManagerApp.getInstance().getPass().equals("") || net.getFunction().equals("100")
                            || net.getGetRoleInfo().equals("100")) {
                        error = getString(R.string.login_network);
                    } else {
                        net.getGetCustMenu();
                        net.getMyInfo();
                        error = null;
                    }
                } else if (reply.equals("")) {
                    error = getString(R.string.login_network);
                } else {
                    // Any other reply is split on semicolons and its third field is shown. For
                    // example, "APIResult;01;Wrong password;" shows "Wrong password". A reply with
                    // fewer than three fields is shown whole.
                    String[] parts = reply.trim().split(";");
                    error = parts.length > 2 ? parts[2] : reply;
                }
                // Views may only be touched on the main looper. error is final so this runnable
                // can capture it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        login.setEnabled(true);
                        if (error != null) {
                            Utils.showShortToast(Login.this, error);
                            return;
                        }
                        // This flag is set only on success, after the worker thread has saved the
                        // session.
                        getSharedPreferences("LoginStart", MODE_PRIVATE).edit().putBoolean("login", true).apply();
                        startService(new Intent(Login.this, Login_Service.class));
                        startActivity(new Intent(Login.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this branch exists only to satisfy the
            // checked exception.
            return s;
        }
    }
}
