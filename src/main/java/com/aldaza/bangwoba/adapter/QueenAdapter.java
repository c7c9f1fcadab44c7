/*
 * Shows each queued visitor's nickname and IP info in item_queue rows and passes taps to an
 * optional listener along with the current adapter position.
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
import com.aldaza.bangwoba.bean.VisitorQueueListItem;
import com.aldaza.bangwoba.callback.OnCustomerQueenItemClickListener;

import java.util.ArrayList;

//排队访客列表
public class QueenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; getData returns this same list, so edits made through it appear after a
     * notify call.
     */
    private ArrayList<VisitorQueueListItem> data;
    private OnCustomerQueenItemClickListener listener;

    public QueenAdapter(Context context, ArrayList<VisitorQueueListItem> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnCustomQueenItemClickListener(OnCustomerQueenItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<VisitorQueueListItem> getData() {
        return data;
    }

    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards or the view keeps the
     * old rows and count.
     */
    public void setData(ArrayList<VisitorQueueListItem> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_queue, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        VisitorQueueListItem item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.queue_nick_name)).setText(item.getNickName());
        ((TextView) holder.itemView.findViewById(R.id.queue_ip_info)).setText(item.getIpInfo());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position comes first here, unlike the other adapters' callbacks, and is read
                    // at tap time.
                    listener.OnQueenItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
