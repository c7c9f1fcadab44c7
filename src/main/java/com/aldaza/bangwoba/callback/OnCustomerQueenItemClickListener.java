/*
 * QueenAdapter calls this on a row tap, passing the adapter position before the view.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnCustomerQueenItemClickListener {
    void OnQueenItemClick(int position, View view);
}
