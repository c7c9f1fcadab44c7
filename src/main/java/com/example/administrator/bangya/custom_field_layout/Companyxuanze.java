/*
 * Builds a title-and-value form row and, on tap, a dialog with a search box above a company list.
 * Each opening rebinds TwoCDatabase2 to the logged-in user and lists the cached companies at once.
 * It then asks ApplyPassphrasema for a passphrase and requests the server's company list. When
 * that reply arrives, cache rewrites the table and find reruns with the current search text. A
 * pick posts a Workordercomp event and closes the dialog; the row text changes only when settext
 * is called.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.TwoCDatabase2;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.utils.MyVolley;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.visittask.User;
import com.example.administrator.bangya.workorder.WorkSpinnerAdapter;
import com.example.administrator.bangya.workorder.Workordercomp;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.company_issue_serviceben.CompanyInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.List;

/**
 * The contact's company row: the title and the company name. A tap opens the company chooser: the
 * server's company list refreshes the local name cache (TwoCDatabase2), the search box finds
 * companies by name (Chinese text) or by pinyin initials (other text), and a pick posts
 * Workordercomp. Without network the chooser searches the cached names.
 */
public class Companyxuanze {
    private final Activity activity;
    private final String title;
    private TextView valueView;
    private AlertDialog dialog;
    private ListView listView;
    private EditText search;
    private TwoCDatabase2 database;

    /** companyid is the contact's company id as the host knows it; the contact tab passes "". */
    public Companyxuanze(Activity activity, LinearLayout linearLayout, String title, String companyName, String columnName,
                         boolean isMust, LayoutInflater layoutInflater, String companyid) {
        this.activity = activity;
        // A null title becomes "", so the hint and the starred title never show the word "null".
        this.title = title == null ? "" : title;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setMinimumHeight(Utils.dipToPixel(activity, 43));
        layout.setTag(columnName);
        TextView titleView = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Both columns take weight 1, so each gets half the row. lp1 reuses lp's 14dp margin,
        // already converted to pixels.
        lp.topMargin = lp.bottomMargin = Utils.dipToPixel(activity, 14);
        titleView.setLayoutParams(lp);
        titleView.setText(this.title);
        titleView.setTextColor(Color.parseColor("#6e6e6e"));
        titleView.setTextSize(13);
        valueView = new TextView(activity);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp1.topMargin = lp1.bottomMargin = lp.topMargin;
        valueView.setLayoutParams(lp1);
        valueView.setGravity(Gravity.RIGHT);
        valueView.setTextSize(13);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setHintTextColor(Color.parseColor("#b1b1b1"));
        valueView.setHint("请选择" + this.title);
        // The literal text "null", like null itself, shows the hint instead of a name.
        settext(companyName == null || companyName.equals("null") ? "" : companyName);
        if (isMust) {
            titleView.setText(this.title + "*");
            Utils.setTVColor(titleView.getText().toString(), '*', '*', Color.RED, titleView);
        }
        layout.addView(titleView);
        layout.addView(valueView);
        linearLayout.addView(layout);
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooser();
            }
        });
    }

    public void settext(String name) {
        valueView.setText(name);
    }

    private void openChooser() {
        // This is initialised again on every tap, so the cache always belongs to the user logged
        // in at that moment.
        TwoCDatabase2.initializeInstance(activity, LoginMessage.getInstance().username);
        database = TwoCDatabase2.getInstance();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(activity);
        search.setHint("搜索");
        search.setSingleLine(true);
        listView = new ListView(activity);
        content.addView(search);
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(activity, 360)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                find(s.toString());
            }
        });
        dialog = new AlertDialog.Builder(activity).setTitle(title).setView(content).setNegativeButton("取消", null).show();
        // Fills the list from the cache right away, before any network reply.
        find("");
        final ApplyPassphrasema applyPassphrasema = new ApplyPassphrasema();
        applyPassphrasema.apply(activity);
        // The company request is sent from this callback, after ApplyPassphrasema responds.
        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                String url = APIddress.GONGDAN + APIddress.REQUESTCOMPANYINTERFACE + "VendorID=" + LoginMessage.getInstance().companyid
                        + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&UserName=" + LoginMessage.getInstance().username;
                new MyVolley(url).setM_ReturnShuJu(new MyVolley.ReturnShuJu() {
                    @Override
                    public void shuju(String data) {
                        cache(data);
                    }
                });
            }
        });
    }

    /** Replaces the cache with the server's list ("APIResult;00;[{companyId,companyName}];"). */
    private void cache(String data) {
        // Using the last marker ignores any text that comes before the final result.
        int at = data.lastIndexOf("APIResult;");
        if (at < 0) {
            return;
        }
        String tail = data.substring(at);
        String[] split = tail.split(";");
        // Any status other than "00", or too few fields, leaves the cache unchanged.
        if (split.length < 3 || !split[1].equals("00")) {
            return;
        }
        try {
            // Skips the 13 characters of "APIResult;00;" and drops the trailing ';'. For example,
            // "APIResult;00;[{...}];" yields "[{...}]". A malformed array throws here, before the
            // table is cleared, so the old cache survives.
            JSONArray companies = new JSONArray(tail.substring(13, tail.length() - 1));
            database.delete();
            for (int i = 0; i < companies.length(); i++) {
                CompanyInfo info = JsonUtil.parser(companies.get(i).toString(), CompanyInfo.class);
                if (info == null || info.companyId == null || info.companyName == null) {
                    continue;
                }
                // A Chinese name stores its pinyin initials as nameeng. A name such as "Acme"
                // stores "Acme" unchanged.
                String nameeng = Utils.isChinese(info.companyName) ? Utils.getPinYinHeadChar(info.companyName) : info.companyName;
                if (database.selectworkcontacts(info.companyId)) {
                    database.updataworkcontacts(info.companyName, info.companyId, nameeng);
                } else {
                    database.addworkcontacts(info.companyName, info.companyId, nameeng);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reruns the current filter even after a parse error, so a search in progress keeps its
        // results.
        find(search.getText().toString());
    }

    private void find(String text) {
        final List<User> found;
        // Empty text lists every cached company.
        if (text.equals("")) {
            found = database.getworkcontactsAll();
        } else if (text.matches("[\\u4e00-\\u9fa5]+")) {
            found = database.getworkcontacts(text);
        } else {
            // Apostrophes are removed first, then the text is reduced to initials before it is
            // matched against nameeng.
            found = database.getworkcontactseng(Utils.getPinYinHeadChar(text.replace("'", "")));
        }
        // Uses User's own ordering. The list returned by the database must be mutable for the sort
        // to work.
        Collections.sort(found);
        listView.setAdapter(new WorkSpinnerAdapter(activity, found));
        // found is captured per call, so a position always indexes the list this adapter shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Workordercomp event = new Workordercomp();
                event.companyname = found.get(position).getName();
                event.companyid = found.get(position).companid;
                // Only the event carries the pick; this row's text is not updated here.
                EventBus.getDefault().post(event);
                dialog.dismiss();
            }
        });
    }
}
