/*
 * Fills each row of a work order's goods list from two lists. listmap holds column definitions,
 * and its first four entries give each row's labels and the keys to read. infomap holds one map
 * per row. getView binds a recycled ViewHolder and turns drop-down values into display text
 * through the column's JSON options. In edit mode it shows a check box per row, keeps its state in
 * isSelected and reports changes through Butreturn. init must run after infomap changes, as the
 * constructor and ref do, so isSelected has an entry for every row.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.database.WrokGoodslist;
import com.example.administrator.bangya.utils.JsonUtil;
import com.example.administrator.bangya.workorder.WorkFormInfo;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.modlue.visittask_modlue.visittask.Role_authority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//订单添加 商品的Adapter
public class WorkOrderGoodsInfo extends BaseAdapter {
    /**
     * Column definitions; getView reads columnTitle, columnType, options and columnName from at
     * most the first four entries.
     */
    public List<Map<String, String>> listmap = new ArrayList<>();
    /**
     * One map per row, keyed by column name plus sid, sname and _EAVRowId_; its size is the row
     * count.
     */
    public List<Map<String, String>> infomap = new ArrayList<>();
    LayoutInflater layoutInflater;
    private Activity activty;
    /**
     * Forwarded to WorkFormInfo as an extra when a row is opened outside edit mode.
     */
    public String payStart;
    /**
     * price, num and sum are forwarded the same way; product_name is only stored.
     */
    public String product_price, product_num, product_sum, product_name;
    /**
     * When true, getView checks the box of each row the user may edit and clears the rest,
     * overriding isSelected on screen.
     */
    private boolean isquanxuan;
    /**
     * Position to checked state; init rebuilds it all false, and clicks on a box or a row update
     * it.
     */
    public Map<Integer, Boolean> isSelected;
    /**
     * Edit mode shows the check boxes, and a row click then toggles its box instead of opening the
     * form.
     */
    private boolean isedit;
    private String sname;//确认流程
    private Butreturn butreturn;
    /**
     * Remembers which rows were opened, keyed by WorkOrderInfo_company.tid + columnName +
     * _EAVRowId_; not used when isgoods is true.
     */
    private WrokGoodslist wrokGoodslist;
    /**
     * When true the textView9 marker is hidden and nothing is written to wrokGoodslist.
     */
    private boolean isgoods;
    String columnName;

    public Butreturn getButreturn() {
        return butreturn;
    }

    public void setButreturn(Butreturn butreturn) {
        this.butreturn = butreturn;
    }

    /**
     * Stores the arguments, then calls init, which needs infomap set first, so every row starts
     * unchecked.
     */
    public WorkOrderGoodsInfo(LayoutInflater layoutInflater, List<Map<String, String>> listmap,
                              List<Map<String, String>> infomap, Activity activty, String columnName,
                              String payStart, String product_price, String product_num,
                              String product_sum, String product_name, boolean isedit,
                              WrokGoodslist wrokGoodslist, boolean isgoods) {
        this.product_price = product_price;
        this.product_num = product_num;
        this.product_sum = product_sum;
        this.product_name = product_name;
        this.columnName = columnName;
        this.activty = activty;
        this.listmap = listmap;
        this.infomap = infomap;
        this.layoutInflater = layoutInflater;
        this.payStart = payStart;
        this.isedit = isedit;
        this.wrokGoodslist = wrokGoodslist;
        this.isgoods = isgoods;
        init();
    }

    /**
     * Replaces both lists and the modes, then rebuilds isSelected so earlier checks are dropped
     * and its keys match the new row count before the list redraws; payStart and the product
     * fields keep their values.
     */
    public void ref(List<Map<String, String>> listmap, List<Map<String, String>> infomap, boolean isedit,
                    boolean isquanxuan) {
        this.listmap = listmap;
        this.isedit = isedit;
        this.infomap = infomap;
        this.isquanxuan = isquanxuan;
        init();
        this.notifyDataSetChanged();
    }

    //初始化 isSelected
    private void init() {
        // A new map replaces the old one, so a reference a caller took earlier keeps its old
        // entries.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < infomap.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        // Rows come from infomap; listmap only supplies columns, so an empty listmap still yields
        // rows with blank fields.
        return infomap.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is given; callers that need one read infomap at the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are inflated once and then recycled with their ViewHolder in the tag, so any view
        // not set below keeps the previous row's value.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.work_goodsinfo_item, null);
            viewHolder.textView1 = convertView.findViewById(R.id.workorder_text1);
            viewHolder.textView2 = convertView.findViewById(R.id.workorder_text2);
            viewHolder.textView3 = convertView.findViewById(R.id.workorder_text3);
            viewHolder.textView4 = convertView.findViewById(R.id.workorder_text4);
            viewHolder.textView5 = convertView.findViewById(R.id.workorder_text5);
            viewHolder.textView6 = convertView.findViewById(R.id.workorder_text6);
            viewHolder.textView7 = convertView.findViewById(R.id.workorder_text7);
            viewHolder.textView8 = convertView.findViewById(R.id.workorder_text8);
            viewHolder.textView9 = convertView.findViewById(R.id.workorder_yuandina);
            viewHolder.quren = convertView.findViewById(R.id.qurenservice);
            viewHolder.checkBox = convertView.findViewById(R.id.check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing or empty sname clears the label; for example, sname "A" shows "A确认".
        sname = infomap.get(position).get("sname");
        if (sname != null && !sname.equals("")) {
            viewHolder.quren.setText(sname + "确认");
        } else {
            viewHolder.quren.setText("");
        }
        if (isedit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        if (isgoods) {
            viewHolder.textView9.setVisibility(View.GONE);
        } else {
            // textView9 stays visible until the row has been opened once, because the click
            // handler below writes this same key into wrokGoodslist.
            if (!wrokGoodslist.selectid(WorkOrderInfo_company.tid + columnName + infomap.get(position).get("_EAVRowId_"))) {
                viewHolder.textView9.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textView9.setVisibility(View.GONE);
            }
        }

        //判断是不是自己的服务 选择框可否编辑
        if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {
            // A row belongs to someone else when sid is set and differs from the logged-in uid;
            // unless the role's admin flag is "1", its box is locked.
            viewHolder.checkBox.setEnabled(false);
        } else {
            viewHolder.checkBox.setEnabled(true);
            // The listener is set again on each bind, so the captured position and holder match
            // the row this recycled view now shows.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already flipped when onClick runs, so isChecked gives the new
                    // state.
                    isSelected.put(position, viewHolder.checkBox.isChecked());
                    if (butreturn != null) {
                        butreturn.back(infomap.get(position).get("_EAVRowId_"), "", position, viewHolder.checkBox.isChecked(), infomap.get(position).get("sid"));
                    }
                }
            });
        }
        // Restores the stored state over whatever the recycled box showed; this relies on init
        // having added every position.
        viewHolder.checkBox.setChecked(isSelected.get(position));

        //点击 全选按钮 改变 isCheck 状态
        if (isquanxuan) {
            // Select-all uses the same ownership rule, clearing locked rows and checking the rest;
            // only the boxes change, and isSelected is not written here.
            if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {
                viewHolder.checkBox.setChecked(false);
            } else {
                viewHolder.checkBox.setChecked(true);
            }

        }

        // Up to four columns are shown in listmap order, as the pairs text1/2, 3/4, 5/6 and 7/8; a
        // missing column leaves its pair unchanged.
        if (listmap.size() > 0) {
            viewHolder.textView1.setText(listmap.get(0).get("columnTitle") + " : ");
        }
        if (listmap.size() > 1) {
            viewHolder.textView3.setText(listmap.get(1).get("columnTitle") + " : ");
        }
        if (listmap.size() > 2) {
            viewHolder.textView5.setText(listmap.get(2).get("columnTitle") + " : ");
        }
        if (listmap.size() > 3) {
            viewHolder.textView7.setText(listmap.get(3).get("columnTitle") + " : ");
        }


        Iterator<String> it;
        Map<String, String> map;
        JSONObject object;
        String key;
        String value;
        // For a drop-down column (type 下拉列表), options is a JSON object from stored key to display
        // text. For example, options {"1":"Red","2":"Blue"} with a row value of "2" shows Blue. An
        // unknown value, or JSON that fails to parse, gives null, and empty options set nothing.
        if (listmap.size() > 0) {
            if (listmap.get(0).get("columnType").equals("下拉列表")) {
                String option1 = listmap.get(0).get("options");
                if (option1 != null && !option1.equals("")) {
                    map = new HashMap<String, String>();
                    try {
                        object = new JSONObject(option1);
                        it = object.keys();
                        while (it.hasNext()) {
                            key = it.next();
                            value = object.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    value = map.get(infomap.get(position).get(listmap.get(0).get("columnName")));
                    viewHolder.textView2.setText(value);
                }
            } else {
                // Other column types show the raw value found under the column's name.
                viewHolder.textView2.setText(infomap.get(position).get(listmap.get(0).get("columnName")));
            }
        }
        if (listmap.size() > 1) {
            if (listmap.get(1).get("columnType").equals("下拉列表")) {
                String option1 = listmap.get(1).get("options");
                if (option1 != null && !option1.equals("")) {
                    map = new HashMap<String, String>();
                    try {
                        object = new JSONObject(option1);
                        it = object.keys();
                        while (it.hasNext()) {
                            key = it.next();
                            value = object.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    value = map.get(infomap.get(position).get(listmap.get(1).get("columnName")));
                    viewHolder.textView4.setText(value);
                }
            } else {
                viewHolder.textView4.setText(infomap.get(position).get(listmap.get(1).get("columnName")));
            }
        }
        if (listmap.size() > 2) {
            if (listmap.get(2).get("columnType").equals("下拉列表")) {
                String option1 = listmap.get(2).get("options");
                if (option1 != null && !option1.equals("")) {
                    map = new HashMap<String, String>();
                    try {
                        object = new JSONObject(option1);
                        it = object.keys();

                        while (it.hasNext()) {
                            key = it.next();
                            value = object.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    value = map.get(infomap.get(position).get(listmap.get(2).get("columnName")));
                    viewHolder.textView6.setText(value);
                }
            } else {
                viewHolder.textView6.setText(infomap.get(position).get(listmap.get(2).get("columnName")));
            }
        }
        if (listmap.size() > 3) {
            if (listmap.get(3).get("columnType").equals("下拉列表")) {
                String option1 = listmap.get(3).get("options");
                if (option1 != null && !option1.equals("")) {
                    map = new HashMap<String, String>();

                    try {
                        object = new JSONObject(option1);				           //将字符串转换为json对象
                        it = object.keys();
                        while (it.hasNext()) {
                            key = it.next();
                            value = object.get(key).toString();
                            map.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    value = map.get(infomap.get(position).get(listmap.get(3).get("columnName")));
                    viewHolder.textView8.setText(value);
                }
            } else {
                value = infomap.get(position).get(listmap.get(3).get("columnName"));
                viewHolder.textView8.setText(value);
            }
        }
        // In edit mode a row click toggles the box, or does nothing for locked rows; otherwise it
        // opens the form.
        if (isedit) {
            if (infomap.get(position).get("sid") != null && !infomap.get(position).get("sid").equals("") && !infomap.get(position).get("sid").equals(LoginMessage.getInstance().uid) && !Role_authority.getInstance().admin.equals("1")) {
                // The empty listener still replaces a toggle listener that a recycled view may
                // carry from an editable row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 别人的服务 点击不做处理
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the row, rather than on the box, doesn't change the box, so
                        // it is toggled by hand.
                        viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                        isSelected.put(position, viewHolder.checkBox.isChecked());
                        if (butreturn != null) {
                            // Sends the same arguments as a direct box click, so the listener
                            // can't tell the two apart.
                            butreturn.back(infomap.get(position).get("_EAVRowId_"), "", position, viewHolder.checkBox.isChecked(), infomap.get(position).get("sid"));
                        }
                    }
                });
            }
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setClass(activty, WorkFormInfo.class);
                    // The extra named tid carries the row position; infomap and listmap go whole
                    // as JSON, so the form picks the row by that index.
                    intent.putExtra("tid", position);
                    intent.putExtra("columnName", columnName);
                    intent.putExtra("payStart", payStart);
                    intent.putExtra("product_price", product_price);
                    intent.putExtra("product_num", product_num);
                    intent.putExtra("product_sum", product_sum);
                    intent.putExtra("infomap", JsonUtil.objectToString(infomap));
                    intent.putExtra("listmap", JsonUtil.objectToString(listmap));
                    intent.putExtra("sid", infomap.get(position).get("sid"));
                    activty.startActivityForResult(intent, 70);
                    activty.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    if (!isgoods) {
                        // Stores the key that selectid checks above, so the textView9 marker is
                        // gone at the next bind.
                        wrokGoodslist.addGoodslist(WorkOrderInfo_company.tid + columnName + infomap.get(position).get("_EAVRowId_"), "1");
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
        public TextView textView5;
        public TextView textView6;
        public TextView textView7;
        public TextView textView8;
        public TextView textView9;
        public TextView quren;
        public CheckBox checkBox;
    }

    public interface Butreturn {
        /**
         * id is the row's _EAVRowId_, name is always "" from this adapter, con is the new checked
         * state and sid the row's owner.
         */
        void back(String id, String name, int position, boolean con, String sid);
    }
}
