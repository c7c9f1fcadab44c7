/*
 * Lists forwarding targets by their chatWithJid text and reports each tap with the tapped view and
 * its adapter position.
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
import com.aldaza.bangwoba.bean.SendToItem;
import com.aldaza.bangwoba.callback.OnSendToItemClickListener;

import java.util.ArrayList;

//转发目标列表
public class SendToAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SendToItem> list;
    private Context context;
    private OnSendToItemClickListener listener;

    /**
     * Takes the list before the context, the reverse of the other adapters' constructors.
     */
    public SendToAdapter(ArrayList<SendToItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnSendToItemClickListener(OnSendToItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_send_to, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.send_to_name)).setText(list.get(position).getChatWithJid());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is read at tap time, so it matches the list after inserts or
                    // removals; during a pending layout it can be NO_POSITION.
                    listener.OnSendToItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return list.size();
    }
}
