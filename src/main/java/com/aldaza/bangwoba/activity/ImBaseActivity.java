package com.aldaza.bangwoba.activity;

import android.support.v7.app.AppCompatActivity;

//IM模块页面的基类
public class ImBaseActivity extends AppCompatActivity {
}
