/*
 * Binds gift entries to item_gift rows in a RecyclerView adapter that also supplies empty, loading
 * and error views. Each row shows the gift name, a date formatted from epoch seconds and an icon
 * loaded with Glide. A row whose giftCdk is empty gets a claim button that passes the gift id to
 * the listener. A row that has a code gets a copy button that puts the code on the system
 * clipboard.
 */
package com.mg.aldwebsite.adapter.decoration;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.XFrame;
import com.mg.aldwebsite.bean.MineGiftCdk;
import com.mg.aldwebsite.widget.XToast;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineGiftCdkAdapter extends HelperStateRecyclerViewAdapter<MineGiftCdk> {


    /**
     * May be null; the claim click checks for that before calling it.
     */
    private final OnItemClickListenter listener;

    public interface OnItemClickListenter {
        void onGiftGet(String id);
    }

    public MineGiftCdkAdapter(Context context, OnItemClickListenter listener) {
        super(context, R.layout.item_gift);
        this.listener = listener;
    }


    /**
     * The state views are inflated with the parent for layout params but not attached, so the base
     * adapter decides where they go.
     */
    @Override
    public View getEmptyView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_empty_view, parent, false);
    }

    @Override
    public View getLoadingView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_loading_view, parent, false);
    }

    @Override
    public View getErrorView(ViewGroup parent) {
        return mLInflater.inflate(R.layout.xloading_error_view, parent, false);
    }


    /**
     * Rows are recycled, so each branch sets every text, color, background and click listener
     * itself; skipping one would carry a previous row's style or action over.
     */
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, final MineGiftCdk item) {
        //日期格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // giftDate passes through its string form, so it must be a decimal that fits in an int, or
        // parseInt throws NumberFormatException.
        long seconds = Integer.parseInt(String.valueOf(item.giftDate));
        // Multiplying by 1000L converts seconds to milliseconds in long arithmetic; for example,
        // 1500000000 becomes 1500000000000 without int overflow.
        String dateStr = formatter.format(new Date(seconds * 1000L));
        // giftCdk must be non-null, or isEmpty throws; an empty code selects the claim layout.
        if (item.giftCdk.isEmpty()) {
            holder.setText(R.id.gift_name, item.giftName);
            holder.setText(R.id.gift_date, "截止日期：" + dateStr);
            holder.setText(R.id.gift_cdk_title, "获得奖励:");
            holder.setTextColor(R.id.gift_cdk_title, ContextCompat.getColor(mContext, R.color.title_black));
            holder.setText(R.id.gift_cdk, item.giftTips);
            holder.setTextColor(R.id.gift_cdk, ContextCompat.getColor(mContext, R.color.color_E11552));
            holder.setTextColor(R.id.gift_btn, ContextCompat.getColor(mContext, R.color.color_E11552));
            holder.getView(R.id.gift_btn).setBackgroundResource(R.drawable.shape_corners_3_stroke_e11552);
            holder.setText(R.id.gift_btn, "领取");
            holder.getView(R.id.gift_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item is final, so the listener sends the id of the item bound at this point.
                    if (listener != null) listener.onGiftGet(item.giftId);
                }
            });
        } else {
            holder.setText(R.id.gift_name, item.giftName);
            holder.setText(R.id.gift_date, "兑换日期：" + dateStr);
            holder.setText(R.id.gift_cdk_title, "礼包码:");
            holder.setTextColor(R.id.gift_cdk_title, ContextCompat.getColor(mContext, R.color.comment_reply));
            holder.setText(R.id.gift_cdk, item.giftCdk);
            holder.setTextColor(R.id.gift_cdk, ContextCompat.getColor(mContext, R.color.comment_reply));
            holder.getView(R.id.gift_btn).setBackgroundResource(R.drawable.shape_corners_3_stroke_333333);
            holder.setText(R.id.gift_btn, "复制");
            holder.setTextColor(R.id.gift_btn, ContextCompat.getColor(mContext, R.color.color_333333));
            holder.getView(R.id.gift_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) XFrame.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text "giftCdk" is only the clip label; the copied content is the code
                    // itself.
                    cmb.setPrimaryClip(ClipData.newPlainText("giftCdk", item.giftCdk));
                    XToast.normal("礼包码已复制");
                }
            });
        }
        // The same drawable serves as both the placeholder and the error image, and
        // DiskCacheStrategy.ALL caches both the original and the transformed icon data.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.gift_normal)
                .error(R.mipmap.gift_normal)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(item.giftIcon).apply(options).into((ImageView) holder.getView(R.id.gift_icon));
    }
}
