/*
 * Shows a work order's reply history as a collapsible list that never scrolls on its own, one row
 * per record, each record held as a map of string fields. onCreateView copies the user's ids from
 * the userInfo preferences into LoginMessage and restores the saved expanded or collapsed state
 * for this user and ticket. It then calls getreturnjilu, which fetches the records, parses the
 * JSON array into maps, refreshes ReaplyAdatper and caches the raw text. Without a usable response
 * it reads that cache instead. The adapter renders each record's text, attachments, call and chat
 * details into a container view, and all rows share one MediaPlayer through per-position
 * WorkCallpecrd views. The ticket id lives in the static WorkOrderInfo_company.tid, which this
 * fragment saves and restores with the instance state.
 */
package com.example.administrator.bangya.workorder_nav_fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.adapter.ReturnListAdapter;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.utils.ApplyPassphrasema;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.utils.Workget;
import com.example.administrator.bangya.workorder.ReturnFile_Item;
import com.example.administrator.bangya.workorder.Returnjilu;
import com.example.administrator.bangya.workorder.Returnrecord_item;
import com.example.administrator.bangya.workorder.WorkCallpecrd;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.APIddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the reply list for the ticket in WorkOrderInfo_company.tid. It owns the
 * MediaPlayer that every call-recording row plays through, and it releases that player in
 * onDestroy.
 */
public class ReaplyFragment extends Fragment {

    private View views;

    private RecyclerView listView;
    private ReaplyAdatper adatper;
    /**
     * The same list object is handed to ReaplyAdatper and refilled in place by getreturnjilu.
     * Because of that, clearing or adding here changes what the adapter sees even before ref or
     * notifyDataSetChanged runs.
     */
    private List<Map<String,String>> list = new ArrayList<Map<String, String>>();

    private TextView textView;
    private ReturnListAdapter returnListAdapter;
    private List<Map<String,String>> liss=new ArrayList<Map<String, String>>();
    /**
     * One player for the whole fragment. It is passed to every WorkCallpecrd row, so a new
     * recording replaces whatever was loaded before, and getreturnjilu pauses it before reloading.
     */
    private MediaPlayer mediaPlayer=new MediaPlayer();
    /**
     * Builds the fragment with the three values stored in its argument Bundle under the keys rid,
     * position and name.
     */
    public static ReaplyFragment newInstance(String id,int position,String string){
        Bundle bundle = new Bundle();
        bundle.putString("rid", id);
        bundle.putInt("position", position);
        bundle.putString("name", string);
        ReaplyFragment reaplyFragment = new ReaplyFragment();
        reaplyFragment.setArguments(bundle);
        return reaplyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a recreation, the static ticket id and play flag are put back from
        // onSaveInstanceState before anything below reads WorkOrderInfo_company.tid.
        if (savedInstanceState!=null){
            WorkOrderInfo_company.tid=savedInstanceState.getInt("tid");
            ReturnListAdapter.playPause=savedInstanceState.getBoolean("play");
        }
        views=inflater.inflate(R.layout.fragment_reaply, container, false);
        // A missing preference becomes an empty string, which then goes into the request URL and
        // into the expand-state key unchanged.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        LoginMessage.getInstance().companyid = sharedPreferences.getString("agentId", "");
        LoginMessage.getInstance().uid = sharedPreferences.getString("serviceId", "");
        LoginMessage.getInstance().username = sharedPreferences.getString("userName", "");

        listView= views.findViewById(R.id.listview);
        // Vertical scrolling is turned off in the layout manager and nested scrolling is disabled,
        // so the list never scrolls by itself and its rows are laid out at full length.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        listView.setNestedScrollingEnabled(false);
        listView.setHasFixedSize(true);
        listView.setFocusable(false);
        adatper=new ReaplyAdatper(list,getActivity());
        listView.setAdapter(adatper);

        textView= views.findViewById(R.id.text);
        SharedPreferences sp = getActivity().getSharedPreferences("reap", Activity.MODE_PRIVATE);
        // The expand state is stored per user and ticket under the user name followed directly by
        // the tid. For example, user name "a" and tid 12 give the key "a12". The default is false,
        // so a ticket that has never been opened starts collapsed.
        boolean aBoolean = sp.getBoolean(LoginMessage.getInstance().username + WorkOrderInfo_company.tid, false);
        if (aBoolean){
            listView.setVisibility(View.VISIBLE);
            textView.setText("收起");
        }else {
            listView.setVisibility(View.GONE);
            textView.setText("展开");
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the direction of the toggle, so the two label strings
                // here must match the ones set in the lines above exactly.
                if (textView.getText().equals("展开")){
                    listView.setVisibility(View.VISIBLE);
                    textView.setText("收起");

                    SharedPreferences sp = getActivity().getSharedPreferences("reap", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();

                    // The key is built the same way as the one read when the view is created, so
                    // the choice is still in effect the next time this ticket is opened.
                    edit.putBoolean(LoginMessage.getInstance().username+WorkOrderInfo_company.tid,true);
                    edit.commit();
                }else {
                    listView.setVisibility(View.GONE);
                    textView.setText("展开");
                    // Collapsing also tells the adapter to call setpus on the WorkCallpecrd of the
                    // selected recording row, if a row has been selected.
                    adatper.setPus();

                    SharedPreferences sp = getActivity().getSharedPreferences("reap", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();

                    edit.putBoolean(LoginMessage.getInstance().username+WorkOrderInfo_company.tid,false);
                    edit.commit();


                }
            }
        });
        // 全部记录 opens this ticket's history on its own screen (Returnjilu).
        views.findViewById(R.id.open_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Returnjilu.class).putExtra("tId", WorkOrderInfo_company.tid + ""));
            }
        });
        // The first load starts here, after the adapter is attached, so its callback can refresh a
        // list that already exists.
        getreturnjilu();
        return views;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
    /**
     * Loads the reply records for the current ticket. A good response ("00") replaces the list and
     * refreshes the cache. A "02" response renews the passphrase and then calls this method again.
     * An empty, null or "100" response falls back to the cached copy. Any other status code leaves
     * the list as it is.
     */
    public void getreturnjilu(){
        // The player is paused before the list is rebuilt, because rebinding creates new recording
        // rows that reuse the same player.
        if (mediaPlayer!=null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        String home = APIddress.GONGDAN+APIddress.RETURNJILU + "PassPhrase="+ APIddress.PASSPHRASEMA;
        // All values are joined as plain text with no URL encoding. The ticket id comes from the
        // static field as it is at the moment of the call.
        String url = home + "&aId=" + LoginMessage.getInstance().companyid + "&sId=" + LoginMessage.getInstance().uid + "&tId=" + WorkOrderInfo_company.tid+"&UserName="+LoginMessage.getInstance().username;

        Workget workget = new Workget();

        workget.get(url);
        workget.setM_ReturnShuJu(new Workget.ReturnShuJu() {
            @Override
            public void shuju(String shuju) {

                if (shuju==null||shuju.equals("")||shuju.equals("100")){
                    // no usable response: fall back to the cached records
                    String records = MyApplication.getContext().getSharedPreferences("WorkOrderList", Activity.MODE_PRIVATE).getString("returnjilu" + WorkOrderInfo_company.tid,"");

                    // The cache holds this ticket's last successful load (one entry per ticket,
                    // shared with Returnjilu). If it is empty the user just gets a toast and the
                    // list keeps its old rows.
                    if (!records.equals("")){
                        // The list is cleared before parsing. If the JSON breaks part way, the
                        // records added before the failure stay and are still shown.
                        list.clear();
                        JSONArray jsonArray=null;
                        try {
                            jsonArray=new JSONArray(records);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object obj = jsonArray.get(i);
                                // Every array element is turned into its own object, and each
                                // value is turned into a string with toString, so nested arrays
                                // and objects such as replyLog or callInfo end up as JSON text for
                                // the adapter to parse again.
                                JSONObject jsonObj = new JSONObject(obj.toString());
                                Iterator<String> it = jsonObj.keys();
                                Map<String, String> record = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = jsonObj.get(key).toString();
                                    record.put(key, value);
                                }
                                list.add(record);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adatper.ref(list);
                        adatper.notifyDataSetChanged();
                    }else {
                        Utils.showShortToast(MyApplication.getContext(),"网络异常");
                    }
                }else {
                    // The body may carry text before the result marker, so only the part after the
                    // last "APIResult;" is kept. The status code is fields[1].
                    String[] split = shuju.split("APIResult;");
                    // Example: for a body "xyzAPIResult;00;[...];" the split keeps "00;[...];",
                    // and the prefix is added back to give "APIResult;00;[...];".
                    String result = "APIResult;" + split[split.length - 1];
                    final String[] fields = result.split("\\;");
                    // Index 13 skips "APIResult;" (10 characters) plus the two-character code and
                    // its ';'. The last character is dropped as well. In the example above, this
                    // leaves "[...]".
                    String records=result.substring(13,result.length()-1);
                    if (fields[1].equals("00")) {
                        list.clear();
                        JSONArray jsonArray=null;
                        try {
                            jsonArray=new JSONArray(records);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object obj = jsonArray.get(i);
                                JSONObject jsonObj = new JSONObject(obj.toString());
                                Iterator<String> it = jsonObj.keys();
                                Map<String, String> record = new HashMap<>();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = jsonObj.get(key).toString();
                                    record.put(key, value);
                                }
                                list.add(record);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adatper.ref(list);
                        // The adapter is notified only after the list is filled, and the cache
                        // write below happens after the UI refresh.
                        adatper.notifyDataSetChanged();

                        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("WorkOrderList", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // The cache gets the same records text parsed above (a ';' inside a
                        // record would cut a ';'-separated field short), and the offline branch
                        // parses it back as a JSON array.
                        edit.putString("returnjilu" + WorkOrderInfo_company.tid, records);
                        edit.commit();
                    }else if (fields[1].equals("02")){
                        // passphrase expired: renew it and request again
                        ApplyPassphrasema applyPassphrasema=new ApplyPassphrasema();
                        // The retry runs from the Request_returns callback. Every further "02"
                        // response starts one more renewal and retry, with no limit.
                        applyPassphrasema.apply(MyApplication.getContext());
                        applyPassphrasema.setRequest_returns(new ApplyPassphrasema.Request_returns() {
                            @Override
                            public void request(String s) {
                                getreturnjilu();
                            }
                        });
                    }

                }
            }
        });
    }




    /**
     * Turns each record map into a row. Row 0 gets the light text colours, the visible header and
     * the "down" icon, and every other row gets the dark colours. The adapter also tracks which
     * recording row is selected, so that rebinding and playback completion can update that row.
     */
    public class ReaplyAdatper extends RecyclerView.Adapter<ReaplyAdatper.ViewHolder>{

        private List<Map<String,String>> list=new ArrayList<Map<String, String>>();
        private Activity m_context;
        /**
         * Holds the position of the recording row chosen through the WorkCallpecrd callback. Until
         * one is chosen it keeps the starting value 5433, which setPus checks for so that it does
         * nothing.
         */
        private int postions=5433;
        private Map<Integer,Boolean> map=new HashMap<Integer, Boolean>();
        /**
         * Maps a row position to the recording view created for it. Each bind of a row with a
         * recording replaces the entry for that position.
         */
        private Map<Integer,WorkCallpecrd> workCallpecrdMap=new HashMap<>();
        public ReaplyAdatper(List<Map<String, String>> list, Activity acivity) {
            m_context=acivity;
            this.list = list;
        }
        public void setPus(){
            if (postions!=5433){
                workCallpecrdMap.get(postions).setpus();
            }
        }
        /**
         * Only swaps the list reference. Callers must call notifyDataSetChanged themselves, as
         * getreturnjilu does.
         */
        public void ref(List<Map<String,String>> list){
            this.list=list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.reuturnjilu_item,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Holders are never reused. Each bind adds new child views to huifukuang, so a reused
            // holder would still carry the previous record's children.
            holder.setIsRecyclable(false);
            String huifucolor;
            if (position==0){
                huifucolor="#ffffff";
                holder.rels.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.mipmap.jilu_down);
                holder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
            }else {
                huifucolor="#333333";
                holder.rels.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.jilu_nor);
                holder.huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
            }

            String realName = list.get(position).get("realName");
            // The literal text "null" is treated the same as a missing name, because the fragment
            // turns JSON null into that string. In that case sPassportName is shown.
            if (realName==null||realName.equals("")||realName.equals("null")){
                holder.textView.setText(list.get(position).get("sPassportName"));
            }else {
                holder.textView.setText(realName);
            }

            String updateTime = list.get(position).get("replyDT");
            if (updateTime == null || updateTime.equals("")) {

            } else {
                // The part before the first space goes to time and the next part goes to times. A
                // value with no time part has nothing at index 1.
                String[] split = updateTime.split(" ");
                holder.time.setText(split[0].toString());
                holder.times.setText(split[1].toString());
            }
            // replyType: 0 public reply, 2 internal note, 11 follow-up record
            String replyType = list.get(position).get("replyType");
            String description = list.get(position).get("replyMsg");

            if (description==null||description.equals("null")){
                description="";
            }



            // When replyUserType is "3", the message is shown through the link form of
            // Returnrecord_item with a fixed title, and the replyType prefixes below are skipped.
            if (list.get(position).get("replyUserType")!=null&&list.get(position).get("replyUserType").equals("3")){

                if (position==0){
                    new Returnrecord_item(m_context,holder.huifukuang,"邮件内容",description,m_context,"#ffffff");
                }else {
                    new Returnrecord_item(m_context,holder.huifukuang,"邮件内容",description,m_context,"#4794f2");
                }
            }else if (!replyType.equals("11")){
                // For any replyType other than 11: type 3 shows the text as it is, type 2 gets the
                // internal-note prefix, and every other value gets the public-reply prefix.
                if (replyType.equals("3")){
                    new Returnrecord_item(m_context,holder.huifukuang,description,huifucolor);
                }else if (replyType.equals("2")){
                    description="内部注释："+description;
                    new Returnrecord_item(m_context,holder.huifukuang,description,huifucolor);
                }else {
                    description="公开回复："+description;
                    new Returnrecord_item(m_context,holder.huifukuang,description,huifucolor);
                }

            }

            // Type 11 records get no log lines and no attachments. Only the call, chat, template
            // and summary parts further down apply to them.
            if (!replyType.equals("11")){
                //replyLog
                String replyLog = list.get(position).get("replyLog");
                JSONArray jsonlog=null;
                try {
                    if (replyLog==null){
                        replyLog="";
                    }
                    // A missing log is replaced by "", which fails to parse as a JSON array. The
                    // exception is caught, so the row simply gets no log lines. Otherwise each
                    // array element becomes one line.
                    jsonlog = new JSONArray(replyLog);
                    for (int i = 0; i < jsonlog.length(); i++) {
                        new Returnrecord_item(m_context,holder.huifukuang,jsonlog.get(i).toString(),huifucolor);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String filePaths = list.get(position).get("filePaths");
                JSONArray jsonArray=null;
                try {
                    if (filePaths==null){
                        filePaths="";
                    }
                    // Each element must hold both fileName and filePath. If either is missing, get
                    // throws, and the loop stops at that element.
                    jsonArray = new JSONArray(filePaths);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object o = jsonArray.get(i);
                        JSONObject jsonObject = new JSONObject(o.toString());
                        Object fileName = jsonObject.get("fileName");
                        Object filePath = jsonObject.get("filePath");
                        if (position==0){
                            new ReturnFile_Item(m_context,holder.huifukuang,fileName.toString(),filePath.toString(),"#ffffff");
                        }else {
                            new ReturnFile_Item(m_context,holder.huifukuang,fileName.toString(),filePath.toString(),"#4794f2");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String callInfo = list.get(position).get("callInfo");

            try {
                if (callInfo!=null&&!callInfo.equals("")) {
                    JSONObject jsonObject = new JSONObject(callInfo);

                    String direction = jsonObject.getString("direction")+" : ";
                    String fromPhone = jsonObject.getString("fromPhone");

                    if (position==0){
                        new Returnrecord_item(m_context,holder.huifukuang,direction+fromPhone,"#ffffff");
                    }else {
                        new Returnrecord_item(m_context,holder.huifukuang,direction+fromPhone,"#333333");
                    }

                    boolean visibility;
                    // A row opens its recording view as visible only when it is the currently
                    // selected row. Selecting a row stores its position and rebinds everything, so
                    // only that row is shown open.
                    if (postions == position) {
                        visibility = true;
                    } else {
                        visibility = false;
                    }
                    String recordurl1 = (String) jsonObject.get("recordurl");
                    // The recording URL arrives Base64-encoded. A view is created only when
                    // decoding gives a non-empty string.
                    String callRecordUrl = BASE64.base64Decode(recordurl1);
                    if (callRecordUrl!=null) {
                        if (!callRecordUrl.equals("")) {


                            WorkCallpecrd workCallpecrd = new WorkCallpecrd(m_context, holder.huifukuang, getLayoutInflater(), callRecordUrl, mediaPlayer, position, visibility);
                            workCallpecrdMap.put(position,workCallpecrd);
                            workCallpecrd.setButreturn(new WorkCallpecrd.Butreturn() {
                                @Override
                                public void back(int poss) {
                                    postions=poss;
                                    notifyDataSetChanged();
                                }
                            });
                            // Each bind that has a recording replaces the player's single
                            // completion listener. The last one set updates the view of whichever
                            // row is selected when playback ends.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (workCallpecrdMap!=null){
                                        workCallpecrdMap.get(postions).setView();
                                    }

                                }
                            });
                        }
                    }
                    // getString throws if any of these keys is missing. The whole call details
                    // block is then skipped, but the direction line and recording view added above
                    // stay in the row.
                    String callInfoXx = "省份 : " + jsonObject.getString("province") + "\n" +
                            "城市 : " + jsonObject.getString("city") + "\n" +
                            "标签 : " + jsonObject.getString("callLabel") + "\n" +
                            "呼叫时间 : " + jsonObject.getString("beginTime") + "\n" +
                            "接听时间 : " + jsonObject.getString("answerTime") + "\n" +
                            "结束时间 : " + jsonObject.getString("endtime") + "\n" +
                            "振铃时长 : " + jsonObject.getString("alertSec") + "\n" +
                            "通话时长 : " + jsonObject.getString("callduration") + "\n" +
                            "处理状态 : " + jsonObject.getString("status") + "\n" +
                            "处理坐席 : " + jsonObject.getString("name") + "\n" +
                            "满意度 : " + jsonObject.getString("appraise") + "\n" +
                            "挂机类型 : " + jsonObject.getString("hangType") + "\n" +
                            "通话轨迹 : " + jsonObject.getString("calltrack") + "\n"
                            ;
                    if (position==0){
                        new Returnrecord_item(m_context,holder.huifukuang,callInfoXx,"#ffffff");
                    }else {
                        new Returnrecord_item(m_context,holder.huifukuang,callInfoXx,"#333333");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String chat = list.get(position).get("chatInfo");
            try {
                if (chat!=null&&!chat.equals("")) {
                    JSONObject jsonObject = new JSONObject(chat);
                    String imacount = "来自 : "+jsonObject.getString("im_account");
                    if (position==0){
                        new Returnrecord_item(m_context,holder.huifukuang,imacount,"#ffffff");
                    }else {
                        new Returnrecord_item(m_context,holder.huifukuang,imacount,"#333333");
                    }
                    String recordUrl = jsonObject.getString("recordUrl");
                    // The chat transcript link is also Base64-decoded before it is passed to the
                    // link form of Returnrecord_item.
                    String recordurl= BASE64.base64Decode(recordUrl);
                    if (position==0){
                        new Returnrecord_item(m_context,holder.huifukuang,"点击查看聊天记录",recordurl,m_context,"#ffffff");
                    }else {
                        new Returnrecord_item(m_context,holder.huifukuang,"点击查看聊天记录",recordurl,m_context,"#4794f2");
                    }

                    String chatinfos = "IP地址 : " + jsonObject.getString("client_ip") + "\n" +
                            "IP归属地 : " + jsonObject.getString("ip_info") + "\n" +
                            "来源 : " + jsonObject.getString("clientInfo") + "\n" +
                            "开始会话时间 : " + jsonObject.getString("start_time") + "\n" +
                            "结束会话时间 : " + jsonObject.getString("end_time") + "\n" +
                            "会话持续时长 : " + jsonObject.getString("last_time") + "\n" +
                            "处理客服 : " + jsonObject.getString("realServicer") + "\n" +
                            "响应速度 : " + jsonObject.getString("wait_time") + "\n" +
                            "排队时长 : " + jsonObject.getString("queue_time") + "\n" +
                            "评价 : " + jsonObject.getString("evaluate") + "\n" +
                            "线索 : " + jsonObject.getString("clue") + "\n"
                            ;
                    if (position==0){
                        new Returnrecord_item(m_context,holder.huifukuang,chatinfos,"#ffffff");
                    }else {
                        new Returnrecord_item(m_context,holder.huifukuang,chatinfos,"#333333");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String templateName = list.get(position).get("templateName");
            if (templateName != null && !templateName.equals("")) {
                if (position==0){

                    // Both branches build the same text and differ only in colour. The trailing
                    // true selects a different Returnrecord_item constructor.
                    String templateText = "服务总结 : " + "模板 : " + templateName;
                    new Returnrecord_item(m_context, holder.huifukuang, templateText, "#ffffff", true);
                }else {
                    String templateText = "服务总结 : " + "模板 : " + templateName;
                    new Returnrecord_item(m_context, holder.huifukuang, templateText, "#333333", true);
                }

            }

            String summaryInfo = list.get(position).get("summaryInfo");
            try {
                if (summaryInfo!=null&&!summaryInfo.equals("")) {
                    JSONArray jsonArray1 = new JSONArray(summaryInfo);
                    // An empty summary array adds nothing. Otherwise each entry becomes one
                    // "columnTitle : value" line, and all lines go into a single item.
                    if (!(jsonArray1.length() <= 0)) {
                        StringBuffer stringBuffer = new StringBuffer();

                        for (int i = 0; i < jsonArray1.length(); i++) {
                            Object o = jsonArray1.get(i);
                            JSONObject jsonObject = new JSONObject(o.toString());
                            stringBuffer.append(jsonObject.getString("columnTitle") + " : " + jsonObject.getString("value") + "\n");


                        }
                        if (position==0){
                            new Returnrecord_item(m_context, holder.huifukuang, stringBuffer.toString(), "#ffffff");
                        }else {
                            new Returnrecord_item(m_context, holder.huifukuang, stringBuffer.toString(), "#333333");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The container is measured with unspecified size, and the item's view is set to that
            // height minus fixed margins. For example, with a measured height of 300px and
            // dipToPixel giving 92px and 40px, row 0 gets 300-92-40=168px and any other row gets
            // 300-40=260px.
            holder.huifukuang.measure(0,0);
            int height = holder.huifukuang.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
            if (position==0){
                layoutParams.height=height-Utils.dipToPixel(m_context,46);
            }else {
                layoutParams.height=height;
            }
            layoutParams.height=layoutParams.height-Utils.dipToPixel(m_context,20);
            holder.view.setLayoutParams(layoutParams);

        }

        @Override
        public int getItemCount() {
            // The count comes from the list reference held now, so it follows whatever list was
            // last given to ref or the constructor.
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            View view;
            TextView textView;
            TextView time;
            ImageView imageView;
            LinearLayout huifukuang;
            RelativeLayout rels;
            TextView times;

            public ViewHolder(View itemView) {
                super(itemView);
                view=itemView.findViewById(R.id.reutrn_view);
                imageView=itemView.findViewById(R.id.image);
                textView=itemView.findViewById(R.id.name);
                huifukuang=itemView.findViewById(R.id.huifukuang);
                time=itemView.findViewById(R.id.time);
                times=itemView.findViewById(R.id.times);
                rels=itemView.findViewById(R.id.rela);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is paused and released here, and the field is set to null. The null check in
        // getreturnjilu relies on that. The static play flag is reset so that other screens do not
        // see a stale playing state.
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer=null;
        ReturnListAdapter.playPause=false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the static ticket id and play flag so that onCreateView can restore them after the
        // fragment is recreated.
        outState.putInt("tid",WorkOrderInfo_company.tid);
        outState.putBoolean("play",ReturnListAdapter.playPause);

    }
}
