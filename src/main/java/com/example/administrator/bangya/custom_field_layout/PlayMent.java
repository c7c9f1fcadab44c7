/*
 * Builds one payment row for a form and appends it to the caller's LinearLayout as soon as the
 * object is constructed. The row shows a title, an amount input and a pay button, which is
 * inflated from palument_layout. When the row is editable, the pay button launches PlayMentwork
 * with the entered amount. State "1" at build time, or a later setview call, switches the row to
 * its settled look: the input and pay button are hidden and the amount appears in amount_playment.
 * setReturninter forwards the callback and the WorkPlay to the MoneyTextWatcher built in
 * createView, so it only works on a constructed instance.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.MoneyTextWatcher;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.PlayMentwork;
import com.example.administrator.bangya.workorder_nav_fragment.WorkorderInfo_fragment;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkPlay;

public class PlayMent {
    private String title;
    private Activity activity;
    private EditText editText;
    private TextView amount_playment;
    private TextView text2;
    private TextView play;

    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private WorkorderInfo_fragment workorderInfo_fragment;
    private String name;
    private String pay_url;

    private boolean isbitzhifu;
    private boolean isreadOnly;
    private String state;
    private String money;
    private String color;
    private MoneyTextWatcher moneyTextWatcher;
    private WorkPlay workPlay;
    public PlayMent.Returninter returninter;

    public interface Returninter
    {
        void ret(String name, String value, WorkPlay workPlay);
    }

    public PlayMent.Returninter getReturninter() {
        return returninter;
    }

    /**
     * Besides storing the callback, this hands it and workPlay to the watcher attached to the
     * amount input. Assigning the public returninter field directly skips that hand-off.
     */
    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
        moneyTextWatcher.setReturninter(returninter, workPlay);
    }

    /**
     * Stores every argument before calling createView, which reads them, so the row exists and is
     * attached when the constructor returns.
     */
    public PlayMent(LayoutInflater layoutInflater,Activity activity,String color,LinearLayout linearLayout,WorkorderInfo_fragment workorderInfo_fragment,String title,String name,boolean isbitzhifu,boolean isreadOnly,String pay_url,String state, String money,WorkPlay workPlay) {
       this.layoutInflater=layoutInflater;
       this.activity=activity;
       this.color=color;
       this.workorderInfo_fragment=workorderInfo_fragment;
       this.linearLayout=linearLayout;
       this.title=title;
       this.name=name;
       this.isbitzhifu=isbitzhifu;
       this.isreadOnly=isreadOnly;
       this.pay_url=pay_url;
       this.state=state;
       this.money=money;
       this.workPlay=workPlay;
       createView();
    }

    public void createView()
    {
        RelativeLayout linearLayout1= (RelativeLayout) layoutInflater.inflate(R.layout.palument_layout,null);
        // The row is at least 43dp tall, converted to pixels for the current screen density.
        linearLayout1.setMinimumHeight(Utils.dipToPixel(MyApplication.getContext(),43));

        TextView textView= linearLayout1.findViewById(R.id.title);
        textView.setText(title);

        // Required fields get a trailing "*". That star is passed to Utils.setTVColor as both
        // delimiters, with Color.RED.
        if(isbitzhifu) {
            textView.setText(title+"*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', Color.RED, textView);
        }
         editText= linearLayout1.findViewById(R.id.edit);
         amount_playment= linearLayout1.findViewById(R.id.amount_playment);
         text2= linearLayout1.findViewById(R.id.text2);
         play= linearLayout1.findViewById(R.id.play);

        // The null check comes first, so a null state simply leaves the row editable. Only the
        // exact string "1" gives the settled look here.
        if(state!=null&&state.equals("1"))
        {
            editText.setVisibility(View.GONE);
            amount_playment.setText(money);
            play.setVisibility(View.GONE);
            text2.setBackgroundResource(R.drawable.yizhifuback);
            text2.setText("已支付");
        }

        // A stored amount is shown unless it is null or exactly "0". For example, "0.00" does not
        // equal "0", so it is prefilled.
        if(money!=null&&!money.equals("0"))
        {
            editText.setText(money);
        }

        // Without a hosting fragment the pay button is hidden.
        if(workorderInfo_fragment==null)
        play.setVisibility(View.GONE);

        editText.setSingleLine(false);

        editText.setTag(name);
        // Input is enabled only when isreadOnly is true. The same flag decides below whether the
        // pay button gets a click handler.
        if(isreadOnly)
            editText.setEnabled(true);
        else
            editText.setEnabled(false);
        // The watcher is attached after the prefilled amount is set, so that initial setText does
        // not pass through it.
        moneyTextWatcher=new MoneyTextWatcher(editText).setDigits(2);
        editText.addTextChangedListener(moneyTextWatcher);
        if(isreadOnly) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empty text is caught first because Double.parseDouble("") throws
                    // NumberFormatException.
                    if (editText.getText().toString().equals("")) {
                        Utils.showLongToast(MyApplication.getContext(), "请输入金额");
                    } else if(Double.parseDouble(editText.getText().toString())>0) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_url", pay_url);
                        intent.putExtra("money", editText.getText().toString());
                        intent.putExtra("name", name);
                        intent.setClass(activity, PlayMentwork.class);
                        // Starting from the fragment routes the result with request code 150 to
                        // the fragment's onActivityResult rather than the activity's.
                        if (workorderInfo_fragment != null)
                            workorderInfo_fragment.startActivityForResult(intent, 150);
                        else
                            activity.startActivityForResult(intent, 150);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    else
                    {
                        Utils.showLongToast(MyApplication.getContext(), "请输入有效金额");
                    }
                }
            });
        }
        linearLayout.addView(linearLayout1);
    }
    /**
     * Applies the same settled look as state "1" in createView, showing the given amount. It
     * relies on the views that createView looked up, so it must run after construction.
     */
    public void setview(String money)
    {
        editText.setVisibility(View.GONE);
        amount_playment.setText(money);
        play.setVisibility(View.GONE);
        text2.setBackgroundResource(R.drawable.yizhifuback);
        text2.setText("已支付");

    }
}
