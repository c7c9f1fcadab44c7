/*
 * SendToAdapter calls this with the tapped row view and its adapter position.
 */
package com.aldaza.bangwoba.callback;

import android.view.View;

public interface OnSendToItemClickListener {
    void OnSendToItemClick(View v, int position);
}
