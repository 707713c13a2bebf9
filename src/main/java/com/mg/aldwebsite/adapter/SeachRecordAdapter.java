/*
 * Lists search-history strings, one per row from item_history_search. Taps on a row's delete view
 * go to the item click listener inherited from BaseRecycleAdapter, together with that row's
 * position.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mg.aldwebsite.R;

import java.util.List;

public class SeachRecordAdapter extends BaseRecycleAdapter<String> {

    public SeachRecordAdapter(List<String> datas, Context context) {
        super(datas, context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position) {
        ((TextView) holder.getView(R.id.history_search_content)).setText(datas.get(position));

        holder.getView(R.id.distory_search_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound. With no listener set,
                // the tap does nothing.
                if (mRvItemOnclickListener != null) {
                    mRvItemOnclickListener.RvItemOnclick(position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history_search;
    }

}
