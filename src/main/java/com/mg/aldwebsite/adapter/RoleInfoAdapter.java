/*
 * Shows a list of game roles, with each row's name, server, occupation and level, and a button
 * styled by whether the row's id matches the role id saved in preferences. Tapping a row's button
 * posts a bind request, saves all of that role's fields into preferences, shows a toast and
 * restyles the row. It then rebinds every row, so the comparison against the newly stored id moves
 * the main-role style to the tapped row.
 */
package com.mg.aldwebsite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mg.aldwebsite.R;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.bean.RoleInfoBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.widget.XToast;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;
import com.zhouyou.recyclerview.adapter.HelperStateRecyclerViewAdapter;

public class RoleInfoAdapter extends HelperStateRecyclerViewAdapter<RoleInfoBean.DataBean.GameRolesBean> {

    /**
     * Used for every preference read and write and for the bind request.
     */
    private Context context;
    private int oldPos;


    public RoleInfoAdapter(Context context) {
        super(context, R.layout.item_role);
        this.context = context;
    }

    @Override
    protected void HelperBindData(final HelperRecyclerViewHolder viewHolder, int position, final RoleInfoBean.DataBean.GameRolesBean item) {
        viewHolder.setText(R.id.item_role_name, item.getName() );
        viewHolder.setText(R.id.item_role_server, item.getServer() );
        viewHolder.setText(R.id.item_role_occupation, item.getOccu_name() );
        viewHolder.setText(R.id.item_role_level, "" + item.getLevel() );
        LogUtil.log("角色id",item.getId()+";;;"+ PreferenceUtils.getRoleId(context));
        // The comparison is done on strings: a stored id "42" matches only the row whose numeric
        // id is 42. Both branches set the text, colour and background, so a recycled holder never
        // keeps the previous row's style.
        if (PreferenceUtils.getRoleId(context).equals("" + item.getId())){
            viewHolder.setText(R.id.set_main_role, "主角色");
            viewHolder.setTextColorRes(R.id.set_main_role, R.color.title_black);
            viewHolder.getView(R.id.set_main_role).setBackgroundResource(R.drawable.title_black_bg);
        }else {
            viewHolder.setText(R.id.set_main_role, "设为主角色");
            viewHolder.setTextColorRes(R.id.set_main_role, R.color.white);
            viewHolder.getView(R.id.set_main_role).setBackgroundResource(R.drawable.login_button_bg);
        }

        viewHolder.getView(R.id.set_main_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds the tapped row's role, the one stored as main below.
                AppDanaClient.postBindRole(context, "" + item.getId()
                        , item.getServer());
                PreferenceUtils.setRoleName(context, item.getName());
                PreferenceUtils.setRoleServer(context, item.getServer());
                PreferenceUtils.setRoleJob(context, item.getOccu_name());
                PreferenceUtils.setRoleLevel(context, "" + item.getLevel());
                // This is the value read on the next bind, so it decides which row gets the
                // main-role style after the refresh below.
                PreferenceUtils.setRoleId(context, "" + item.getId());
                XToast.normal("设置主角色成功");
                // The row is restyled at once, before the full rebind has happened.
                viewHolder.setText(R.id.set_main_role, "主角色");
                viewHolder.setTextColorRes(R.id.set_main_role, R.color.title_black);
                viewHolder.getView(R.id.set_main_role).setBackgroundResource(R.drawable.title_black_bg);
                // Rebinding all rows makes the previously selected row fall into the unselected
                // branch against the new stored id.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the item's own itemType unchanged.
     */
    public int checkLayout(FragmentMainNews item, int position) {
        return item.itemType;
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
