/*
 * Builds one horizontal row inside the supplied parent layout for a star-rating field, with a
 * title on the left and an inflated StarBar on the right. The row is appended to the parent during
 * construction. The bar starts at progress and is made unclickable when the field is not editable.
 * Every change is reported through the Returninter callback with the field's product code and the
 * mark truncated to an int. The listener reads the returninter field when a change happens, so a
 * callback attached with setReturninter after construction still takes effect.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.utils.Utils;

public class WuXingCustom {
    Context context;
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    LinearLayout linearLayout;
    boolean enabled = false;

    public WuXingCustom(Context context, LinearLayout linearLayout, String content, String product_code, String key,
                        boolean isedit, int progress, int type, LayoutInflater layoutInflater,
                        boolean isMust, String titleColorHx) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(content, product_code, key, isedit, progress, type, layoutInflater, isMust, titleColorHx);
    }


    /**
     * The title view is fixed at 43 dp tall, the same as the row's minimum height, and centered
     * vertically so it lines up with the stars.
     */
    public void createView(String content, String product_code, String key, final boolean isedit, int progress,
                           int type, LayoutInflater layoutInflater, boolean isMust, String titleColorHx) {
        int totle_height = Utils.dipToPixel(context, 43);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setMinimumHeight(totle_height);

        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, totle_height);
        layoutParams2.weight = 1.0f;
        titleView.setLayoutParams(layoutParams2);
        titleView.setHeight(totle_height);
        titleView.setText(content);
        titleView.setTextColor(Color.parseColor(titleColorHx));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(13);
        // This local shadows the field, so the finished row is added to the parent through
        // this.linearLayout further down.
        LinearLayout linearLayout;
        // type 3 inflates the sanxin layout and any other value inflates wuxing. Both must contain
        // R.id.sanxinhg, or the cast below fails.
        if (type == 3) {
            linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.sanxin, null);
        } else {
            linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.wuxing, null);

        }
        final StarBar sanxin = (StarBar) linearLayout.findViewById((R.id.sanxinhg));
        sanxin.setTag(product_code);
        sanxin.setIntegerMark(true);
        sanxin.setStarMark(progress);
        // Read-only rows still register the change listener below; only clickability is turned
        // off.
        if (!isedit) {
            sanxin.setClickable(false);

        }
        layout.addView(titleView);
        layout.addView(linearLayout);

        if (isMust) {
            titleView.setText(content + "*");
            Utils.setTVColor(titleView.getText().toString(), '*', '*', Color.RED, titleView);
        }

        this.linearLayout.addView(layout);

        sanxin.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // With no callback set, changes are dropped. The cast truncates, so a mark of 3.0
                // reports 3. The code passed is product_code, not key.
                if (returninter != null) {
                    returninter.ret(product_code, (int) mark);
                }

            }
        });


    }


    /**
     * Receives a field's code and its new whole-star value.
     */
    public interface Returninter {
        public void ret(String key, int value);
    }
}
