/*
 * Shows a searchable, letter-indexed list of options for multi-selection and returns the chosen
 * ids and names to the caller. onCreate reads the options map, the preselected ids and the title
 * from the launching Intent. setinfo then turns the options into User rows, refills the search
 * table on a worker thread and shows the rows through initData. Typing in the search box swaps the
 * adapter for database query results, while every adapter is handed the same ids list, so choices
 * made in search results and in the full list feed one set. The confirm button packs ids and names
 * into a result Intent and finishes.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.AdvancedData;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.SideBar;
import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedCheckBoxActivity extends BaseActivity {
    private View status_bar;
    private View goback;
    private View fangdajing;
    private View sousuokuang;
    private EditText sousuo;
    private ListView listView;
    private TextView textViewtiele;
    private TextView queding;
    private TextView cencal;
    private SideBar sideBar;
    private String options;
    private AdvancedData databaseManger;
    private InputMethodManager imm;
    /**
     * All options parsed from the options extra; initData sorts it in place, and the confirm
     * button reads it again to build the result names.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Ids currently chosen, seeded from the string extra and passed to each adapter, which reports
     * ticks back through Butreturn.
     */
    private List<String> ids = new ArrayList<>();
    private String advancedname;
    private AdvancedAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_check_box);
        options=getIntent().getStringExtra("options");
        advancedname=getIntent().getStringExtra("advancedname");
        // The data helper must be initialised with the user name and advancedname before
        // getInstance is called, since the searches and the background rebuild all go through this
        // instance.
        AdvancedData.initializeInstance(this, LoginMessage.getInstance().username,advancedname);
        databaseManger = AdvancedData.getInstance();
        status_bar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), status_bar);
        listView = findViewById(R.id.listView);
        textViewtiele = findViewById(R.id.textView5);
        sideBar = findViewById(R.id.side_bar);
        textViewtiele.setText(getIntent().getStringExtra("title"));
        goback = findViewById(R.id.go);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The string extra is a JSON array of preselected ids, each kept as its string form, so
        // [3,"7"] gives "3" and "7". If the text does not parse, the constructor throws before any
        // id is added and ids stays empty.
        String stringExtra = getIntent().getStringExtra("string");
        try {
            JSONArray jsonArray = new JSONArray(stringExtra);
            for (int i=0;i<jsonArray.length();i++){
                ids.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queding = findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // value is the ids joined by commas with no trailing comma, so [4, 9] gives "4,9"
                // and an empty ids gives an empty string.
                StringBuffer sb = new StringBuffer();
                for (int i=0;i<ids.size();i++) {
                        if (i==ids.size()-1){
                            sb.append( ids.get(i));
                        }else {
                            sb.append( ids.get(i));
                            sb.append(",");
                        }
                }
                // Names follow the sorted order of list, not the order of selection, and each ends
                // with a newline; an id present twice in ids adds its name twice.
                StringBuffer brand = new StringBuffer();
                for (int i=0;i<list.size();i++) {
                    for (int j=0;j<ids.size();j++) {
                        if (list.get(i).companid.equals(ids.get(j))){
                            brand.append( list.get(i).getName());
                            brand.append("\n");
                        }
                    }
                }
                intent.putExtra("value", sb.toString());
                intent.putExtra("string", brand.toString());
                intent.putExtra("advancedname", advancedname);
                AdvancedCheckBoxActivity.this.setResult(RESULT_OK, intent);
                AdvancedCheckBoxActivity.this.finish();
            }
        });
        fangdajing = findViewById(R.id.fangdajing);
        cencal = findViewById(R.id.cancel);
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
            }
        });
        sousuo = findViewById(R.id.sousuo);
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box, including through the cancel button's setText, brings back the
                // full list.
                if(!s.toString().equals("")){
                    cencal.setVisibility(View.VISIBLE);
                    // Text made only of CJK ideographs is looked up by name. Anything else, such
                    // as "hs" or mixed text, has its apostrophes dropped, is reduced to pinyin
                    // initials and is matched against the stored initials.
                    if(s.toString().matches("[\\u4e00-\\u9fa5]+")){
                        initData(databaseManger.getworkservice(s.toString()));
                    }else{
                        String pinyin = Utils.getPinYinHeadChar(s.toString().replace("'",""));
                        initData(databaseManger.getworkserviceeng(pinyin));
                    }
                }else{
                    initData(list);
                }
            }
        });
        // setinfo builds the first adapter and setnub labels the confirm button, so both must run
        // after listView and queding have been found.
        setinfo();
        setnub();
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Cancelling clears the query, which through afterTextChanged restores the full list, then
        // hides the keyboard and shows the magnifier icon again.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        // bar reads adapter only when a letter is picked, so it always uses whichever adapter
        // initData set last.
        bar();
    }
    public void setinfo(){
        try {
            // options is a JSON object mapping id to display name, so {"12":"Red"} becomes one
            // User named Red with companid 12. If the text does not parse, no User is added and
            // list stays empty.
            JSONObject jsonObject = new JSONObject(options);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String id = (String) iterator.next();
                String name = jsonObject.get(id).toString();
                list.add(new User(name, id,"1","","",""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This thread rebuilds the search table on a background thread. It stores pinyin initials
        // for Chinese names and the plain name otherwise, which matches the two lookups in
        // afterTextChanged. The searches only find entries that have been written by then. It
        // reads a copy, because initData sorts list in place at the same time.
        final List<User> users = new ArrayList<>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                databaseManger.delete();
                for (int i=0;i<users.size();i++) {
                    System.out.println("第"+i+"次");
                    String companid = users.get(i).companid;
                    String name = users.get(i).getName();
                    if (Utils.isChinese(name)) {
                        String substring = Utils.getPinYinHeadChar(name);
                        databaseManger.addworkservice(name,companid,substring,"2");
                    }else {
                        databaseManger.addworkservice(name,companid,name,"2");
                    }
                }
            }
        }).start();
        // The full list is shown at once, without waiting for the background thread to finish.
        initData(list);
    }
    private void initData(List<User> dataList) {
        // Sorting works in place on the caller's list, so both the full list and search results
        // are ordered before display and before the letter lookup in bar.
        Collections.sort(dataList);
        // A new adapter is built on every call, each given the same ids list, so the count and the
        // result reflect ticks from every view.
        adapter=new AdvancedAdapter(AdvancedCheckBoxActivity.this,dataList,1,true,ids);
        listView.setAdapter(adapter);
        adapter.setButreturn(new AdvancedAdapter.Butreturn() {
            @Override
            public void back(String user_id,String user_name, int position, boolean flag, String ExTime) {
                // remove(Object) drops only the first matching id; both branches relabel the
                // confirm button afterwards.
                if (flag){
                    ids.add(user_id);
                    setnub();
                }else {
                    ids.remove(user_id);
                    setnub();
                }
            }
        });
    }
    public void setnub(){
        // Three chosen ids, for example, give 确定(3), while none gives plain 确定.
        if (ids.size()==0){
            queding.setText("确定");
        }else {
            queding.setText("确定(" + ids.size() + ")");
        }
    }
    @Override
    protected void initView() {

    }
    public void bar(){
        sideBar.setOnStrSelectCallBack(new  SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // This jumps to the first entry of the list shown (the full sorted list or the
                // search result) whose first letter matches.
                for(int i=0;i<adapter.getCount();i++){
                    // The first match wins; if no row starts with the picked letter, the list
                    // stays where it is.
                    if(selectStr.equalsIgnoreCase(adapter.getItem(i).getFirstLetter())){
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }
}
