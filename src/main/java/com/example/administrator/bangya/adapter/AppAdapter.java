/*
 * Binds each applist entry to an app_item row showing its name. A tap turns the entry's url into
 * an ACTION_VIEW intent started from the given activity. A url beginning with "/" is prefixed with
 * APIddress.GONGDAN as it is at tap time, any other url is used unchanged, and a null url becomes
 * empty.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.applist;

import java.util.List;

/**
 * The custom menu apps of the apps grid. A tap opens the app's page, its url read against the
 * work-order server when it is a path.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    private LayoutInflater m_layoutInflater;
    private Activity m_activity;
    private List<applist> list;

    public AppAdapter(LayoutInflater m_layoutInflater, Activity m_activity, List<applist> list) {
        this.m_layoutInflater = m_layoutInflater;
        this.m_activity = m_activity;
        this.list = list;
    }

    /**
     * Holds the name view, so a bind needs no lookup.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.app_name);
        }
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row itself, while parent still
        // supplies its layout params.
        return new AppHolder(m_layoutInflater.inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        final applist app = list.get(position);
        holder.name.setText(app.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "/app/x" becomes GONGDAN followed by "/app/x", and a full address
                // stays as it is.
                String url = app.url == null ? "" : app.url;
                if (url.startsWith("/")) {
                    url = APIddress.GONGDAN + url;
                }
                m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
