package com.example.administrator.bangya.workorder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Copy-recipient picker. Lists the groups and users the ticket may be copied to, checks the ones
 * already in beens, and on "确定" puts the checked ones into beens (groups with cont "1", users
 * with cont "2") and sets ist; leaving any other way leaves ist false.
 */
public class Give extends AppCompatActivity {
    public static List<Bean> beens = new ArrayList<>();
    public static boolean ist;
    private final List<Bean> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give);
        ist = false;
        findViewById(R.id.give_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.give_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beens.clear();
                for (Bean bean : rows) {
                    if (bean.is) {
                        beens.add(bean);
                    }
                }
                ist = true;
                finish();
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Bean bean = rows.get(position);
                CheckBox box = new CheckBox(Give.this);
                box.setPadding(20, 30, 20, 30);
                box.setText(bean.cont.equals("1") ? bean.name + "（组）" : bean.name);
                box.setChecked(bean.is);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.is = ((CheckBox) v).isChecked();
                    }
                });
                return box;
            }
        };
        ((ListView) findViewById(R.id.give_list)).setAdapter(adapter);
        load();
    }

    private void load() {
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(this);
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                String url = APIddress.GONGDAN + APIddress.WORKCOPGIVE + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid;
                Workget workget = new Workget();
                workget.get(url);
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        if (s == null || s.equals("") || s.equals("100") || !s.contains("APIResult;")) {
                            Utils.showShortToast(MyApplication.getContext(), "网络异常");
                            return;
                        }
                        String[] segments = s.split("APIResult;");
                        String result = "APIResult;" + segments[segments.length - 1];
                        String[] split = result.split("\\;");
                        if (!split[1].equals("00")) {
                            Utils.showShortToast(MyApplication.getContext(), split.length > 2 ? split[2] : "服务器异常");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result.substring(13, result.length() - 1));
                            add(json.optJSONArray("copyGroup"), "1", "sgId", "sgName");
                            add(json.optJSONArray("copyList"), "2", "sId", "realName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** One row per entry, checked when beens already holds it. */
    private void add(JSONArray array, String cont, String idKey, String nameKey) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Bean bean = new Bean();
            bean.cont = cont;
            bean.id = o.getString(idKey);
            bean.name = o.optString(nameKey);
            if (bean.name.equals("")) {
                bean.name = o.optString("sPassportName");
            }
            for (Bean chosen : beens) {
                if (cont.equals(chosen.cont) && bean.id.equals(chosen.id)) {
                    bean.is = true;
                }
            }
            rows.add(bean);
        }
    }
}
