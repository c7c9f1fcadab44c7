/*
 * Lets the user pick one option from a JSON object passed in the "options" extra and returns the
 * chosen id and name to the caller. setinfo turns each key/value pair into a User, rebuilds the
 * AdvancedData table for this user and "Unique" name on a background thread, and shows the sorted
 * list. Typing in the search box queries that table, either by Chinese text or by pinyin head
 * letters, and clearing the box shows the full list again. Tapping a row returns id, name and
 * Unique with RESULT_OK, and the side bar jumps to the first row starting with the chosen letter.
 */
package com.example.administrator.bangya.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSpinner extends AppCompatActivity {
    @Bind(R.id.cancel)
    TextView cencal;
    @Bind(R.id.go)
    RelativeLayout go;
    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.sousuokuang)
    RelativeLayout sousuokuang;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.sousuo)
    EditText sousuo;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.return_xinjian)
    TextView returnXinjian;
    @Bind(R.id.textView5)
    TextView textView5;
    @Bind(R.id.side_bar)
    SideBar sideBar;
    @Bind(R.id.activity_company_top)
    RelativeLayout activityCompanyTop;
    @Bind(R.id.status_bar)
    RelativeLayout statusBar;
    @Bind(R.id.fangdajing)
    LinearLayout fangdajing;

    private WorkSpinnerAdapter adapter;
    private List<User> list = new ArrayList<User>();

    private AdvancedData databaseManger;
    private InputMethodManager imm;

    private String options;
    private String title;
    private String advancedname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is styled before super.onCreate and the layout are set.
        StatusBarUtil.transparencyBar(WorkSpinner.this);
        StatusBarUtil.StatusBarLightMode(WorkSpinner.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_spinner);
        // ButterKnife fills the annotated fields; the findViewById calls that follow look up the
        // same ids and so return the same views.
        ButterKnife.bind(this);
        statusBar = findViewById(R.id.status_bar);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), statusBar);
        options = getIntent().getStringExtra("options");
        advancedname = getIntent().getStringExtra("Unique");
        title = getIntent().getStringExtra("title");
        // initializeInstance must run before getInstance, because the database is opened per user
        // name and per "Unique" extra.
        AdvancedData.initializeInstance(WorkSpinner.this, LoginMessage.getInstance().username, advancedname);
        databaseManger = AdvancedData.getInstance();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fangdajing = findViewById(R.id.fangdajing);
        cencal = findViewById(R.id.cancel);

        // This listener is replaced by the one set further down, since a view keeps only one click
        // listener.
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
                // Text made only of characters in U+4E00–U+9FA5 is searched as written. Any other
                // text has its apostrophes removed, is turned into pinyin head letters and is
                // searched through getworkserviceeng. An empty box shows the full list again.
                if (!s.toString().equals("")) {
                    cencal.setVisibility(View.VISIBLE);
                    if (s.toString().matches("[\\u4e00-\\u9fa5]+")) {
                        initData(databaseManger.getworkservice(s.toString()));

                    } else {
                        String result = Utils.getPinYinHeadChar(s.toString().replace("'", ""));
                        initData(databaseManger.getworkserviceeng(result));
                    }


                } else {
                    initData(list);
                }

            }
        });

        setinfo();
        // Tapping the field enters search mode: the cancel button shows and the magnifier is
        // hidden.
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cencal.setVisibility(View.VISIBLE);
                sousuo.setHint("搜索");
                fangdajing.setVisibility(View.GONE);
            }
        });
        // Clearing the text fires afterTextChanged with "", which restores the full list; the
        // keyboard is then hidden and the magnifier comes back.
        cencal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sousuo.setText("");
                sousuo.setHint("");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                cencal.setVisibility(View.INVISIBLE);
                fangdajing.setVisibility(View.VISIBLE);
            }
        });
        bar();

    }

    /**
     * A JSON parse error is only logged, so the list keeps whatever entries were added before the
     * error and may be empty.
     */
    public void setinfo() {
        try {
            JSONObject object = new JSONObject(options);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String s = object.get(key).toString();
                User user = new User(s, key, "1", "", "", "");
                list.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebuilds the table on a background thread: old rows are deleted, then each option is
        // stored with pinyin head letters for Chinese names, or with the name itself otherwise,
        // always with type "2". It reads a copy, because initData sorts list in place at the same
        // time.
        final List<User> users = new ArrayList<User>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                databaseManger.delete();
                for (int i = 0; i < users.size(); i++) {
                    // One line per stored row is printed to standard output.
                    System.out.println("第" + i + "次");
                    String id = users.get(i).companid;
                    String name = users.get(i).getName();
                    if (Utils.isChinese(name)) {
                        String result = Utils.getPinYinHeadChar(name);
                        databaseManger.addworkservice(name, id, result, "2");
                    } else {
                        databaseManger.addworkservice(name, id, name, "2");

                    }
                }
            }
        }).start();

        // The full list is shown while the background insert may still be running, so early
        // searches can miss rows.
        initData(list);
    }

    /**
     * The given list is sorted in place, and the new adapter and click listener are both built on
     * it. Row positions therefore map straight to the list currently shown, whether that is the
     * full list or a search result.
     */
    private void initData(final List<User> list) {
        Collections.sort(list);
        adapter = new WorkSpinnerAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The returned "id" is the User's companid, which setinfo took from the JSON key.
                intent.putExtra("id", list.get(i).companid);
                intent.putExtra("name", list.get(i).getName());
                intent.putExtra("Unique", advancedname);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Letter selection uses the current adapter, so after a search it jumps within the search
     * results.
     */
    public void bar() {
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {

            @Override
            public void onSelectStr(int index, String selectStr) {
                // The list shown (all options or the search result) is scanned in its sorted order
                // and the first entry whose first letter matches wins. With no match, the position
                // is left unchanged.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (selectStr.equalsIgnoreCase(adapter.getItem(i).getFirstLetter())) {
                        listView.setSelection(i); // 选择到首字母出现的位置
                        return;
                    }
                }
            }
        });


    }

    /**
     * Finishing without setResult gives the caller RESULT_CANCELED.
     */
    @OnClick(R.id.return_xinjian)
    public void onViewClicked() {
        finish();
    }


}
