/*
 * Shows the user's collected items of kind 4 as a paged, pull-to-refresh list and lets the user
 * mark entries and remove them from the collection. getList posts a page request and hands the
 * parsed reply to showList, which replaces the rows on a first load or refresh and appends them on
 * a load-more; the field time tracks the last page asked for. The public showEdit switches the
 * adapter into a checkable mode, after which item taps and the select-all control set isSelect
 * flags and keep index and dataStr in step. cancelCollect sends dataStr and, when the server
 * accepts it, drops every flagged row from the local list.
 */
package com.mg.aldwebsite.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.adapter.MineCollectDynamicAdapter;
import com.mg.aldwebsite.bean.CollectDyanmic;
import com.mg.aldwebsite.bean.MineCollectDynamicBean;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row taps from the adapter through its OnItemClickListener, and fills in BaseFragment's
 * layout, view lookup and data hooks.
 */
public class MineCollectDynamicFragment extends BaseFragment implements MineCollectDynamicAdapter.OnItemClickListener {

    private ImageView checkBoxAll;
    private TextView tvCancelCollect;
    private XRecyclerView xRecyclerView;
    private int mEditMode = MYLIVE_MODE_CHECK;
    private TextView tvAll;
    private View llBottomEdit;
    /**
     * Shown in place of the list when a first load or a refresh returns no rows.
     */
    private View empty;

    @Override
    protected void getBundle(Bundle bundle) {

    }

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

        // A one-column grid, so the rows stack like a plain vertical list.
        OnegoGridLayoutManager gridLayoutManager = new OnegoGridLayoutManager(mContext, 1);
        gridLayoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(gridLayoutManager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);

        // The adapter is created before any request goes out so the callbacks always have it; it
        // is attached to the RecyclerView only in showList.
        adapter = new MineCollectDynamicAdapter(mContext);
        // The first load asks for page 1 with type 0, which showList handles the same way as a
        // refresh.
        getList(1, 0);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at page 1 and replaces the rows (type 1).
                time = 1;
                getList(1, 1);
            }

            @Override
            public void onLoadMore() {
                // A load-more asks for the next page and appends it (type 2); with time at 3, the
                // request is for page 4.
                time++;
                getList(time, 2);
            }
        });

    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.checkbox_all, R.id.tv_all, R.id.tv_cancel_collect);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View v) {
        // The label and the checkbox image share one action, so tapping either of them toggles
        // select-all.
        switch (v.getId()) {
            case R.id.tv_cancel_collect:
                cancelCollect();
                break;
            case R.id.tv_all:
            case R.id.checkbox_all:
                selectAllMain();
                break;
        }
    }


    /**
     * Passed to adapter.setEditMode whenever editing is off or the list is empty; showEdit passes
     * 1 to turn checking on.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private MineCollectDynamicAdapter adapter;
    /**
     * Whether every row is marked; it decides which branch selectAllMain takes and which label and
     * image the select-all control shows.
     */
    private boolean isSelectAll = false;


    /**
     * True only while showEdit(true) has put a non-empty list into editing; item taps are ignored
     * otherwise.
     */
    private boolean editorStatus = false;
    private int index = 0;//记录选中条目数量
    /**
     * The marked rows joined with "|", each written as "4:" plus its artId, for example "4:5|4:9";
     * cancelCollect sends it as the data parameter.
     */
    private String dataStr = "";


    /**
     * Posts the token and dataStr to remove the marked rows from the collection. Nothing here
     * checks that dataStr holds any ids, so the request goes out even when no row is marked.
     */
    private void cancelCollect() {
        LogUtil.log("datastr", dataStr);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", PreferenceUtils.getToken(mActivity));
        paramsMap.put("data", dataStr);
        // token kept out of the log
        Map<String, String> logMap = new HashMap<>(paramsMap);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());
        // Tagged with this fragment so that OkGo can group and cancel requests by it.
        PostRequest post = OkGo.post("https://ald.example/app/user/uncollect").tag(this);
        ((PostRequest) post.params(paramsMap)).isMultipart(true).execute(new StringCallback() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onSuccess(Response<String> response) {


                String s = response.body();
                LogUtil.log("onsuccess", s);
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(s);
                    // A ret of 0 means the server accepted the removal; any other value shows the
                    // server's msg and leaves the rows and the selection unchanged.
                    int ret = jsonObject.getInt("ret");
                    if (ret == 0) {
                        XToast.normal("操作成功");
                        // Walks from the end so that removing a row never shifts one not yet
                        // visited; with three rows, j runs 3, 2, 1 and reads indices 2, 1, 0.
                        for (int j = adapter.getMyLiveList().size(); j > 0; j--) {
                            CollectDyanmic myLiveForm = adapter.getMyLiveList().get(j - 1);

                            if (myLiveForm.isSelect) {
                                adapter.getMyLiveList().remove(myLiveForm);
                                --index;
                            }
                            // Once the last row is gone, the edit bar hides, the host activity is
                            // told through dynamicFinsh, and page 1 is loaded again as a first
                            // load with time reset to 1. The cast requires the host to be an
                            // AldMineCollectActivity.
                            if (adapter.getMyLiveList().size() == 0) {
                                llBottomEdit.setVisibility(View.GONE);
                                ((AldMineCollectActivity) getActivity()).dynamicFinsh();
                                getList(1, 0);
                                time = 1;
                            }
                        }
                        // Cleared after a successful removal so the next removal starts from an
                        // empty id list.
                        dataStr = "";
                        adapter.notifyDataSetChanged();
                    } else {
                        XToast.normal(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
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
     * Toggles the mark on every loaded row and rebuilds dataStr and index to match. With rows of
     * artId 5 and 9, selecting gives dataStr "4:5|4:9" and index 2, and deselecting empties both.
     * It returns at once if there is no adapter.
     */
    private void selectAllMain() {
        if (adapter == null) {
            return;
        }
        if (!isSelectAll) {
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {
                adapter.getMyLiveList().get(i).isSelect = true;
                // The first id goes in without a separator, and each later one is prefixed with
                // "|".
                if (i == 0) {
                    dataStr = "4:" + adapter.getMyLiveList().get(i).artId;
                } else {
                    dataStr += "|4:" + adapter.getMyLiveList().get(i).artId;
                }
            }
            index = adapter.getMyLiveList().size();
            tvAll.setText("取消全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_s);
            isSelectAll = true;
        } else {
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
    }

    /**
     * time is the last page requested. A refresh resets it to 1, and each load-more raises it by
     * one before the request and lowers it again if the request fails.
     */
    private int time = 1;

    /**
     * Requests one page of kind 4 collected items, sending the page number as a decimal string.
     * type is passed unchanged into the callbacks, where 0 means first load, 1 refresh and 2
     * load-more, and it chooses how showList merges the rows and whether a failure rolls time
     * back.
     */
    private void getList(int page, final int type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", PreferenceUtils.getToken(mActivity));
        paramsMap.put("type", "4");
        paramsMap.put("page", page + "");
        // token kept out of the log
        Map<String, String> logMap = new HashMap<>(paramsMap);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());
        PostRequest post = OkGo.post("https://ald.example/app/user/favorite").tag(this);
        ((PostRequest) post.params(paramsMap)).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                LogUtil.log("onsuccess", s);
                // Gson maps the whole body onto MineCollectDynamicBean, and showList then reads
                // the row list nested inside its data object.
                MineCollectDynamicBean collectDataBean = MGson.newGson().fromJson(s, MineCollectDynamicBean.class);
                showList(collectDataBean, type);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Stops the refresh or load-more indicator even when the request fails, so it does
                // not keep spinning. A failed load-more takes its page back, so the next one asks
                // for it again.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                if (type == 2) {
                    time = page - 1;
                }
                // The failure toast is shown for every type, including refreshes and the first
                // load.
                XToast.normal("服务器请求失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Copies each entry's content fields into a new CollectDyanmic in reply order, then replaces
     * or appends the adapter's rows depending on type.
     */
    private void showList(MineCollectDynamicBean collectDataBean, int type) {
        List<CollectDyanmic> list = new ArrayList<CollectDyanmic>();
        // getData() is called twice because the rows sit in a list nested inside the reply's data
        // object.
        for (int i = 0; i < collectDataBean.getData().getData().size(); i++) {
            list.add(new CollectDyanmic(
                    collectDataBean.getData().getData().get(i).getContent().getUid(),
                    collectDataBean.getData().getData().get(i).getContent().getId(),
                    collectDataBean.getData().getData().get(i).getContent().getUsername(),
                    collectDataBean.getData().getData().get(i).getContent().getGen(),
                    collectDataBean.getData().getData().get(i).getContent().getHead_img(),
                    collectDataBean.getData().getData().get(i).getContent().getTopic(),
                    collectDataBean.getData().getData().get(i).getContent().getContent(),
                    collectDataBean.getData().getData().get(i).getContent().getPraise_num(),
                    collectDataBean.getData().getData().get(i).getContent().getComment_num(),
                    collectDataBean.getData().getData().get(i).getContent().getForward_num(),
                    collectDataBean.getData().getData().get(i).getContent().getIs_praise(),
                    collectDataBean.getData().getData().get(i).getContent().getIs_follow(),
                    1, collectDataBean.getData().getData().get(i).getContent().getFrom_id(),
                    collectDataBean.getData().getData().get(i).getContent().getFrom_name(),
                    collectDataBean.getData().getData().get(i).getContent().getFrom_img(),
                    collectDataBean.getData().getData().get(i).getContent().getFrom_content(),
                    collectDataBean.getData().getData().get(i).getContent().getCreate_time(),
                    collectDataBean.getData().getData().get(i).getContent().getImages(),
                    false));
        }
        // The first load and a refresh take the same path: attach the adapter, replace its rows,
        // then stop the refresh indicator.
        if (type == 0) {
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        } else if (type == 1) {
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        } else if (type == 2) {
            // The adapter stays attached, so the appended rows keep the list where it was.
            adapter.notifyAdapter(list, true);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        // An empty page turns load-more off because no further rows exist, and any non-empty page
        // turns it back on.
        if (collectDataBean.getData().getData().size() == 0) {
            xRecyclerView.setLoadingMoreEnabled(false);
        } else {
            xRecyclerView.setLoadingMoreEnabled(true);
        }
        // an empty further page only ends loading more, the list already shown stays
        if (collectDataBean.getData().getData().size() == 0 && type != 2) {
            xRecyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }

    }


    /**
     * Handles a row tap only while editing. The reported position is one higher than the row's
     * index in data, so position 1 selects data.get(0).
     */
    @Override
    public void onItemClickListener(int position, List<CollectDyanmic> data) {
        CollectDyanmic myLiveForm = data.get(position - 1);
        if (editorStatus) {
            if (!myLiveForm.isSelect) {
                index++;
                myLiveForm.isSelect = true;
                // Starts the list without a separator when nothing is marked yet and otherwise
                // appends "|4:" and the id, so marking 5 and then 9 gives "4:5|4:9".
                if (XEmptyUtils.isEmpty(dataStr)) {
                    dataStr = "4:" + myLiveForm.artId;
                } else {
                    dataStr += "|4:" + myLiveForm.artId;
                }
                // Marking the last unmarked row by hand switches the control to its all-selected
                // state, just as selectAllMain would.
                if (index == data.size()) {
                    isSelectAll = true;
                    tvAll.setText("取消全选");
                    checkBoxAll.setImageResource(R.drawable.checkbox_s);
                }
            } else {
                myLiveForm.isSelect = false;
                index--;
                // Drops exactly this entry and its "|" separator, matching whole entries so that
                // another id that starts with this one stays intact. For "4:7|4:1|4:12", removing
                // 1 leaves "4:7|4:12".
                List<String> entries = new ArrayList<>(Arrays.asList(dataStr.split("\\|")));
                entries.remove("4:" + myLiveForm.artId);
                dataStr = TextUtils.join("|", entries);
                // Any unmark means not every row is selected, so the select-all control returns to
                // its off state.
                isSelectAll = false;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Enters or leaves editing. Entering with rows turns on checkboxes, blocks refresh and
     * load-more so the rows cannot change under a selection, and clears dataStr, index and the
     * select-all control. Entering with no rows behaves like leaving.
     */
    public void showEdit(boolean show) {
        if (show) {
            if (adapter.getMyLiveList().size() == 0) {
                llBottomEdit.setVisibility(View.GONE);
                editorStatus = false;
                isSelectAll = false;
                adapter.setEditMode(MYLIVE_MODE_CHECK);
                xRecyclerView.setLoadingMoreEnabled(true);
                xRecyclerView.setPullRefreshEnabled(true);
            } else {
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
            }
        } else {
            // Leaving restores paging and the adapter's normal mode, while dataStr and index keep
            // their values until the next entry resets them.
            llBottomEdit.setVisibility(View.GONE);
            editorStatus = false;
            isSelectAll = false;
            adapter.setEditMode(MYLIVE_MODE_CHECK);
            xRecyclerView.setLoadingMoreEnabled(true);
            xRecyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page views to Umeng analytics under the name given here; onPause ends the same
        // page name, so the two strings have to stay equal.
        MobclickAgent.onPageStart("MineCollectVideoFragment");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineCollectVideoFragment");
        MobclickAgent.onPause(mContext);
    }
}
