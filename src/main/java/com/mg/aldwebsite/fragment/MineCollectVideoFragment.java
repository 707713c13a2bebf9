/*
 * Shows the user's collected videos as a paged, pull-to-refresh list loaded from the favorite
 * endpoint, and lets the user select rows in an edit mode and remove them through the uncollect
 * endpoint. getList posts a page number and hands a matching response to showList, which turns
 * each item into a CollectVideo row. The type argument carried along the way (0 first load, 1
 * refresh, 2 load-more) decides whether rows replace or extend the adapter contents.
 * onItemClickListener, selectAllMain, showEdit and cancelCollect share the selection state:
 * dataStr holds the selected entries, index counts them and isSelectAll mirrors the select-all
 * controls. Clicks only toggle selection after showEdit(true) has been called; otherwise they open
 * the player.
 */
package com.mg.aldwebsite.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.adapter.MineCollectVideoAdapter;
import com.mg.aldwebsite.bean.CollectVideo;
import com.mg.aldwebsite.bean.MineCollectVideoBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.PreferenceUtils;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's item-click listener and, through onClick, handles the select-all
 * checkbox and label and the cancel-collect button.
 */
public class MineCollectVideoFragment extends BaseFragment implements MineCollectVideoAdapter.OnItemClickListener {
    private XRecyclerView xRecyclerView;
    private MineCollectVideoAdapter adapter;
    private View llBottomEdit;
    private ImageView checkBoxAll;
    private TextView tvAll;
    private TextView tvCancelCollect;
    private View empty;
    /**
     * Passed to adapter.setEditMode when edit mode ends; entering edit mode passes 1 instead.
     */
    private static final int MYLIVE_MODE_CHECK = 0; // 普通模式（未编辑）
    private int mEditMode = MYLIVE_MODE_CHECK; // 编辑模式
    /**
     * 是否全选
     */
    private boolean isSelectAll = false;
    /**
     * 是否是编辑状态
     */
    private boolean editorStatus = false;
    /**
     * Number of selected rows, compared with the list size to decide when every row is selected.
     */
    private int index = 0;
    /**
     * Selection sent as the "data" parameter of the uncollect request, made of "3:" plus an id per
     * row joined by "|". For example, selecting ids 5 then 12 gives "3:5|3:12". When it is empty,
     * the cancel button is grey and has no listener.
     */
    private String dataStr = "";
    private int time = 1;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_collect_video;
    }

    @Override
    protected void findViews() {
        xRecyclerView = (XRecyclerView) getView(R.id.fragment_main_activity_all_recyclerview);
        llBottomEdit = getView(R.id.ll_bottom_edit);
        checkBoxAll = (ImageView) getView(R.id.checkbox_all);
        tvAll = (TextView) getView(R.id.tv_all);
        tvCancelCollect = (TextView) getView(R.id.tv_cancel_collect);
        empty = getView(R.id.empty);

        // A grid with a span count of 1 lays the rows out as a single vertical column.
        OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext,1);
        layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);

        adapter = new MineCollectVideoAdapter(mContext);

        // The first page is requested as soon as the views exist. The adapter is attached to the
        // recycler only in showList, so nothing is shown until a successful response arrives.
        getList(1,0);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at page 1, and type 1 makes showList replace the current
                // rows.
                time = 1;
                getList(1,1);

            }

            @Override
            public void onLoadMore() {
                // time is the last page requested. A refresh resets it to 1, and load-more
                // advances it before asking for the next page (a failed one moves it back).
                time++;

                getList(time,2);
            }
        });
        // On a new fragment dataStr is still "", so the cancel button starts grey and ignores
        // clicks. The same check runs again after every change to the selection.
        if (dataStr.isEmpty()){
            tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
            tvCancelCollect.setOnClickListener(null);
        }else {
            tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
            tvCancelCollect.setOnClickListener(this);
        }
    }

    @Override
    protected void formatViews() {
        // The cancel button is not registered here; its listener is set and cleared by the dataStr
        // checks.
        setOnClickListener(R.id.checkbox_all, R.id.tv_all);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle bundle) {

    }
    @Override
    public void onClick(View v) {
        // The checkbox and its label both toggle the same select-all state.
        switch (v.getId()){
            case R.id.checkbox_all:
                selectAllMain();
                break;

            case R.id.tv_all:
                selectAllMain();
                break;
            case R.id.tv_cancel_collect:
                cancelCollect();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current selection with the token. On ret 0 the selected rows are removed from the
     * adapter's list locally instead of fetching the page again.
     */
    private void cancelCollect(){
        LogUtil.log("datastr",dataStr);
        HashMap<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        map.put("data",dataStr);
        // 日志中不输出token
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数",logMap.toString());
        OkGo.<String>post("https://api.example/app/user/uncollect")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 这里的response即为String
                        String result = response.body();
                        LogUtil.log("onsuccess", result);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(result);
                            if (obj.getInt("ret") == 0){
                                XToast.normal("操作成功");
                                for (int i = adapter.getMyLiveList().size(); i > 0; i--) {
                                    //倒序删除,就不会出现删错数据的问题
                                    //删除选中的数据
                                    CollectVideo collectVideo = adapter.getMyLiveList().get(i - 1);
                                    if (collectVideo.isSelect){
                                        adapter.getMyLiveList().remove(collectVideo);
                                        index--;
                                    }

                                    // This runs on the iteration in which the list becomes empty.
                                    // It hides the bottom bar, calls the activity's videoFinsh and
                                    // reloads page 1 as a first load with the page counter reset.
                                    if (adapter.getMyLiveList().size() == 0){
                                        llBottomEdit.setVisibility(View.GONE);
                                        ((AldMineCollectActivity)getActivity()).videoFinsh();
                                        getList(1,0);
                                        time = 1;
                                    }
                                }
                                // The removed rows are no longer selected, so the selection is
                                // cleared. The check below therefore disables the button.
                                dataStr = "";
                                adapter.notifyDataSetChanged();
                                if (dataStr.isEmpty()){
                                    tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                                    tvCancelCollect.setOnClickListener(null);
                                }else {
                                    tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                                    tvCancelCollect.setOnClickListener(MineCollectVideoFragment.this);
                                }
                            }else {
                                // A non-zero ret shows the server message and leaves both the rows
                                // and the selection unchanged.
                                XToast.normal(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed; the list and the
                            // buttons stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Toggles between every row selected and none selected, based on isSelectAll. Selecting
     * rebuilds dataStr from scratch in list order. For example, rows with ids 7 and 9 give
     * "3:7|3:9", and index becomes 2.
     */
    private void selectAllMain() {
        if (adapter == null) {
            return;
        }

        if (!isSelectAll) {
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {
                adapter.getMyLiveList().get(i).isSelect = true;
                if (i == 0) {
                    dataStr = "3:" + adapter.getMyLiveList().get(i).id;
                }else {
                    dataStr = dataStr + "|3:" +adapter. getMyLiveList().get(i).id;
                }
            }
            index = adapter.getMyLiveList().size();
            tvAll.setText("取消全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_s);
            isSelectAll = true;
        } else {
            // Deselecting clears every row's flag, the entry string and the count in one pass.
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {
                adapter.getMyLiveList().get(i).isSelect = false;
            }
                dataStr = "";
                index = 0;
            tvAll.setText("全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_n);
            isSelectAll = false;
        }
        adapter.notifyDataSetChanged();
        if (dataStr.isEmpty()){
            tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
            tvCancelCollect.setOnClickListener(null);
        }else {
            tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
            tvCancelCollect.setOnClickListener(this);
        }
    }

    /**
     * The page number goes to the server. The type is only kept for the callback, where it chooses
     * how showList merges the rows and whether a failure rolls back the page counter.
     */
    private void getList(int page,int type){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        map.put("type", "2");
        map.put("page",""+page);
        // 日志中不输出token
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数",logMap.toString());
        OkGo.<String>post("https://api.example/app/user/favorite")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 这里的response即为String
                        String result = response.body();
                        LogUtil.log("onsuccess", result);
                        MineCollectVideoBean bean= MGson.newGson().fromJson(result,MineCollectVideoBean.class);
                        if (bean.getRet() == 0){
                            // Only a response reporting the requested page is shown. Any other
                            // page number is taken as the end of the list: load-more is switched
                            // off, both indicators stop and the rows stay as they are.
                            if (bean.getData().getPage() == page){
                                showList(bean,type);
                            }else {
                                xRecyclerView.setLoadingMoreEnabled(false);
                                xRecyclerView.refreshComplete();
                                xRecyclerView.loadMoreComplete();
                            }

                        }else {
                            // Non-zero ret: the server's message is shown, the list is left
                            // untouched and the indicators end; a load-more takes its page back.
                            XToast.normal(bean.getMsg());
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                            if (type == 2) {
                                time = page - 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Stops the pull-refresh and load-more indicators so they do not spin
                        // after a failed request. A failed load-more takes its page back, so the
                        // next one asks for it again.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (type == 2){
                            time = page - 1;
                        }
                        XToast.normal("服务器请求失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * Builds one CollectVideo per response item from the content's id, title, image, video and
     * click count, plus the item's time and comment count, with a fixed 3 and false passed
     * alongside. The click count gets "次" appended; for example, 120 becomes "120次", which the
     * player intent later parses back to 120.
     */
    private void showList(MineCollectVideoBean bean,int type){
        List<CollectVideo> list = new ArrayList<>();
        for (int i = 0;i<bean.getData().getData().size();i++){
            CollectVideo collect = new CollectVideo(bean.getData().getData().get(i).getContent().getId(),3,bean.getData().getData().get(i).getContent().getTitle(),bean.getData().getData().get(i).getTime(),
                    bean.getData().getData().get(i).getContent().getImg(),bean.getData().getData().get(i).getContent().getVideo(),bean.getData().getData().get(i).getContent().getClick() + "次",false,bean.getData().getData().get(i).getComment_nums());
            list.add(collect);
        }

        // Types 0 and 1 both replace the adapter contents. Only type 2 passes true and adds the
        // page to the existing items, in the adapter already attached, so the list keeps its place.
        if (type == 0){
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        }else if(type == 1){
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        }else if (type == 2){
            adapter.notifyAdapter(list, true);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }

        // An empty page turns load-more off and a non-empty one turns it back on, so paging stops
        // at the first empty page.
        if (bean.getData().getData().size() == 0){
            xRecyclerView.setLoadingMoreEnabled(false);
        }else {
            xRecyclerView.setLoadingMoreEnabled(true);
        }

        // With no items on a first page or refresh, the list is hidden and the empty view is shown
        // in its place. An empty further page leaves the rows already loaded on show.
        if (bean.getData().getData().size() == 0 && type != 2){
            xRecyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }else {
            xRecyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClickListener(int position, List<CollectVideo> list) {
        // The position passed in is one past the list index, so position 1 is the first item.
        CollectVideo data = list.get(position - 1);
        if (editorStatus) {
            //编辑状态，勾选逻辑处理
            if (!data.isSelect){
                // Selecting a row counts it and appends its entry, with no separator when it is
                // the first.
                index++;
                data.isSelect = true;
                if (XEmptyUtils.isEmpty(dataStr)){
                    dataStr = "3:" +data.id;
                }else {
                    dataStr = dataStr + "|3:"+ data.id;
                }

                // When single selections add up to the whole list, the controls switch to the
                // all-selected state, so the next select-all tap clears everything.
                if (index == list.size()) {
                    //设置勾选全选中
                    isSelectAll = true;
                    tvAll.setText("取消全选");
                    checkBoxAll.setImageResource(R.drawable.checkbox_s);
                }
            }else {
                data.isSelect = false;
                index--;
                // Drops exactly this item's "3:id" entry with its "|" separator, matching whole
                // entries so that another id starting with this one stays intact. From
                // "3:5|3:1|3:12", deselecting 1 leaves "3:5|3:12".
                List<String> entries = new ArrayList<>(Arrays.asList(dataStr.split("\\|")));
                entries.remove("3:" + data.id);
                dataStr = TextUtils.join("|", entries);

                // Deselecting any row means the list can no longer be fully selected, so the
                // select-all controls go back to their unselected look.
                isSelectAll = false;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
            }
            adapter.notifyDataSetChanged();

            // The button stays enabled only while some entry remains in dataStr.
            if (dataStr.isEmpty()){
                tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                tvCancelCollect.setOnClickListener(null);
            }else {
                tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                tvCancelCollect.setOnClickListener(this);
            }
        } else {
            //非编辑状态，点击事件逻辑处理
            Intent videoIntent = new Intent(mContext, AldVideoPlayActivity.class);
            videoIntent.putExtra("videoUrl", data.contentUrl);
            videoIntent.putExtra("videoTitle", data.title);
            videoIntent.putExtra("videoPlayTimes", Integer.parseInt(data.times.replace("次", "")));
            videoIntent.putExtra("videoAuthor","");
            videoIntent.putExtra("videoImg",data.imgUrl);
            videoIntent.putExtra("videoID",""+data.id);
            startActivity(videoIntent);
        }
    }

    /**
     * Enters edit mode when show is true and exits it when show is false. With an empty list, edit mode
     * is not entered and the normal state is restored instead.
     */
    public void showEdit(boolean show){
        if (show){
            // With rows present, entering edit mode clears any earlier selection and turns off
            // refresh and load-more, so the rows cannot change while the user is selecting.
            int size = adapter.getMyLiveList().size();
            if (size == 0){
                llBottomEdit.setVisibility(View.GONE);
                editorStatus = false;
                isSelectAll = false;
                adapter.setEditMode(mEditMode);
                xRecyclerView.setLoadingMoreEnabled(true);
                xRecyclerView.setPullRefreshEnabled(true);
            }else {
                llBottomEdit.setVisibility(View.VISIBLE);
                editorStatus = true;
                adapter.setEditMode(1);
                xRecyclerView.setLoadingMoreEnabled(false);
                xRecyclerView.setPullRefreshEnabled(false);
                dataStr = "";
                index = 0;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
                isSelectAll = false;
                // dataStr was just set to "", so this always takes the grey, no-listener branch.
                if (dataStr.isEmpty()){
                    tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                    tvCancelCollect.setOnClickListener(null);
                }else {
                    tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                    tvCancelCollect.setOnClickListener(this);
                }
            }

        }else {
            // Leaving edit mode restores paging and the normal adapter mode. dataStr and index are
            // not cleared here; the next showEdit(true) resets them.
            llBottomEdit.setVisibility(View.GONE);
            editorStatus = false;
            isSelectAll = false;
            adapter.setEditMode(mEditMode);
            xRecyclerView.setLoadingMoreEnabled(true);
            xRecyclerView.setPullRefreshEnabled(true);
        }
    }

    //友盟统计--页面开始
    @Override
    public void onResume() {
        // Page start and resume are reported to MobclickAgent here and paired with page end and
        // pause in onPause.
        super.onResume();
        MobclickAgent.onPageStart("MineCollectVideoFragment");
        MobclickAgent.onResume(mContext);
    }
    //友盟 --页面结束
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineCollectVideoFragment");
        MobclickAgent.onPause(mContext);
    }
}
