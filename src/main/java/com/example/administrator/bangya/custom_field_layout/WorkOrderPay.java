/*
 * Shows a work order's product list with a footer of item count and total, and appends it to the
 * caller's LinearLayout during construction. addlistview reads product JSON from the static
 * WorkorderInfo_fragment.map and flattens it into one string map per product. It passes those
 * maps, with the key names it detected, to a WorkPayListView adapter inside a MyListView. This
 * object also handles the footer clicks: the expand link toggles the adapter and its own label,
 * and the pay link starts WorkPay on the activity with request code 20.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.MyListView;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkPay;
import com.example.administrator.bangya.workorder.WorkPayListView;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderPay implements View.OnClickListener {
    /**
     * These four fields hold key names found in the JSON, not prices or counts. A key is picked if
     * it contains the matching substring, and the last key that matches wins.
     */
    public String product_price;
    public String product_num;
    public String product_sum;
    public String product_name;
    public String payStart;
    private Activity context;
    /**
     * One map per product, from JSON key to the value's string form, in JSON order.
     */
    public List<Map<String ,String>> infomap=new ArrayList<>();
    private WorkPayListView workPayListView;
    private TextView textView;
    private TextView gopay;
    private String rowId;
    private String columnId;
    private String tableid;

    /**
     * paystart picks the footer layout, while count and totalSum only fill the footer text. rowid,
     * columnid and tableid are kept for the pay intent.
     */
    public WorkOrderPay(Activity context, LinearLayout linearLayout, String columnName, String option,LayoutInflater layoutInflater,String paystart,String count,String totalSum,String rowid,String columnid,String tableid)
    {

        this.context=context;
        this.payStart=paystart;
        this.rowId=rowid;
        this.columnId=columnid;
        this.tableid=tableid;
       addlistview(context,linearLayout,columnName,option,layoutInflater,count,totalSum);

    }
    private void addlistview(Activity context,LinearLayout linearLayout,String columnName,String options,LayoutInflater layoutInflater,String count,String totalSum)
{


    // The product JSON is looked up in WorkorderInfo_fragment.map under the columnName key.
    String option=(String) WorkorderInfo_fragment.map.get(columnName);
// A missing or empty entry skips parsing. infomap then stays empty, and the footer is never
// attached.
if(option!=null&&!option.equals("")) {
    try {
        JSONObject jsonObject = new JSONObject(option);
        Object data = jsonObject.get("data");
        // Expected shape is {"data":[{k:{fields}},...]}. For example, data
        // [{"a":{"x_product_price":"5"}}] sets product_price to "x_product_price" and adds the map
        // {x_product_price=5}.
        JSONArray jsonArray = new JSONArray(data.toString());
        for (int i = 0; i < jsonArray.length(); i++) {
            Object product = jsonArray.get(i);
            JSONObject jsonObject1 = new JSONObject(product.toString());
            Iterator<String> iterator = jsonObject1.keys();
            while (iterator.hasNext()) {
                Object products = jsonObject1.get(iterator.next());
                JSONObject jsonObject2 = new JSONObject(products.toString());
                Iterator<String> iterator1 = jsonObject2.keys();
                Map<String, String> map = new HashMap<>();
                while (iterator1.hasNext()) {
                    String str = iterator1.next();
                    // The checks run in this order, so a key containing both "product_price" and
                    // "product_sum" counts only as the price key.
                    if (str.contains("product_price"))
                        product_price = str;
                    else if (str.contains("product_num"))
                        product_num = str;
                    else if (str.contains("product_sum"))
                        product_sum = str;
                    else if (str.contains("product_name"))
                        product_name = str;
                    // Every key is copied, whether or not it matched, and numbers become their
                    // string form.
                    map.put(str, jsonObject2.get(str).toString());
                }
                infomap.add(map);

            }
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
    MyListView myListView=new MyListView(MyApplication.getContext());
    myListView.setDividerHeight(1);
     workPayListView=new WorkPayListView(layoutInflater,context,infomap,product_price,product_num,product_sum,product_name);
    myListView.setAdapter(workPayListView);

    LinearLayout linearLayout1=null;
    // payStart must be non-null, or equals throws. Only "1" selects the workpaylistfoottwo footer.
    if(payStart.equals("1")) {
         linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.workpaylistfoottwo, null);
    }
    else
    {
         linearLayout1 = (LinearLayout) layoutInflater.inflate(R.layout.workpaylistfoot, null);
    }

    linearLayout.addView(myListView);

    linearLayout1.findViewById(R.id.pays);
     gopay= linearLayout1.findViewById(R.id.gopay);
        gopay.setOnClickListener(this);
     textView= linearLayout1.findViewById(R.id.chakan);
        TextView infocount= linearLayout1.findViewById(R.id.infocount);
        TextView totalsum= linearLayout1.findViewById(R.id.totalSum);
    // The footer texts are fitted to 110dp in portrait and 210dp in landscape, converted to
    // pixels.
    if(Utils.isScreenOriatationPortrait(MyApplication.getContext())) {
        Utils.reSizeTextView(infocount,"共" + count + "件商品", Utils.dipToPixel(MyApplication.getContext(), 110));
        Utils.reSizeTextView(totalsum,"合计:¥" + totalSum, Utils.dipToPixel(MyApplication.getContext(), 110));
    }
    else
    {
        Utils.reSizeTextView(infocount,"共" + count + "件商品", Utils.dipToPixel(MyApplication.getContext(), 210));
        Utils.reSizeTextView(totalsum,"合计:¥" + totalSum, Utils.dipToPixel(MyApplication.getContext(), 210));
    }
    // The same strings are set again after the resize call, so the footer always ends with this
    // exact text.
    infocount.setText("共" + count + "件商品");
    totalsum.setText("合计:¥" + totalSum);
        textView.setOnClickListener(this);
        // The footer is attached only when there are products. With an empty list, neither footer
        // link is shown.
        if(infomap.size()>0)
    myListView.addFooterView(linearLayout1);
        // The expand link is hidden for fewer than four products.
        if(infomap.size()<4)
        textView.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.chakan)
        {
            // The adapter is toggled first and then told to redraw. The label flips by exact
            // comparison with the first string, so any other text is reset to that first string.
            workPayListView.setItem();
            workPayListView.notifyDataSetChanged();

            if(textView.getText().equals("查看更多>>"))
            {
                textView.setText("收起>>");
            }
            else
                textView.setText("查看更多>>");
        }
        else if(v.getId()==R.id.gopay)
        {
            Intent intent=new Intent();
            intent.putExtra("rowId",rowId);
            intent.putExtra("columnId",columnId);
            intent.putExtra("tableid",tableid);

            intent.setClass(context, WorkPay.class);
            // Started from the activity, so the result with request code 20 reaches the activity's
            // onActivityResult, not a fragment's.
            context.startActivityForResult(intent,20);
            context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }

    }
}
