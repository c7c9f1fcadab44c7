/*
 * Turns the asset-table page into a read-only grid. The inherited onCreate loads the columns; this
 * showColumns writes a header of column titles, then fetches the saved rows with the same table
 * parameters and writes one line per row, taking each cell from the row's field under the matching
 * column name.
 */
package com.example.administrator.bangya.workorder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Workget;
import com.example.api.APIddress;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The asset-table page of an asset field (查看), from the same extras as SpareFormActivity: the
 * table's rows of that ticket and column under the column titles.
 */
public class SpareSheetActivity extends SpareFormActivity {

    @Override
    protected void showColumns() throws JSONException {
        final String[] names = new String[columns.length()];
        String[] titles = new String[columns.length()];
        for (int i = 0; i < columns.length(); i++) {
            names[i] = columns.getJSONObject(i).getString("columnName");
            titles[i] = columns.getJSONObject(i).getString("columnTitle");
        }
        line(titles);
        // The rows are requested only after the template has arrived, because names must be known
        // to pick the cells.
        Workservice.fetchList(APIddress.CETTEMPLATEINFO + table(), new Workget.ReturnShuJu() {
            @Override
            public void shuju(String payload) {
                try {
                    JSONArray rows = new JSONArray(payload);
                    for (int i = 0; i < rows.length(); i++) {
                        String[] values = new String[names.length];
                        for (int j = 0; j < names.length; j++) {
                            // optString gives "" for a field the row lacks, so every line keeps
                            // one cell per column.
                            values[j] = rows.getJSONObject(i).optString(names[j]);
                        }
                        line(values);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void line(String[] texts) {
        LinearLayout line = new LinearLayout(this);
        for (String text : texts) {
            TextView cell = new TextView(this);
            cell.setText(text);
            cell.setPadding(0, 10, 0, 10);
            // Width 0 with weight 1 gives each cell an equal share of the line, so cells line up
            // under the titles whatever their text length.
            line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        list.addView(line);
    }
}
