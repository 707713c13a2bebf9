/*
 * Binds a list of CollectDyanmic items to RecyclerView rows showing the author, avatar, gender
 * icon, forward and comment counts, and a checkbox that appears only in edit mode. The host fills
 * the list through notifyAdapter, switches modes through setEditMode and receives taps through the
 * listener registered with setOnItemClickListener. That listener gets the row position and the
 * adapter's own list. Selection lives in each item's isSelect flag, so the adapter and its caller
 * share that state through the same objects.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.framework.util.ImageLoadUtils;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.CollectDyanmic;
import com.mg.aldwebsite.view.ninegridview.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class MineCollectDynamicAdapter extends RecyclerView.Adapter<MineCollectDynamicAdapter.ViewHolder> {

    private Context context;
    private List<CollectDyanmic> mMyLiveList;
    private OnItemClickListener mOnItemClickListener;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Starts at MYLIVE_MODE_CHECK, so checkboxes stay hidden until setEditMode is given any other
     * value.
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret = 0;
    private String title = "";


    public MineCollectDynamicAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isLoadMore false the adapter keeps the given list itself as its backing list. With true
     * it appends to the current list: 10 rows plus a page of 10 gives 20. Either way every row is
     * rebound.
     */
    public void notifyAdapter(List<CollectDyanmic> data, boolean isLoadMore) {
        if (!isLoadMore) {
            mMyLiveList = data;
        } else {
            mMyLiveList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use, so callers and setEditMode get a non-null list even
     * before any load.
     */
    public List<CollectDyanmic> getMyLiveList() {
        if (mMyLiveList == null) mMyLiveList = new ArrayList<>();
        return mMyLiveList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        ImageView userIcon;
        ImageView userSex;
        TextView author;
        TextView createTime;
        ImageView imgFollow;
        TextView tvFollow, transpondNum, commentNum;
        ImageView imgMore;
        NineGridView nineGridView;
        LinearLayout squareTranspond, squareComment, squareLike;
        TextView likeNum;

        public ViewHolder(View itemView) {
            super(itemView);
            mRadioImg = itemView.findViewById(R.id.collect_news_del);

            userIcon = itemView.findViewById(R.id.nav_user_icon);
            userSex = itemView.findViewById(R.id.nav_user_sex);
            author = itemView.findViewById(R.id.square_info_author);
            createTime = itemView.findViewById(R.id.square_info_time);
            imgFollow = itemView.findViewById(R.id.mImageFollow);
            tvFollow = itemView.findViewById(R.id.mTextFollow);
            imgMore = itemView.findViewById(R.id.mImageMore);

            nineGridView = itemView.findViewById(R.id.nineGrid);

            squareTranspond = itemView.findViewById(R.id.square_info_transpond);
            squareComment = itemView.findViewById(R.id.square_info_comment);
            squareLike = itemView.findViewById(R.id.square_info_like);
            transpondNum = itemView.findViewById(R.id.square_info_transpond_num);
            commentNum = itemView.findViewById(R.id.square_info_comment_num);
            likeNum = itemView.findViewById(R.id.square_info_like_num);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_dynamic, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        // No rows until notifyAdapter or getMyLiveList has set the list.
        return mMyLiveList == null ? 0 : mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CollectDyanmic homeSquare = mMyLiveList.get(position);
        holder.author.setText(homeSquare.username);
        new ImageLoadUtils(context).commonCircleImage(homeSquare.head_img, holder.userIcon, R.mipmap.news_normal);
        // Only 1 and 2 pick an icon. Any other value shows none, also in a recycled row.
        if (homeSquare.gen == 1) {
            holder.userSex.setImageResource(R.mipmap.sex_man);
        } else if (homeSquare.gen == 2) {
            holder.userSex.setImageResource(R.mipmap.sex_woman);
        } else {
            holder.userSex.setImageDrawable(null);
        }

        // Appending an empty string makes the counts into text, so setText shows them as
        // characters.
        holder.transpondNum.setText(homeSquare.forward_num + "");
        holder.commentNum.setText(homeSquare.comment_num + "");

        // Both branches set the visibility, and edit mode always sets one of the two images, so a
        // recycled row never keeps another item's checkbox state.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mRadioImg.setVisibility(View.GONE);
        } else {
            //设置没选中时图片
            holder.mRadioImg.setVisibility(View.VISIBLE);
            if (homeSquare.isSelect) {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_s);
            } else {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_n);
            }
        }
        // A new listener is set on every bind. It reads getAdapterPosition at click time instead
        // of the bound position, so the index stays correct after rows shift. It hands over the
        // live list, so the receiver works on the same objects whose isSelect this adapter draws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<CollectDyanmic> items);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Entering or leaving edit mode clears every item's isSelect flag, as in the news and video
     * adapters, so no row looks selected while the fragment's selection starts empty.
     */
    public void setEditMode(int mode) {
        this.mEditMode = mode;
        // Calling getMyLiveList in the condition creates the list when none is set, so the loop
        // runs zero times instead of reading null.
        for (int i = 0; i < getMyLiveList().size(); i++) {
            mMyLiveList.get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }
}
