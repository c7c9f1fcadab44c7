/*
 * Loads a work order's reply records from the server, shows them in a list and caches each
 * successful reply per ticket id. onCreate reads the ticket id and starts the request. initView
 * ties the ListView to a ReturnListAdapter over the shared list and MediaPlayer. The request
 * callback fills that list and refreshes the adapter. A "02" status renews the passphrase and
 * repeats the request, and a missing or "100" reply falls back to the cached JSON.
 */
package com.example.administrator.bangya.workorder;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ReturnListAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.aldaza.bangwoba.utils.ActivityColleror2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a work order's reply records for the "tId" in the launching intent. It falls back to that
 * ticket's cached reply list when the request yields nothing usable. The detail screen's history
 * tab (ReaplyFragment) starts it from its 全部记录 label.
 */
public class Returnjilu extends BaseActivity implements View.OnClickListener{
    private View status_bar;
    private ListView listView;
    /**
     * Rows shown by the adapter, one map per reply record with every JSON value turned into a
     * string; this class only appends to it.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    private ReturnListAdapter returnListAdapter;
    /**
     * Given to the adapter when it is built, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String tid;
    private View goback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this); //修改状态栏字体颜色
        setContentView(R.layout.activity_returnjilu);
        ActivityColleror2.addActivitymain(this);
        // With no "tId" extra this is null, and both the URL and the cache key then carry the text
        // "null".
        tid = getIntent().getStringExtra("tId");
        // Called before super.onCreate; its callback calls returnListAdapter.ref, so initView must
        // have created the adapter before the reply arrives.
        getreturnjilu();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        status_bar =findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight(MyApplication.getContext(),status_bar);
        goback = findViewById(R.id.goback);
        listView = findViewById(R.id.listview);
        // The 2 is the same mode passed to every ref call below.
        returnListAdapter = new ReturnListAdapter(getLayoutInflater(),this,list,2,mediaPlayer);
        listView.setAdapter(returnListAdapter);
        goback.setOnClickListener(this);
    }

    private void getreturnjilu() {
        // The query string holds the stored passphrase, the logged-in user's company id, uid and
        // username, and the ticket id; the values are appended without URL encoding.
        String url = APIddress.GONGDAN+ APIddress.RETURNJILU +"PassPhrase="+ APIddress.PASSPHRASEMA+"&"+"aId="+ LoginMessage.getInstance().companyid+"&sId="
                + LoginMessage.getInstance().uid+"&tId="+tid+"&UserName="+LoginMessage.getInstance().username;
        Workget workget = new Workget();
        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String str) {
                // A null, empty or "100" reply is handled as a failed request and goes to the
                // cache branch.
                if (str !=null &&! str.equals("") && !str.equals("100")){
                    // Only the text after the last "APIResult;" is used: for "x APIResult;02;y",
                    // shuju becomes "APIResult;02;y" and ss[1] is "02". If the marker is absent,
                    // the whole reply gets the prefix.
                    String s [] = str.split("APIResult;");
                    String shuju = "APIResult;"+s[s.length-1];
                    String ss [] = shuju.split("\\;");
                    // Skips the 13 characters of "APIResult;" plus a two-character status and its
                    // ";", and drops the final character. For "APIResult;00;[{"a":"1"}];" this
                    // gives [{"a":"1"}], ss[1] is "00" and ss[2] is the same array. A reply too
                    // short for that gives "".
                    String sss = shuju.length() > 13 ? shuju.substring(13,shuju.length()-1) : "";
                    // Only "00" and "02" are acted on; any other status leaves the list and the
                    // cache unchanged.
                    if (ss[1].equals("00")){
                        try {
                            // Each element is parsed again as an object, and every value is stored
                            // via toString, so numbers and nested objects become text.
                            JSONArray jsonArray = new JSONArray(sss);
                            for(int i = 0;i<jsonArray.length();i++){
                                Object object = jsonArray.get(i);
                                JSONObject jsonObject = new JSONObject(object.toString());
                                Iterator<String> keys = jsonObject.keys();
                                Map<String,String> map = new HashMap<>();
                                while (keys.hasNext()){
                                    String key = keys.next();
                                    String value = jsonObject.get(key).toString();
                                    map.put(key,value);
                                }
                                list.add(map);
                            }

                        } catch (JSONException e) {
                            // A parse failure keeps the rows added so far; the adapter is still
                            // refreshed and sss is still cached below.
                            e.printStackTrace();
                        }
                        returnListAdapter.ref(list,2);
                        SharedPreferences sharedPreferences2 = getSharedPreferences("WorkOrderList",MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                        // One cache entry per tid, the same key ReaplyFragment uses.
                        editor2.putString("returnjilu" + tid,sss);
                        editor2.commit();
                    }else if (ss[1].equals("02")){
                        // Renews the passphrase, then repeats the whole request from its callback;
                        // this repeats for as long as the server answers "02".
                        ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
                        applyPassphrasema.apply(Returnjilu.this);
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getreturnjilu();
                            }
                        });
                    }
                }else {
                    // Reads the copy saved by the "00" branch under the same per-ticket key.
                    SharedPreferences sharedPreferences = getSharedPreferences("WorkOrderList",MODE_PRIVATE);
                    String str2 = sharedPreferences.getString("returnjilu" + tid,"");
                    if (!str2.equals("")){
                        try {
                            JSONArray jsonArray = new JSONArray(str2);
                            for(int i = 0;i<jsonArray.length();i++){
                                Object object = jsonArray.get(i);
                                JSONObject jsonObject = new JSONObject(object.toString());
                                Iterator<String> keys = jsonObject.keys();
                                Map<String,String> map = new HashMap<>();
                                while (keys.hasNext()){
                                    String key = keys.next();
                                    String value = jsonObject.get(key).toString();
                                    map.put(key,value);
                                }
                                list.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        returnListAdapter.ref(list,2);
                    }else {
                        // There is neither a usable reply nor a cached copy, so only a toast is
                        // shown.
                        Utils.showShortToast(Returnjilu.this,"网络异常");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // goback is the only view given this listener.
        if (v.getId() == R.id.goback){
            Utils.finish(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
        // The adapter holds the same player, so playback stops here; the field is set to null
        // after release.
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
        // playPause is static, so it outlives this screen and is shared by every adapter instance;
        // it is set back to false here.
        ReturnListAdapter.playPause = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the onPageEnd call in onPause so that Umeng can pair the two.
        MobclickAgent.onPageStart("工单回复记录页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("工单回复记录页面");
        MobclickAgent.onPause(this);
    }
}
