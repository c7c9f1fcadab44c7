/*
 * Holds one grid item view and caches its ImageView at construction, so binding does not need to
 * look it up again.
 */
package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.bangya.R;

class MyWorkViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public MyWorkViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.masonry_item_img);
    }

}
