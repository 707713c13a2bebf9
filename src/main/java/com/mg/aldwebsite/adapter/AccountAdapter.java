/*
 * List adapter for remembered account names. Each row shows one name, and its delete icon reports
 * the row's position to an optional listener. Removing the entry and refreshing the list is left
 * to that listener.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mg.aldwebsite.R;

import java.util.List;

/**
 * Rows of the remembered-accounts popup on the login screen: the account name and a delete button.
 */
public class AccountAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> accountList;
    /**
     * Optional; while it is unset, delete taps are ignored.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }

    public AccountAdapter(Context context, List<String> accountList) {
        this.context = context;
        this.accountList = accountList;
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view. A reused row is rebound in
            // full below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
        }
        TextView accountTv = convertView.findViewById(R.id.item_account_name);
        View deleteImg = convertView.findViewById(R.id.item_account_delete);
        accountTv.setText(accountList.get(position));
        // A new listener is set on each bind, so a recycled row reports its current position and
        // not the one it was first built for.
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }
}
