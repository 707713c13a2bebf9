/*
 * Feeds a list of strings to a list widget as dialog rows, inflating the picker row layout for
 * each one. The first and last rows get their own background selectors, and every row between them
 * gets the middle selector. getView reuses a recycled row through a ViewHolder kept in the view's
 * tag, so each row's TextView is looked up only once.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.aldwebsite.R;

import java.util.ArrayList;

public class CenterDialogAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the row's TextView. It is stored in the row's tag when the row is inflated and read
     * back when the row is reused.
     */
    class ViewHolder {

        TextView tv_dialog;
    }

    private ArrayList<String> items;

    public CenterDialogAdapter(Context mContext, ArrayList<String> items) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        View view = convertView;
        // A null convertView means there is no row to reuse, so a new one is inflated with no
        // parent and its holder is attached.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.__picker_item_dialog, null);
            mViewHolder.tv_dialog = (TextView) view.findViewById(R.id.tv_dialog);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The first branch wins. With a single item, position 0 is also the last position, and it
        // gets the top selector. With three items, position 0 gets top, 2 gets bottom and 1 gets
        // the middle selector.
        if (position == 0) {
            mViewHolder.tv_dialog.setBackgroundResource(R.drawable.__picker_item_dialog_selector_top);
        } else if (position == (getCount() - 1)) {
            mViewHolder.tv_dialog.setBackgroundResource(R.drawable.__picker_item_dialog_selector_bottom);
        } else {
            mViewHolder.tv_dialog.setBackgroundResource(R.drawable.__picker_item_dialog_selector);
        }

        mViewHolder.tv_dialog.setText(items.get(position));

        return view;
    }

}
