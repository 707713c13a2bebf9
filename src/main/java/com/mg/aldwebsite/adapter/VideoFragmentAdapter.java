/*
 * Binds video rows: title, formatted play count, a cover image loaded through ImageLoadUtils, a
 * marker chosen by hotType, and a duration label that appears only when the duration is non-empty.
 * One constructor passes a list and layout ids straight to the base adapter. The other uses the
 * single item_video_all layout.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmera.framework.util.ImageLoadUtils;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class VideoFragmentAdapter extends HelperStateRecyclerViewAdapter<VideoBean> {

    public VideoFragmentAdapter(List list, Context context, int... itemLayoutIds) {
        super(list, context, itemLayoutIds);
    }

    public VideoFragmentAdapter(Context context) {
        super(context, R.layout.item_video_all);
    }

    /**
     * Left empty, so the empty-state view is shown as inflated with nothing bound to it.
     */
    @Override
    public void onBindEmptyViewHolder(HelperRecyclerViewHolder holder) {

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, VideoBean item) {

        viewHolder.setText(R.id.item_video_title,item.getTitle());
        // Counts of 10000 or more are shown in units of ten thousand with one decimal plus a
        // suffix. For example, 12345 becomes 1.2345 and is formatted as "1.2", and 15000 becomes
        // "1.5". Smaller counts such as 9999 are printed whole with the per-play suffix.
        if (item.getClick() >= 10000) {
            viewHolder.setText(R.id.item_video_playtimes,new DecimalFormat("0.0").format((float) item.getClick() / 10000)+"万次");
        }else {
            viewHolder.setText(R.id.item_video_playtimes,item.getClick()+"次");
        }
        // A new loader is made on each bind. version_normal is the fallback image passed for the
        // cover.
        ImageLoadUtils utils = new ImageLoadUtils(mContext);
        utils.commonRoundImage(item.getImg(), (ImageView) viewHolder.getView(R.id.item_video_img),
                8, R.mipmap.version_normal);
        // hotType 1 shows the recommend icon and 2 the hot icon. Any other value hides the marker.
        if (item.getHotType() == 1) {
            viewHolder.setImageResource(R.id.item_video_hot,R.mipmap.video_recommend);
            viewHolder.getView(R.id.item_video_hot).setVisibility(View.VISIBLE);
        } else if (item.getHotType() == 2) {
            viewHolder.setImageResource(R.id.item_video_hot,R.mipmap.video_hot);
            viewHolder.getView(R.id.item_video_hot).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.item_video_hot).setVisibility(View.GONE);
        }
        // A null or empty duration hides the label, so a recycled row doesn't show the previous
        // video's time.
        if (XEmptyUtils.isEmpty(item.getVideoTime())){
            viewHolder.getView(R.id.item_video_time).setVisibility(View.GONE);
        }else {
            viewHolder.getView(R.id.item_video_time).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.item_video_time,item.getVideoTime());
        }

    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_empty_view, parent, false);
    }

    @Override
    public View getErrorView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_error_view, parent, false);
    }

    @Override
    public View getLoadingView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_loading_view, parent, false);
    }
}
