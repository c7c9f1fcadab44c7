/*
 * TransferAdapter passes the tapped row's position; SearchServiceActivity reads it against its
 * filtered list.
 */
package com.aldaza.bangwoba.callback;

public interface OnTransferClickListener {
    void transferClick(int position);
}
