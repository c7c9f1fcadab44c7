package com.example.administrator.bangya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder_nav_fragment.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.util.List;

public class WorkOrderMyRectAdapter extends RecyclerView.Adapter<MyWorkViewHolder> {
    private List<WorkFIle> products;
    Context context;

    public WorkOrderMyRectAdapter(List<WorkFIle> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @NonNull
    @Override
    public MyWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.workorderencumimage_item, parent, false);
        return new MyWorkViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyWorkViewHolder masonryView, final int position) {
        // Glide loads into a plain target rather than the ImageView, so the bitmap is set on the
        // view by hand when it arrives. The target is kept on the view, so a recycled holder's load
        // that is still running is cancelled before this one starts; a finished one is left, as
        // its bitmap is kept in Bimp.tempSelectBitmap.
        SimpleTarget<Bitmap> running = (SimpleTarget<Bitmap>) masonryView.imageView.getTag(R.id.masonry_item_img);
        if (running != null && running.getRequest() != null && !running.getRequest().isComplete())
            Glide.with(context).clear(running);
        masonryView.imageView.setTag(R.id.masonry_item_img, Glide.with(context).asBitmap().load(products.get(position).uri).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ImageItem item=new ImageItem();
                item.setBitmap(resource);
                item.setImageId(position+"");
                item.setImagePath(products.get(position).name);
                // Every finished load goes into the shared Bimp.tempSelectBitmap, in place of an
                // earlier item of the same position. The image id is the position as text and the
                // path is the file's name.
                for (int i = Bimp.tempSelectBitmap.size() - 1; i >= 0; i--) {
                    if (item.getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId()))
                        Bimp.tempSelectBitmap.remove(i);
                }
                Bimp.tempSelectBitmap.add(item);
                masonryView.imageView.setImageBitmap(resource);
            }
        }));
        masonryView.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击放大功能
                Intent intent = new Intent(context, Workorder_fujian_image.class);
                // Only the position is passed on as "ID", and no file data is sent from here.
                intent.putExtra("ID", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

}
