/*
 * Binds a list of Workorder_Fileinfo entries to tiles inflated from workorder_file_item. Each bind
 * sets the name, decodes a downsampled bitmap when the entry has a path, and wires a click that
 * passes the view and the bound position to the listener set through setOnItemClickListener. res
 * and add both store the list reference they are given, not a copy, and redraw every tile, so
 * changes made to that list show only after one of those calls.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.Workorder_Fileinfo;

import java.util.List;

/**
 * The uploaded attachments as tiles: a thumbnail of an image file, and the file name. A tap
 * reports the tile's position.
 */
public class WorkorderFileRec extends RecyclerView.Adapter<WorkorderFileRec.Holder> {
    private final LayoutInflater inflater;
    private List<Workorder_Fileinfo> list;
    private onRecyclerViewItemClickListener listener;

    /**
     * The activity argument is not stored. list must not be null, because getItemCount reads its
     * size.
     */
    public WorkorderFileRec(LayoutInflater inflater, List<Workorder_Fileinfo> list, Activity activity) {
        this.inflater = inflater;
        this.list = list;
    }

    /**
     * Clicks read this field when they happen, so it can be set before or after binding. With no
     * listener, a tap does nothing.
     */
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the given list (after a tile was removed from it). */
    public void res(List<Workorder_Fileinfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Shows the given list (after files were added to it). */
    public void add(List<Workorder_Fileinfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.workorder_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        Workorder_Fileinfo file = list.get(position);
        holder.name.setText(file.name);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in eight along each side, so a 4000x3000 photo
        // decodes to about 500x375. This keeps thumbnails small in memory.
        options.inSampleSize = 8;
        // A null path clears the image. decodeFile returns null for a file it cannot read or
        // decode, which also leaves the tile empty.
        holder.image.setImageBitmap(file.path == null ? null : BitmapFactory.decodeFile(file.path, options));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when this tile was bound. res and add rebind
                    // every tile, so the position matches list after those calls.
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
        ImageView image;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.file_image);
            name = itemView.findViewById(R.id.file_name);
        }
    }
}
