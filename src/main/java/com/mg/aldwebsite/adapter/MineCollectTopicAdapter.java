/*
 * Binds collected topics to rows showing the topic name, new and hot badges, a post count, a
 * collected or not-collected button style, and an edit-mode checkbox. The host loads rows through
 * notifyAdapter, toggles the checkbox through setEditMode and receives taps through the listener.
 * The listener is given the current adapter position and the backing list. Each item's isSelect
 * flag carries the selection, and every visual attribute is set in both branches of its check, so
 * recycled rows show only their own item's state.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.CollectTopic;

import java.util.ArrayList;
import java.util.List;

public class MineCollectTopicAdapter extends RecyclerView.Adapter<MineCollectTopicAdapter.ViewHolder> {

    /**
     * Used in this adapter only to resolve colours through ContextCompat while binding.
     */
    private Context context;
    private List<CollectTopic> mMyLiveList;
    private OnItemClickListener mOnItemClickListener;
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret = 0;
    private String title = "";


    public MineCollectTopicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the backing list with the caller's list when isLoadMore is false, and appends to it
     * when true. Either way all rows are redrawn.
     */
    public void notifyAdapter(List<CollectTopic> data, boolean isLoadMore) {
        if (!isLoadMore) {
            mMyLiveList = data;
        } else {
            mMyLiveList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list if none exists yet, so the result is never null.
     */
    public List<CollectTopic> getMyLiveList() {
        if (mMyLiveList == null) mMyLiveList = new ArrayList<>();
        return mMyLiveList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView topicName;
        ImageView topicNew,topicHot;
        TextView topicNum,topicCollect;

        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.collect_video_del);

            topicName = itemView.findViewById(R.id.item_square_topic_name);
            topicNew = itemView.findViewById(R.id.item_square_topic_new);
            topicHot = itemView.findViewById(R.id.item_square_topic_hot);
            topicNum = itemView.findViewById(R.id.item_square_topic_number);
            topicCollect = itemView.findViewById(R.id.item_square_topic_collect);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_topic, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mMyLiveList == null ? 0 : mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CollectTopic mVideo = mMyLiveList.get(position);
        holder.topicName.setText(mVideo.topic);

        // Only 0 hides the badge. Any other value, such as 1, shows it, and the same rule applies
        // to is_hot below.
        if (mVideo.is_new == 0) {
            holder.topicNew.setVisibility(View.GONE);
        } else {
            holder.topicNew.setVisibility(View.VISIBLE);
        }

        if (mVideo.is_hot == 0) {
            holder.topicHot.setVisibility(View.GONE);
        } else {
            holder.topicHot.setVisibility(View.VISIBLE);
        }

        // articleCount is shown followed by 条动态, for example 12条动态.
        holder.topicNum.setText(mVideo.articleCount + "条动态");

        // is_collect 0 gives the 收藏 button on login_button_bg with white text. Any other value
        // gives 已收藏 on a grey outline with color_999999 text. Text, background and colour are all
        // reset in each branch.
        if (mVideo.is_collect == 0) {
            holder.topicCollect.setText("收藏");
            holder.topicCollect.setBackgroundResource(R.drawable.login_button_bg);
            holder.topicCollect.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.topicCollect.setText("已收藏");
            holder.topicCollect.setBackgroundResource(R.drawable.shape_corners_3_stroke_grey);
            holder.topicCollect.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }

        // In check mode the checkbox is hidden. Otherwise it is shown with the selected or
        // unselected image according to isSelect.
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
        // The listener looks up the position at click time and passes the shared list, so the
        // receiver can read or change the tapped item's isSelect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<CollectTopic> items);
    }

    public void setOnItemClickListener(MineCollectTopicAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Entering or leaving edit mode clears every item's isSelect flag, as in the news and video
     * adapters, so no row looks selected while the fragment's selection starts empty.
     */
    public void setEditMode(int mode) {
        this.mEditMode = mode;
        // getMyLiveList in the condition guarantees a list, so an unloaded adapter clears nothing
        // and then rebinds.
        for (int i = 0; i < getMyLiveList().size(); i++) {
            mMyLiveList.get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }
}
