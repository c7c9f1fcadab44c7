/*
 * Holds the assignee picker and the request helpers that other screens in this package use.
 * onCreate builds the list, and load fetches the service groups through fetchList, flattening each
 * group and its users into rows; a tap writes the row's id and name to the static serid and
 * sername, sets isser and closes. fetchList and postForm both renew the passphrase through
 * ApplyPassphrasema, build the address with url, and read the reply's last "APIResult;" part,
 * whose second ';'-field is the status code. fetchList passes on the payload after "00"; postForm
 * closes the calling activity on "00" and posts again after "02".
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.InternetHelper;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Assignee picker. Lists the service groups, each followed by its users. Tapping a group assigns
 * the ticket to the group (serid "groupId/"), tapping a user to that user in the group
 * (serid "groupId/userId"); sername is the name shown, isser tells the caller a pick was made.
 */
public class Workservice extends AppCompatActivity {
    /**
     * Static results that the screen which opened the picker reads once it closes.
     */
    public static boolean isser;
    public static String sername;
    public static String serid;
    /** One entry per row: {id, name, isGroup}. */
    private final List<String[]> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workservice);
        findViewById(R.id.workservice_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                String[] row = rows.get(position);
                TextView text = new TextView(Workservice.this);
                // The third element only marks groups, so any non-null value means a group row:
                // larger, darker and less indented than its users.
                boolean group = row[2] != null;
                text.setText(row[1]);
                text.setTextSize(group ? 16 : 15);
                text.setTextColor(Color.parseColor(group ? "#333333" : "#666666"));
                // Users are indented 80 against 30 so they read as members of the group above.
                text.setPadding(group ? 30 : 80, 30, 30, 30);
                return text;
            }
        };
        ListView listView = findViewById(R.id.workservice_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serid = rows.get(position)[0];
                sername = rows.get(position)[1];
                isser = true;
                finish();
            }
        });
        load();
    }

    private void load() {
        fetchList(APIddress.GETWORKORDERSERVICE, new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                try {
                    JSONArray groups = new JSONArray(payload);
                    for (int i = 0; i < groups.length(); i++) {
                        JSONObject group = groups.getJSONObject(i);
                        String gid = group.getString("sgId");
                        // Each group row comes right before its users, e.g. group sgId 3 with user
                        // sId 9 gives ids "3/" and "3/9"; a group's id keeps the trailing slash.
                        rows.add(new String[]{gid + "/", group.getString("sgName"), "group"});
                        JSONArray users = group.optJSONArray("users");
                        // A group without a users array yields only its own row.
                        for (int j = 0; users != null && j < users.length(); j++) {
                            JSONObject user = users.getJSONObject(j);
                            String name = user.optString("realName");
                            if (name.equals("")) {
                                name = user.optString("sPassportName");
                            }
                            rows.add(new String[]{gid + "/" + user.getString("sId"), name, null});
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after a JSONException too, so the rows parsed before it are shown.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches a list of the logged-in agent's vendor from the path (its own parameters, if any, each
     * ending in '&') with a new passphrase, and hands
     * the payload of a "00" reply on; otherwise shows why there is none.
     */
    static void fetchList(final String path, final Workget.ReturnShuJu onPayload) {
        // The GET starts only in the callback ApplyPassphrasema fires, so each fetch waits for the
        // passphrase request.
        ApplyPassphrasema passphrasema = new ApplyPassphrasema();
        passphrasema.apply(MyApplication.getContext());
        passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
            @Override
            public void request(String s) {
                Workget workget = new Workget();
                workget.get(url(path));
                workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
                    @Override
                    public void shuju(String s) {
                        // Null, empty, "100" or a body without the "APIResult;" marker all count
                        // as a network failure and never reach onPayload.
                        if (s == null || s.equals("") || s.equals("100") || !s.contains("APIResult;")) {
                            Utils.showShortToast(MyApplication.getContext(), "网络异常");
                            return;
                        }
                        // Only the text after the last marker is used, e.g. "…APIResult;00;[1,2]."
                        // gives result "APIResult;00;[1,2].", fields "APIResult", "00", "[1,2].",
                        // and payload "[1,2]".
                        String[] segments = s.split("APIResult;");
                        String result = "APIResult;" + segments[segments.length - 1];
                        String[] split = result.split("\\;");
                        // Any status other than "00" shows the third field as the message, or
                        // 服务器异常 when there is no third field.
                        if (!split[1].equals("00")) {
                            Utils.showShortToast(MyApplication.getContext(), split.length > 2 ? split[2] : "服务器异常");
                            return;
                        }
                        // 13 is the length of "APIResult;00;", so the payload is everything after
                        // the status field minus the last character, even when it contains ';'.
                        onPayload.shuju(result.substring(13, result.length() - 1));
                    }
                });
            }
        });
    }

    /** The path (its own parameters, if any, each ending in '&') with the agent's credentials. */
    private static String url(String path) {
        // The address is rebuilt on every call, so each request, retries included, uses the
        // current LoginMessage values and APIddress.PASSPHRASEMA.
        return APIddress.GONGDAN + path + "UserName=" + LoginMessage.getInstance().username + "&PassPhrase=" + APIddress.PASSPHRASEMA + "&VendorID=" + LoginMessage.getInstance().companyid + "&SupportID=" + LoginMessage.getInstance().uid;
    }

    /**
     * Posts a form's JSON body to the path (as fetchList takes it) and shows the server's answer;
     * "00" closes the activity, "02" renews the passphrase and posts again.
     */
    static void postForm(final Activity activity, final String path, final String body) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The post runs off the main thread; onPostExecute then handles the reply on the
                // main thread, where toasts and finish are allowed.
                return InternetHelper.requestDataByPostGBK(url(path), body);
            }

            @Override
            protected void onPostExecute(String s) {
                // The reply is parsed the same way fetchList parses it: the last "APIResult;"
                // part, split on ';', with the status in the second field.
                if (s.equals("") || !s.contains("APIResult;")) {
                    Utils.showShortToast(MyApplication.getContext(), "网络异常");
                    return;
                }
                String[] segments = s.split("APIResult;");
                String[] split = ("APIResult;" + segments[segments.length - 1]).split("\\;");
                // On "02" no toast is shown: a new passphrase is requested and the same path and
                // body are posted again from its callback.
                if (split[1].equals("02")) {
                    ApplyPassphrasema passphrasema = new ApplyPassphrasema();
                    passphrasema.apply(MyApplication.getContext());
                    passphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                        @Override
                        public void request(String s) {
                            postForm(activity, path, body);
                        }
                    });
                    return;
                }
                // The server's message, or 服务器异常, is shown for every status but "02", and "00"
                // also closes the calling activity.
                Utils.showShortToast(MyApplication.getContext(), split.length > 2 ? split[2] : "服务器异常");
                if (split[1].equals("00")) {
                    activity.finish();
                }
            }
        }.execute();
    }
}
