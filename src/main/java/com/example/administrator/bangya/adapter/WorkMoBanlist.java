/*
 * Lists template entries by name, reusing row views through a ListViewHolder stored in each view's
 * tag. Tapping a name starts CreateWorkorder with that entry's id and name, plays a slide-in
 * transition, and then calls the optional Work listener.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.CreateWorkorder;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.ArrayList;
import java.util.List;

public class WorkMoBanlist extends BaseAdapter {

    private List<WorkOrderMObanlist> list=new ArrayList<>();
    private LayoutInflater m_layoutInflater;
    private Activity m_activity;
    private Work work ;

    /**
     * Optional. While it is null, clicks only start the activity.
     */
    public void setWork(Work work) {
        this.work = work;
    }

    public WorkMoBanlist(LayoutInflater m_layoutInflater, Activity m_activity,List<WorkOrderMObanlist> list) {
        this.list = list;
        this.m_activity = m_activity;
        this.m_layoutInflater = m_layoutInflater;
    }

    //自定义控件集合
    class ListViewHolder {
        public TextView textView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder listViewHolder;
        // A new view is inflated only when none is passed in for recycling; otherwise the cached
        // holder from the tag is reused.
        if (view == null){
            listViewHolder = new ListViewHolder();
            view = m_layoutInflater.inflate(R.layout.workorder_moban_item,null);
            listViewHolder.textView = view.findViewById(R.id.textview);
            view.setTag(listViewHolder);
        }else {
            listViewHolder = (ListViewHolder) view.getTag();
        }

        listViewHolder.textView.setText(list.get(position).name);
        // The listener is set again on every bind, so a recycled view always opens the entry for
        // its current position.
        listViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id",list.get(position).id);
                intent.putExtra("name",list.get(position).name);
                intent.setClass(m_activity,CreateWorkorder.class);
                m_activity.startActivity(intent);
                m_activity.overridePendingTransition(R.anim.push_left_in,R.anim.budong);
                // Runs after the activity start and transition have been requested.
                if (work!=null){
                    work.work();
                }
            }
        });

        return view;
    }

    /**
     * Callback for the host to react after an entry has been picked.
     */
    public interface Work {
        void work();
    }
}
