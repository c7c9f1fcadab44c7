/*
 * Shows the title of each WorkOrder_macor as one text row in a RecyclerView and reports a tap on a
 * title, with its position, to the listener set through setOnItemClickListener. The list starts
 * empty and ref replaces it and redraws all rows.
 */
package com.example.administrator.bangya.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderinfoRect extends RecyclerView.Adapter<WorkHolder> {
   /**
    * ref stores the caller's list itself, so later changes to it show only after ref or a notify
    * call.
    */
   List<WorkOrder_macor> list=new ArrayList<>();
    LayoutInflater m_layoutinflater;
    /**
     * Stays null until set, and taps are ignored until then.
     */
    private onRecyclerViewItemClickListener itemClickListener = null;
    public WorkOrderinfoRect(LayoutInflater m_layoutinflater) {
        this.m_layoutinflater = m_layoutinflater;
    }
    public void ref(List<WorkOrder_macor> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public WorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row keep the layout parameters from
        // workorderrect_item.
        View view=m_layoutinflater.inflate(R.layout.workorderrect_item,parent,false);
        return new WorkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkHolder holder, final int position) {
            // Only the title view takes taps, and the position reported is the one captured at
            // bind time.
            holder.textView.setText(list.get(position).title);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(v,position);
                    }
                }
            });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    // 添加点击监听器的方法
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }
}
