/*
 * Binds collected videos to rows showing the title, the times text, a rounded thumbnail, a comment
 * count, and a checkbox that appears only in edit mode. notifyAdapter replaces or extends the
 * backing list, and setEditMode changes the mode and resets every isSelect flag. Taps reach the
 * listener with the current adapter position and the backing list. Unlike the news rows, the
 * comment count here is shown raw, without the 万 conversion.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.util.ImageLoadUtils;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.CollectVideo;

import java.util.ArrayList;
import java.util.List;

public class MineCollectVideoAdapter extends RecyclerView.Adapter<MineCollectVideoAdapter.ViewHolder> {

    /**
     * Passed to ImageLoadUtils for each thumbnail load.
     */
    private Context context;
    private List<CollectVideo> mMyLiveList;
    private OnItemClickListener mOnItemClickListener;
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret = 0;
    private String title = "";


    public MineCollectVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * false adopts the caller's list as the backing list; true appends to it, so 20 rows plus a
     * page of 10 gives 30. All rows are then rebound.
     */
    public void notifyAdapter(List<CollectVideo> data, boolean isLoadMore) {
        if (!isLoadMore) {
            mMyLiveList = data;
        } else {
            mMyLiveList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Lazily creates the list, so it is non-null for callers and for the loop in setEditMode.
     */
    public List<CollectVideo> getMyLiveList() {
        if (mMyLiveList == null) mMyLiveList = new ArrayList<>();
        return mMyLiveList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView newsLogoImg;
        TextView titleTv;
        TextView timeTv;
        TextView commentsTv;


        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.collect_video_del);

            newsLogoImg = itemView.findViewById(R.id.item_main_video_logo);
            titleTv = itemView.findViewById(R.id.tv_title);
            timeTv = itemView.findViewById(R.id.tv_play_times);
            commentsTv = itemView.findViewById(R.id.tv_comments);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_video, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mMyLiveList == null ? 0 : mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CollectVideo mVideo = mMyLiveList.get(position);
        holder.titleTv.setText(mVideo.title);
        // times is shown as given, with no parsing or formatting.
        holder.timeTv.setText(mVideo.times);
        new ImageLoadUtils(context).commonRoundImage(mVideo.imgUrl, holder.newsLogoImg, 8, R.mipmap.news_normal);

        // Both branches set visibility, and edit mode always picks one image, so a reused row
        // cannot keep a stale checkbox.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mRadioImg.setVisibility(View.GONE);
        } else {
            //设置没选中时图片
            holder.mRadioImg.setVisibility(View.VISIBLE);
            if (mVideo.isSelect) {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_s);
            } else {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_n);
            }

        }
        // Reads the position at click time and hands over the backing list, so the receiver sees
        // the same item objects this adapter draws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
            }
        });
        // Every count is shown in full, so 12345 appears as 12345条评论.
        holder.commentsTv.setText(mVideo.commentNum + "条评论");
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<CollectVideo> items);
    }

    public void setOnItemClickListener(MineCollectVideoAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Switching mode clears every isSelect flag before rebinding. Before the first load there is
     * nothing to clear.
     */
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        // The loop bound goes through getMyLiveList, so no null list is read.
        for (int i = 0; i < getMyLiveList().size(); i++) {
            mMyLiveList.get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }
}
