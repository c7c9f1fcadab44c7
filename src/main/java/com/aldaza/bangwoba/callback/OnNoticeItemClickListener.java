/*
 * NoticeAdapter calls these on taps and long presses of notice rows, never for the load row.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnNoticeItemClickListener {
    void itemClick(View view, int position);
    void itemLongClick(View view, int position);
}
