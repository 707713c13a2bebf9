/*
 * Binds CollectVideo items to news-style rows with a title, a date, a rounded thumbnail, a comment
 * count and an edit-mode checkbox. notifyAdapter replaces or extends the backing list, and
 * setEditMode shows or hides the checkbox. Taps reach the listener with the current adapter
 * position and the backing list. The date and the count are reformatted on each bind: the date's
 * style depends on an XDateUtils comparison with now, and counts of 10000 or more are shown in 万
 * units.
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
import com.mg.aldwebsite.utils.XDateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineCollectNewsAdapter extends RecyclerView.Adapter<MineCollectNewsAdapter.ViewHolder> {

    private Context context;
    private List<CollectVideo> mMyLiveList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Mode value that hides the checkbox. Any other value passed to setEditMode shows it.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret = 0;
    private String title = "";


    public MineCollectNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * false keeps the caller's list itself as the backing list; true appends the page to the
     * current list. All rows are then rebound.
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
     * Lazily creates an empty list, so callers and the loop in setEditMode never see null.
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
            mRadioImg = itemView.findViewById(R.id.collect_news_del);

            newsLogoImg = itemView.findViewById(R.id.item_main_news_logo);
            titleTv = itemView.findViewById(R.id.tv_title);
            timeTv = itemView.findViewById(R.id.tv_time);
            commentsTv = itemView.findViewById(R.id.tv_comments);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_news, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mMyLiveList == null ? 0 : mMyLiveList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CollectVideo mNews = mMyLiveList.get(position);
        holder.titleTv.setText(mNews.title);

        // time is turned into a string and parsed as an int, then multiplied by 1000L in long
        // arithmetic. A seconds value such as 1500000000 becomes 1500000000000 milliseconds
        // without int overflow. A non-numeric value, or one outside int range, makes parseInt
        // throw NumberFormatException.
        long timesDate = Integer.parseInt(String.valueOf(mNews.time)) * 1000L;
        String months = XDateUtils.getChineseZodiac(timesDate);//获取天干地支
        String mCurMonth = XDateUtils.getChineseZodiac(System.currentTimeMillis());//获取当前时间的天干地支
        // When getChineseZodiac returns the same string for the item time and for the current
        // time, the short MM-dd form is used. Otherwise a two-digit year is prefixed as yy-MM-dd.
        if (months.equals(mCurMonth)) {
            String y = new SimpleDateFormat("MM-dd").format(new Date(timesDate));
            holder.timeTv.setText(y);
        } else {
            String y = new SimpleDateFormat("yy-MM-dd").format(new Date(timesDate));
            holder.timeTv.setText(y);
        }
        new ImageLoadUtils(context).commonRoundImage(mNews.imgUrl, holder.newsLogoImg, 8, R.mipmap.news_normal);

        // Visibility and image are both set in every path, so a recycled row shows only this
        // item's mode and selection.
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mRadioImg.setVisibility(View.GONE);
        } else {
            //设置没选中时图片
            holder.mRadioImg.setVisibility(View.VISIBLE);
            if (mNews.isSelect) {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_s);
            } else {
                holder.mRadioImg.setImageResource(R.drawable.checkbox_n);
            }

        }
        // The position is read when the click happens, through getAdapterPosition, so it tracks
        // inserts and removals made after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
            }
        });

        holder.commentsTv.setText(mNews.commentNum + "条评论");
        // The float cast avoids integer division. For 12345, 12345/10000f is 1.2345, which formats
        // as 1.2 and shows 1.2万条评论, while 12345/10000 in ints would give 1. A count of 9999 stays
        // 9999条评论.
        if (mNews.commentNum >= 10000) {
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            String num = df.format((float) mNews.commentNum / 10000);//返回的是String类型的
            holder.commentsTv.setText(num + "万条评论");
        }else {
            holder.commentsTv.setText(mNews.commentNum + "条评论");
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(int position, List<CollectVideo> items);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Entering or leaving edit mode clears every item's isSelect flag, so no selection survives a
     * mode switch. Before the first load there is nothing to clear.
     */
    public void setEditMode(int mEditMode) {
        this.mEditMode = mEditMode;
        // The loop bound calls getMyLiveList, so the loop is skipped safely when nothing has been
        // loaded.
        for (int i = 0; i < getMyLiveList().size(); i++) {
            mMyLiveList.get(i).isSelect = false;
        }
        notifyDataSetChanged();
    }

}
