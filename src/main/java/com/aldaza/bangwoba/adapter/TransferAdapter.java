/*
 * Shows online services with nickname and service name, and reports a tapped row's adapter
 * position to the listener. SearchServiceActivity passes its shownServices list here and relies on
 * the adapter keeping that same reference, so filtering in place updates what is shown.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.TransferServiceInfo;
import com.aldaza.bangwoba.callback.OnTransferClickListener;

import java.util.ArrayList;

//可转接的在线客服列表
public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<TransferServiceInfo> data;
    private OnTransferClickListener listener;

    public TransferAdapter(Context context, ArrayList<TransferServiceInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnTransferClickListener(OnTransferClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference without notifying; the caller must call notifyDataSetChanged, and the
     * list it held before is no longer the one shown.
     */
    public void setData(ArrayList<TransferServiceInfo> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        TransferServiceInfo item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.transfer_nick_name)).setText(item.getNickName());
        ((TextView) holder.itemView.findViewById(R.id.transfer_pp_name)).setText(item.getServicePpName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the position is passed; the listener looks up the entry in its own
                    // list.
                    listener.transferClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
