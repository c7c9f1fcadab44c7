/*
 * Builds one horizontal row inside the supplied parent layout for a dropdown-style field. The row
 * has a title on the left and a right-aligned value text on the right, and each takes half the
 * width by weight. The row is added to the parent during construction, so creating the object is
 * enough to show it. When the field is editable, tapping the value starts WorkSpinner with the
 * field's code, title and options. The result goes to the activity's or fragment's
 * onActivityResult, and the caller can then write the chosen value with setText.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkSpinner;

public class Work_xiala {
    Activity context;
    Fragment fragment;
    LinearLayout linearLayout;
    TextView valueView;
    String title;
    String options;

    /**
     * The fields are assigned before createView because it reads title, while the click handler
     * reads options and fragment.
     */
    public Work_xiala(Activity context, LinearLayout linearLayout, String title, String content, String product_code, boolean isedit, boolean hasValue, boolean isMust, String titleColorHx, String options, Fragment fragment) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.title = title;
        this.options = options;
        this.fragment = fragment;
        createView(content, product_code, isedit, hasValue, isMust, titleColorHx);
    }

    /**
     * content serves as the hint, and also as the displayed text when hasValue is false. A null
     * title or content becomes empty, so the concatenations and the equals check below cannot fail
     * on null.
     */
    public void createView(String content, String product_code, boolean isedit, boolean hasValue, boolean isMust, String titleColorHx) {
        if (title == null)
            title = "";
        if (content == null) {
            content = "";
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setMinimumHeight(Utils.dipToPixel(context, 43));
        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.weight = 1.0f;
        layoutParams2.topMargin = layoutParams2.bottomMargin = Utils.dipToPixel(context, 14);
        titleView.setLayoutParams(layoutParams2);

        titleView.setText(title);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // titleColorHx must be a valid color string such as one starting with '#'.
        titleView.setTextColor(Color.parseColor(titleColorHx));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(13);

        valueView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1.0f;
        layoutParams1.topMargin = layoutParams1.bottomMargin = Utils.dipToPixel(context, 14);
        valueView.setLayoutParams(layoutParams1);

        valueView.setHintTextColor(Color.parseColor("#b1b1b1"));
        // The field code is stored on the view's tag. getTag casts it back to String, and the
        // click handler sends it as the Unique extra.
        valueView.setTag(product_code);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float density = dm.density;
        final int width = dm.widthPixels;
        // Caps the value at 40% of the screen width, so a 1080 px wide screen gives a 432 px limit
        // and a long choice wraps instead of pushing the title aside.
        int text_maxwidht = (int) (width * 0.4);
        valueView.setMaxWidth(text_maxwidht);
        valueView.setTextColor(Color.parseColor("#333333"));
        valueView.setHint(content);
        valueView.setTextSize(13);

        layout.addView(titleView);
        layout.addView(valueView);
        // A required field gets an asterisk appended, and the text is passed to Utils.setTVColor
        // with red.
        if (isMust) {
            titleView.setText(title + "*");
            Utils.setTVColor(titleView.getText().toString(), '*', '*', Color.RED, titleView);
        }

        if (!hasValue) {
            valueView.setText(content);
        }
        //对hint进行处理
        if (content.equals("")) {
            valueView.setHint("请选择" + title);
        }

        valueView.setGravity(Gravity.RIGHT);

        linearLayout.addView(layout);

        // Only editable fields get a click listener, so read-only rows show their value and ignore
        // taps.
        if (isedit) {
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, WorkSpinner.class);
                    intent1.putExtra("Unique", getTag());
                    intent1.putExtra("title", title);
                    intent1.putExtra("options", options);
                    // Without a fragment, the activity starts the picker with request code 80.
                    // With a fragment, the fragment starts it with 130, so the fragment's own
                    // onActivityResult receives the choice.
                    if (fragment == null) {
                        context.startActivityForResult(intent1, 80);
                    } else {
                        fragment.startActivityForResult(intent1, 130);
                    }

                }
            });

        }


    }

    /**
     * Replaces the displayed value. The hint shows again only if the text given is empty.
     */
    public void setText(String text) {
        valueView.setText(text);

    }

    public int getId() {

        return valueView.getId();
    }

    /**
     * Returns the product_code given at construction, since createView stores that String as the
     * tag.
     */
    public String getTag() {

        return (String) valueView.getTag();
    }
}
