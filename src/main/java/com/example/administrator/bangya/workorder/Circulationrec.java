/*
 * Binds a list of Bean objects to chips inflated from circulationrec_item, showing each bean's
 * name in copy_name. ref replaces the whole list and redraws every chip. A tap on a chip's text
 * passes the view and its bound position to the listener set with setOnItemClickListener.
 */
package com.example.administrator.bangya.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The copy recipients as chips; a tap on a chip reports its position.
 */
public class Circulationrec extends RecyclerView.Adapter<Circulationrec.Holder> {
    private final LayoutInflater inflater;
    /**
     * Starts as an empty list so the adapter reports zero items before the first ref.
     */
    private List<Bean> list = new ArrayList<>();
    private onRecyclerViewItemClickListener listener;

    public Circulationrec(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Shows the given list itself, not a copy. */
    public void ref(List<Bean> list) {
        // The caller's list is kept by reference; later changes to it appear only after another
        // notify, such as calling ref again.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.circulationrec_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.name.setText(list.get(position).name);
        // The position is captured at bind time, and the listener goes on the text view rather
        // than on the whole item.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.copy_name);
        }
    }
}
