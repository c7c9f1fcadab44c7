/*
 * Renders a mixed list where each NoticeItem's itemType picks its row layout. Notices show title,
 * time and a colored read state, while the load row shows paging text chosen from loadStatus. Taps
 * go to an optional OnNoticeItemClickListener with the position read at tap time. The list is
 * shared with the caller, who must notify the adapter after changing it.
 */
package com.aldaza.bangwoba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldaza.bangwoba.R;
import com.aldaza.bangwoba.bean.NoticeItem;
import com.aldaza.bangwoba.callback.OnNoticeItemClickListener;
import com.aldaza.bangwoba.global.Constant;

import java.util.ArrayList;

//通知中心列表：通知条目（159）和末尾的加载状态行（160）
public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NoticeItem> list;
    private OnNoticeItemClickListener listener;

    public NoticeAdapter(Context context, ArrayList<NoticeItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnNoticeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Row type comes straight from the item, so a load row needs itemType set to
        // NOTICE_LOAD_TYPE.
        return list.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NOTICE_LOAD_TYPE gets the notice layout; the empty anonymous
        // subclass is needed because ViewHolder is abstract.
        int layout = viewType == Constant.NOTICE_LOAD_TYPE ? R.layout.item_notice_footer : R.layout.item_notice;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        NoticeItem item = list.get(position);
        View view = holder.itemView;
        if (item.getItemType() == Constant.NOTICE_LOAD_TYPE) {
            TextView footer = view.findViewById(R.id.notice_footer_text);
            int status = item.getLoadStatus();
            // LOAD_UNREAD_NOTICE and LOAD_READ_NOTICE both show the load-more hint, NO_MORE_NOTICE
            // the end-of-list text, and any other status blank text.
            footer.setText(status == Constant.LOAD_UNREAD_NOTICE || status == Constant.LOAD_READ_NOTICE ? "上拉加载更多" : status == Constant.NO_MORE_NOTICE ? "没有更多通知" : "");
            // Returns before the listeners are set, so the load row is never clickable.
            return;
        }
        ((TextView) view.findViewById(R.id.notice_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.notice_time)).setText(item.getPostDatetime());
        TextView state = view.findViewById(R.id.notice_read_state);
        // Only the exact string "0" counts as unread; "1", null or anything else shows as read.
        // Putting the literal first keeps a null value from throwing.
        boolean unread = "0".equals(item.getIsRead());
        state.setText(unread ? "未读" : "已读");
        state.setTextColor(unread ? Color.parseColor("#E53935") : Color.parseColor("#999999"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is fetched when tapped, so it stays correct after rows move; it can
                    // be NO_POSITION (-1) during a pending layout.
                    listener.itemClick(v, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.itemLongClick(v, holder.getAdapterPosition());
                }
                // Consumes the long press, so the click handler doesn't also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
