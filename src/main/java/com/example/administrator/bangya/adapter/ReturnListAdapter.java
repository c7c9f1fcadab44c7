/*
 * Renders a record history as ListView rows. Every row is inflated fresh, and row 0 gets a
 * highlighted style with its own icon, background and white text. Fields from each row's map are
 * turned into child items appended to the row's huifukuang container: reply text, reply log, file
 * attachments, call details with an optional recording player, a template name and summary fields.
 * One MediaPlayer is shared by all rows. postions holds the row whose recording is playing; the
 * player callback changes it and redraws the list. Each row's measured height finally sets the
 * height of its reutrn_view.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.ReturnFile_Item;
import com.example.administrator.bangya.workorder.Returnrecord_item;
import com.example.administrator.bangya.workorder.WorkCallpecrd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnListAdapter extends BaseAdapter {
    private LayoutInflater m_layoutinflater;
    private Activity m_context;
    private Map<Integer,Object> isSelected=new HashMap<>() ;
    /**
     * Filled in getView with the recording widget for each row that has one. The completion
     * listener uses it to reset the widget of the playing row.
     */
    private Map<Integer,WorkCallpecrd> workCallpecrdMap = new HashMap<>();
    private List<Map<String, String>> list = new ArrayList<>();
    private int count = 1 ;
    /**
     * Compared with each row's position to pass playing=true to that row's recording widget. It
     * changes only through the Butreturn callback.
     */
    private int postions = 5433;
    private MediaPlayer mediaPlayer ;
    public static boolean playPause ;
    public static int playbackpro ;
    public ReturnListAdapter(LayoutInflater layoutInflater, Activity m_context, List<Map<String, String>> list, int count,MediaPlayer mediaPlayer) {
        this.mediaPlayer=mediaPlayer;
        this.list = list;
        this.count = count;
        this.m_layoutinflater=layoutInflater;
        this.m_context=m_context;
    }

    /**
     * Replaces the data and count, then redraws every visible row.
     */
    public void ref(List<Map<String, String>> list, int count){
        this.count = count ;
        this.list = list ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call instead of reusing view, so items appended for one
        // position never carry over to another.
        View view1=m_layoutinflater.inflate(R.layout.reuturnjilu_item,null);
        View returnView = view1.findViewById(R.id.reutrn_view);
        ImageView image = view1.findViewById(R.id.image);
        TextView textView=view1.findViewById(R.id.name);
        LinearLayout huifukuang = view1.findViewById(R.id.huifukuang);
        TextView time = view1.findViewById(R.id.time);
        TextView times = view1.findViewById(R.id.times);
        RelativeLayout rela = view1.findViewById(R.id.rela);
        String color="#333333";
        // Row 0 is the highlighted entry. Every other row uses the normal icon and background and
        // hides rela.
        if (position != 0) {
            rela.setVisibility(View.GONE);
            image.setImageResource(R.mipmap.jilu_nor);
            huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.guoqushurukuang));
            color = "#333333";
        } else {
            rela.setVisibility(View.VISIBLE);
            image.setImageResource(R.mipmap.jilu_down);
            huifukuang.setBackground(m_context.getResources().getDrawable(R.drawable.huifujiluduihuakuang));
            color = "#ffffff";
        }

        String realName = list.get(position).get("realName");
        // realName is used unless it is null, empty or the literal text "null"; otherwise
        // sPassportName is shown.
        if ((realName != null && !"".equals(realName)) && !realName.equals("null")) {
            textView.setText(realName);
        } else {
            String oname = list.get(position).get("sPassportName");
            textView.setText(oname);
        }
        String replyDT = list.get(position).get("replyDT");
        if (replyDT!=null&&!replyDT.equals("")) {
            // Expects a date part and a time part separated by a space. For "A B", time shows "A"
            // and times shows "B". A value without a space leaves s with one element, so s[1]
            // throws.
            String[] s = replyDT.split(" ");
            time.setText(s[0].toString());
            times.setText(s[1].toString());
        }

        // replyType is dereferenced below on every row that reaches it, so it must be present in
        // each map.
        final String replyType = list.get(position).get("replyType");
        String replyMsg = list.get(position).get("replyMsg");
        if (replyMsg == null||replyMsg.equals("null")) {
            replyMsg = "";
        }

        // When replyUserType is "3", the message is shown as email content whatever replyType is.
        // Otherwise replyType "11" adds no text, "3" shows the raw message, "2" adds the
        // internal-note prefix and any other value adds the public-reply prefix.
        if (list.get(position).get("replyUserType")!=null&&list.get(position).get("replyUserType").equals("3")) {
            if (position == 0) {
                new Returnrecord_item(m_context, huifukuang, "邮件内容", replyMsg,m_context,"#ffffff");
            } else {
                new Returnrecord_item(m_context, huifukuang, "邮件内容", replyMsg,m_context,"#4794f2");
            }
        } else {
            if (!replyType.equals("11")) {

                if (replyType.equals("3")) {
                    new Returnrecord_item(m_context,huifukuang,replyMsg,color);
                } else if (replyType.equals("2")) {
                    String zishu = "内部注释：" + replyMsg;
                    new Returnrecord_item(m_context,huifukuang,zishu,color);
                } else {
                    String zishu = "公开回复：" + replyMsg;
                    new Returnrecord_item(m_context,huifukuang,zishu,color);
                }
            }
        }

        // Rows with replyType "11" skip the reply log and attachments, but call info, template and
        // summary are still processed below.
        if (!replyType.equals("11")) {
            String replyLog = list.get(position).get("replyLog");
            if (replyLog==null){
                replyLog="";
            }
            try {
                // An empty replyLog is not valid JSON, so it throws and is caught, and no log
                // items are added. Each array element becomes its own item.
                JSONArray jsonArray = new JSONArray(replyLog);
                for (int i=0; i<jsonArray.length(); i++) {
                    new Returnrecord_item(m_context,huifukuang,jsonArray.get(i).toString(),color);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String filePaths = list.get(position).get("filePaths");
            try {
                if (filePaths==null){
                    filePaths ="";
                }
                // Each element must be an object with fileName and filePath. A missing key throws
                // and stops the remaining attachments.
                JSONArray jsonArray = new JSONArray(filePaths);
                for (int i=0; i<jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    JSONObject jsonObject = new JSONObject(object.toString());
                    Object filename = jsonObject.get("fileName");
                    Object urlPath = jsonObject.get("filePath");
                    if (position == 0) {
                        new ReturnFile_Item(m_context, huifukuang,filename.toString(),urlPath.toString(),"#ffffff");
                    } else {
                        new ReturnFile_Item(m_context, huifukuang,filename.toString(),urlPath.toString(),"#4794f2");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String callInfo = list.get(position).get("callInfo");
        if (callInfo != null && !callInfo.equals("")) {
            try {
                // Both direction and fromPhone must be present, or the whole call block is
                // skipped, including the details text.
                JSONObject jsonObject = new JSONObject(callInfo);
                String lexing = jsonObject.getString("direction");
                String lexin = lexing + " : " + jsonObject.getString("fromPhone");
                if (position == 0) {
                    new Returnrecord_item(m_context, huifukuang, lexin, "#ffffff");
                } else {
                    new Returnrecord_item(m_context, huifukuang, lexin, "#333333");
                }
                Object object =  jsonObject.get("recordurl");
                boolean playing = false ;
                if (postions==position){
                    playing = true ;
                }
                // The recording URL is stored Base64-encoded. A player widget is added only when
                // the decoded result is non-empty.
                String base64turl = BASE64.base64Decode((String) object);
                if (base64turl != null && !base64turl.equals("")) {
                    WorkCallpecrd workCallpecrd = new WorkCallpecrd(m_context,huifukuang,m_layoutinflater,base64turl,mediaPlayer,position,playing);
                    workCallpecrdMap.put(position,workCallpecrd);
                    // When a widget reports a position, that row becomes the playing one and the
                    // whole list redraws, so each row recomputes its playing flag.
                    workCallpecrd.setButreturn(new WorkCallpecrd.Butreturn() {
                        @Override
                        public void back(int positions) {
                            postions = positions ;
                            notifyDataSetChanged();
                        }
                    });
                    // The shared player keeps only the listener set by the most recently rendered
                    // row with a recording. It relies on workCallpecrdMap holding an entry for
                    // postions when playback ends.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            workCallpecrdMap.get(postions).setView();
                        }
                    });
                }

                // Any missing key here throws JSONException and drops the whole details text. The
                // direction line and player added above stay in place.
                String shengs = "省份 : " + jsonObject.getString("province") + "\n";
                String cces = "城市 : " + jsonObject.getString("city") + "\n";
                String bqianssss = "标签 : " + jsonObject.getString("callLabel") + "\n";
                String hjshijians = "呼叫时间 : " + jsonObject.getString("beginTime") + "\n";
                String jiesht = "接听时间 : " + jsonObject.getString("answerTime") + "\n";
                String jieshus = "结束时间 : " + jsonObject.getString("endtime") + "\n";
                String zhends = "振铃时长 : " + jsonObject.getString("alertSec") + "\n";
                String tonghuas = "通话时长 : " + jsonObject.getString("callduration") + "\n";
                String chulis = "处理状态 : " + jsonObject.getString("status") + "\n";
                String woxistt = "处理坐席 : " + jsonObject.getString("name") + "\n";
                String mydv = "满意度 : " + jsonObject.getString("appraise") + "\n";
                String guajis = "挂机类型 : " + jsonObject.getString("hangType") + "\n";
                String state = "通话轨迹 : " + jsonObject.getString("calltrack") + "\n";
                // The thirteen labelled lines are joined into one item, each ending with a
                // newline.
                String addduro = shengs + cces + bqianssss + hjshijians + jiesht + jieshus + zhends + tonghuas + chulis + woxistt + mydv + guajis + state;
                if (position == 0) {
                    new Returnrecord_item(m_context, huifukuang, addduro, "#ffffff");
                } else {
                    new Returnrecord_item(m_context, huifukuang, addduro, "#333333");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        String templateName = list.get(position).get("templateName");
        if (templateName != null && !templateName.equals("")) {
            if (position == 0) {
                // The extra true argument is passed only for the template-name item.
                new Returnrecord_item(m_context, huifukuang, "服务总结" + " : " + "模板" + " : " + templateName, "#ffffff",true);
            } else {
                new Returnrecord_item(m_context, huifukuang, "服务总结" + " : " + "模板" + " : " + templateName, "#333333",true);
            }

        }
        String summaryInfo = list.get(position).get("summaryInfo");

        if (summaryInfo != null && !summaryInfo.equals("")) {

            try {
                // Each element contributes a "columnTitle : value" line, and all lines form one
                // item. An empty array adds nothing.
                JSONArray jsonArray = new JSONArray(summaryInfo);
                if (jsonArray.length()>0){
                    StringBuffer buffer = new StringBuffer();
                    for (int i=0; i<jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String driname = jsonObject.getString("columnTitle")+" : "+jsonObject.getString("value");
                        buffer.append(driname+"\n");
                    }
                    if (position == 0) {
                        new Returnrecord_item(m_context, huifukuang, buffer.toString(), "#ffffff");
                    } else {
                        new Returnrecord_item(m_context, huifukuang, buffer.toString(), "#333333");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // measure(0,0) asks for the unconstrained natural size. Example: measured at 300 px where
        // 1dp is 2 px, row 0 gets 300-92-40 = 168 and other rows get 300-40 = 260.
        view1.measure(0,0);
        int zong=view1.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = returnView.getLayoutParams();
        if (position==0){
            zong = zong-Utils.dipToPixel(m_context,46);
        }
        zong = zong-Utils.dipToPixel(m_context,20);
        layoutParams.height=zong;
        returnView.setLayoutParams(layoutParams);

        return view1;
    }

}
