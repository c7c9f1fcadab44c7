/*
 * Adapter for a pay field's product rows, each shown as one TextView. The keys passed to the
 * constructor name the map entries that hold name, price, quantity and sum, and setItem flips
 * between the folded first three rows and all rows.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * The products of a goods-table pay field: name, price × quantity and sum a row. It shows the first
 * three until setItem() expands it to all, and back.
 */
public class WorkPayListView extends BaseAdapter {
    private static final int FOLDED = 3;
    private final Activity activity;
    private final List<Map<String, String>> rows;
    private final String priceKey;
    private final String numKey;
    private final String sumKey;
    private final String nameKey;
    /**
     * False at start, so the list opens folded.
     */
    private boolean all;

    public WorkPayListView(LayoutInflater layoutInflater, Activity activity, List<Map<String, String>> rows,
                           String priceKey, String numKey, String sumKey, String nameKey) {
        this.activity = activity;
        this.rows = rows;
        this.priceKey = priceKey;
        this.numKey = numKey;
        this.sumKey = sumKey;
        this.nameKey = nameKey;
    }

    /** Switches between the first three rows and all. */
    public void setItem() {
        // Only flips the flag; the list changes once the owner calls notifyDataSetChanged.
        all = !all;
    }

    @Override
    public int getCount() {
        // E.g. with 5 rows the count is 3 folded and 5 expanded; with 2 rows it is 2 either way.
        return all ? rows.size() : Math.min(FOLDED, rows.size());
    }

    @Override
    public Map<String, String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // Styling is applied only to a new view; a recycled view keeps its styling and just gets
        // new text.
        if (row == null) {
            row = new TextView(activity);
            row.setTextSize(13);
            row.setTextColor(Color.parseColor("#333333"));
            int pad = Utils.dipToPixel(activity, 12);
            row.setPadding(pad, pad, pad, pad);
        }
        Map<String, String> r = rows.get(position);
        // A missing key prints as "null"; e.g. name A, price 10, quantity 2, sum 20 give "A" and
        // then "¥10 × 2    小计:¥20" on a second line.
        row.setText(r.get(nameKey) + "\n¥" + r.get(priceKey) + " × " + r.get(numKey) + "    小计:¥" + r.get(sumKey));
        return row;
    }
}
