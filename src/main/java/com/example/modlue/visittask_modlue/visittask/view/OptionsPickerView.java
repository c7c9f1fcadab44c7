/*
 * A Builder collects the colours, title, custom layout, listener and starting positions, and
 * build() creates the dialog and its wheels. setPicker then stores the item lists and fills the
 * first wheel, then the second from the first wheel's current position. Each change on the first
 * wheel refills the second from the matching inner list, starting at its first item. Submit or
 * returnData() reads both wheel positions and hands them to the listener. setPicker must run
 * before the dialog is shown.
 */
package com.example.modlue.visittask_modlue.visittask.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.modlue.visittask_modlue.visittask.istener.CustomListener;

import java.util.List;

/**
 * An option picker in a bottom dialog: one wheel, or two where the second lists the children of
 * the first wheel's item. Wheels show each item's toString(). A custom layout replaces the default
 * top bar (cancel, title, submit); its own buttons call returnData() and dismiss().
 */
public class OptionsPickerView {
    /**
     * Kept after construction because setPicker reads the starting positions from it and
     * returnData reads the listener.
     */
    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    /**
     * Only the default submit button sets this, so with a custom layout the listener receives null
     * as its view.
     */
    private View clickView;
    private List<?> items1;
    /**
     * items2.get(i) holds the second wheel's entries for first-wheel index i.
     */
    private List<? extends List<?>> items2;

    /**
     * options3 is always -1 here, since at most two wheels exist.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private OptionsPickerView(Builder b) {
        builder = b;
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        // A layoutRes of 0 means no custom layout. The custom view is inflated against root only
        // for its layout params, then added, and handed to customListener before the wheels exist.
        if (b.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(b.layoutRes, root, false);
            root.addView(custom);
            if (b.customListener != null) {
                b.customListener.customLayout(custom);
            }
        } else {
            root.addView(topBar(context, b));
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = wheel(context, b);
        wheel2 = wheel(context, b);
        // The second wheel stays hidden until fillSecond gives it a non-empty list, so a
        // single-list setPicker never shows it.
        wheel2.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row evenly, and a GONE wheel takes no space, so a lone
        // first wheel fills the row.
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        // Moving the first wheel resets the second to position 0 of the new inner list. For
        // example, a move to index 2 shows items2.get(2) with its first entry selected.
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal, 0);
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Cancel only dismisses and reports nothing. Submit records its view, reports the positions,
     * then dismisses.
     */
    private View topBar(Context context, Builder b) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = button(context, "取消", b.cancelColor);
        TextView title = button(context, b.titleText, b.titleColor);
        TextView submit = button(context, "确定", b.submitColor);
        title.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView = v;
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel);
        // Weight 1 lets the title take all the width between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    private static TextView button(Context context, String text, int color) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(16);
        // Converts 12 dp to pixels; at density 2.0 the padding is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private static NumberPicker wheel(Context context, Builder b) {
        NumberPicker p = new NumberPicker(context);
        // Blocking descendant focus keeps the NumberPicker's inner text field from taking focus
        // and raising the keyboard.
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        // setTextColor and setTextSize exist on NumberPicker only from API 29, so older devices
        // keep the default look. The size is in pixels, so 18 sp at scaledDensity 2.0 becomes 36
        // px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            p.setTextColor(b.textColorCenter);
            p.setTextSize(b.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        return p;
    }

    /** Shows the items on a wheel; an empty list hides it. */
    private static void fill(NumberPicker p, List<?> items, int selected) {
        // Clearing the labels first matters because NumberPicker rejects a max value larger than
        // its current label array allows when the new list is longer than the old one.
        p.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            p.setMinValue(0);
            p.setMaxValue(0);
            p.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        p.setMinValue(0);
        p.setMaxValue(labels.length - 1);
        p.setDisplayedValues(labels);
        // Clamps the starting position into range: 5 with three labels selects 2, and -1 selects
        // 0.
        p.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        p.setVisibility(View.VISIBLE);
    }

    private void fillSecond(int first, int selected) {
        // A null items2, or a first index past its end, hides the second wheel.
        if (items2 != null && first < items2.size()) {
            fill(wheel2, items2.get(first), selected);
        } else {
            fill(wheel2, null, 0);
        }
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        fill(wheel1, items1, builder.option1);
        // Uses the first wheel's actual value, after clamping, so the second list always matches
        // the shown first item.
        fillSecond(wheel1.getValue(), builder.option2);
    }

    /** Reports the wheels' current positions; option2 is -1 when the second wheel is empty. */
    public void returnData() {
        // With no listener, or before setPicker has given a non-empty list, nothing is reported.
        if (builder.listener == null || items1 == null || items1.isEmpty()) {
            return;
        }
        // Visibility decides the second position because fill hides the wheel whenever its list is
        // empty.
        int o2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : -1;
        builder.listener.onOptionsSelect(wheel1.getValue(), o2, -1, clickView);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private String titleText = "";
        /**
         * In sp, applied only on API 29 and above.
         */
        private int contentTextSize = 18;
        /**
         * Both starting positions default to 0 and are clamped when setPicker fills the wheels.
         */
        private int option1;
        private int option2;
        private int bgColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#f5f5f5");
        private int titleColor = Color.BLACK;
        private int cancelColor = Color.parseColor("#057dff");
        private int submitColor = Color.parseColor("#057dff");
        private int textColorCenter = Color.BLACK;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        /** The platform wheel draws its own divider. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** The wheels carry no labels. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
