/*
 * Shows a row of anonymous-identity entries, each with a round icon and a name, in a RecyclerView.
 * Every item is forced to one fixed width. A tap reports the tapped bean to the listener given at
 * construction. The caller pushes data in through setNewData. Until then, and whenever the list is
 * null, the adapter shows no items.
 */
package com.mg.aldwebsite.ui.square.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.data.model.square.SquareAnonymityListBean;
import com.solmera.data.repository.http.DefaultValue;
import com.solmera.framework.util.ImageLoadUtils;
import com.mg.aldwebsite.R;

import java.util.List;

//广场-》匿名模块 头部布局的 适配器
public class SquareAnonymityAdapter extends RecyclerView.Adapter<SquareAnonymityAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so changing that list outside the adapter
     * changes what is shown once the view is refreshed.
     */
    private List<SquareAnonymityListBean> mDataList;
    private final LayoutInflater mLayoutInflater;
    public final Context context;
    /**
     * Width in pixels applied to every item view, so all entries in the row have the same size.
     */
    private final int mItemWidth;
    /**
     * Must not be null: each item click calls it without a check.
     */
    private final OnItemClickListener onItemClickListener;

    public SquareAnonymityAdapter(Context context, int mItemWidth, OnItemClickListener onItemClickListener) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItemWidth = mItemWidth;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the whole list and rebinds every visible item; passing null empties the view
     * because getItemCount then returns 0.
     */
    public void setNewData(List<SquareAnonymityListBean> datas) {
        mDataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching it gives the view layout params from the
        // RecyclerView. The ViewHolder constructor needs those params to set the width.
        View convertView = mLayoutInflater.inflate(R.layout.item_square_publish_anony, parent, false);
        return new ViewHolder(convertView, mItemWidth);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener captures the position from bind time and reads the bean from the current
        // list when the tap happens.
        holder.mLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(mDataList.get(position));
            }
        });
        holder.bindData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Caches the icon, the title and the clickable parent view, so binding does not look them up
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private View mLayoutParent;

        public ViewHolder(View itemView, int itemWidth) {
            super(itemView);
            // Overrides the width from the layout XML with the width passed to the adapter.
            itemView.getLayoutParams().width = itemWidth;
            imageView = itemView.findViewById(R.id.view_item_icon);
            textView = itemView.findViewById(R.id.view_item_title);
            mLayoutParent = itemView.findViewById(R.id.mLayoutParent);
        }

        /**
         * A null bean hides the item. A non-null bean shows it again, because a recycled holder
         * may still be hidden from an earlier null bean.
         */
        public void bindData(SquareAnonymityListBean bean) {
            if (bean != null) {
                itemView.setVisibility(View.VISIBLE);

                // DefaultValue.HEAD is passed as the fallback image for this circular load.
                new ImageLoadUtils(imageView.getContext()).commonCircleImage(bean.getAnony_img(), imageView, DefaultValue.HEAD);

                textView.setText(bean.getAnony_name());
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for taps. It receives the bean at the tapped position, which may be null if the
     * list holds nulls.
     */
    public interface OnItemClickListener {

        void onItemClick(SquareAnonymityListBean bean);
    }
}
