package com.example.administrator.bangya.utils;

import android.view.View;

/**
 * Item taps of the app's RecyclerView adapters: the tapped view and its position.
 */
public interface onRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
