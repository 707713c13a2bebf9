/*
 * Lists the user's collected topics page by page and lets them pick some and remove them from the
 * collection. findViews loads page 1, and pull refresh and load-more call getList, whose
 * successful replies go through showList into the adapter. The time field holds the last page
 * asked for, and a failed load-more moves it back. In edit mode, switched by showEdit, item taps
 * and selectAllMain keep three values in step: each item's isSelect flag, the selected count
 * index, and dataStr. cancelCollect posts dataStr and drops the removed items from the adapter's
 * list.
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
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.adapter.MineCollectTopicAdapter;
import com.mg.aldwebsite.bean.CollectTopic;
import com.mg.aldwebsite.bean.MineCollectTopicBean;
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity;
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

public class MineCollectTopicFragment extends BaseFragment implements MineCollectTopicAdapter.OnItemClickListener {

    /**
     * Adapter mode for plain browsing, where a tap opens the topic; showEdit passes 1 for the
     * selection mode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    private XRecyclerView xRecyclerView;
    private MineCollectTopicAdapter adapter;

    private int mEditMode = MYLIVE_MODE_CHECK;

    private View llBottomEdit;
    /**
     * Whether every row is selected; it decides what the next tap on the select-all controls does.
     */
    private boolean isSelectAll = false;
    /**
     * True while the bottom edit bar is shown; onItemClickListener then toggles selection instead
     * of opening the topic.
     */
    private boolean editorStatus = false;
    /**
     * Number of selected rows, compared with the list size to find out whether all rows are
     * selected.
     */
    private int index = 0;
    /**
     * Selected ids sent to the uncollect request, each written as "5:" plus the id and joined by
     * "|", for example "5:3|5:8".
     */
    private String dataStr = "";

    private ImageView checkBoxAll;
    private TextView tvAll;
    private TextView tvCancelCollect;
    private View empty;
    /**
     * Starts at 1, the page findViews and onRefresh ask for.
     */
    private int time = 1; //翻页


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
        empty = (View) getView(R.id.empty);

        // A grid with one column, laid out vertically, shows the topics as a plain list.
        OnegoGridLayoutManager linearLayoutManager = new OnegoGridLayoutManager(mContext, 1);
        linearLayoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);

        // The adapter is attached to the RecyclerView only once a first page or a refresh succeeds
        // in showList.
        adapter = new MineCollectTopicAdapter(mContext);
        // Type 0 marks the first load; type 1 is a pull refresh and type 2 is load-more.
        getList(1, 0);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts paging again from page 1, so a later load-more asks for page 2.
                time = 1;
                getList(1, 1);
            }

            @Override
            public void onLoadMore() {
                // The counter moves forward before the request, so the first load-more asks for
                // page 2. A failed load-more moves it back.
                time++;
                getList(time, 2);
            }
        });
    }

    @Override
    protected void formatViews() {
        // The select-all box and its label both call selectAllMain, so either one toggles
        // selection.
        setOnClickListener(R.id.checkbox_all, R.id.tv_all, R.id.tv_cancel_collect);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
            case R.id.checkbox_all:
                selectAllMain();
                break;
            case R.id.tv_cancel_collect:
                cancelCollect();
                break;
        }
    }

    /**
     * Sends the selected ids to the server. Rows leave the list only after the reply has ret 0, so
     * a refused request keeps every row and its selection.
     */
    private void cancelCollect() {
        LogUtil.log("datastr", dataStr);

        HashMap<String, String> map = new HashMap<>();
        map.put("token", PreferenceUtils.getToken(mActivity));
        map.put("data", dataStr);
        // keep the token out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());

        // A multipart post carries the token and the dataStr built by the selection code.
        OkGo.<String>post("https://app-host.example/app/user/uncollect")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onSuccess(Response<String> response) {
                        String msg = response.body();
                        LogUtil.log("onsuccess", msg);

                        try {
                            JSONObject object = new JSONObject(msg);
                            int ret = object.getInt("ret");

                            if (ret == 0) {
                                XToast.normal("操作成功");
                                //移除数据
                                for (int i = adapter.getMyLiveList().size(); i > 0; i--) {
                                    CollectTopic cacheMyLiveListBean = adapter.getMyLiveList().get(i - 1);
                                    if (cacheMyLiveListBean.isSelect) {
                                        adapter.getMyLiveList().remove(cacheMyLiveListBean);
                                        index = index - 1;
                                    }
                                    // Once the list is empty, the edit bar is hidden, the activity
                                    // is told through topicFinsh, and page 1 is loaded again as a
                                    // first load with the page counter reset.
                                    if (adapter.getMyLiveList().size() == 0) {
                                        //获取到空的列表
                                        llBottomEdit.setVisibility(View.GONE);
                                        ((AldMineCollectActivity) getActivity()).topicFinsh();
                                        getList(1, 0);
                                        time = 1;
                                    }
                                }
                                // The ids just removed no longer belong to any row, so the
                                // selection string starts empty again.
                                dataStr = "";
                                adapter.notifyDataSetChanged();

                            } else {
                                // A nonzero ret shows the server's message and leaves the list as
                                // it is.
                                XToast.normal(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only printed, and the list stays as it
                            // is.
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
     * Toggles between selecting every row and selecting none. Selecting rebuilds dataStr from all
     * rows in order, so rows with ids 3 and 8 give "5:3|5:8", and sets index to the row count.
     */
    private void selectAllMain() {
        if (adapter == null) {
            return;
        }
        if (!isSelectAll) {
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {

                adapter.getMyLiveList().get(i).isSelect = true;

                if (i == 0) {
                    dataStr = "5:" + adapter.getMyLiveList().get(i).id;
                } else {
                    dataStr = dataStr + "|" + "5:" + adapter.getMyLiveList().get(i).id;
                }

            }
            index = adapter.getMyLiveList().size();
            tvAll.setText("取消全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_s);
            isSelectAll = true;
        } else {
            // Deselecting clears every flag and empties dataStr and index, so no row remains in
            // the request.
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
     * Asks for one page of collected items of type "5", the same 5 that starts each entry in
     * dataStr. The type argument tells showList whether to replace or append, and tells the
     * failure paths whether to move the page counter back.
     */
    private void getList(int pageNo, final int type) {

        HashMap<String, String> map = new HashMap<>();

        map.put("token", PreferenceUtils.getToken(mActivity));
        map.put("type", "5");
        map.put("page", pageNo + "");
        // keep the token out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.log("参数", logMap.toString());

        OkGo.<String>post("https://app-host.example/app/user/favorite")
                .tag(this)
                .params(map)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String msg = response.body();
                        LogUtil.log("onsuccess", msg);

                        // Gson maps the body onto the bean; only ret 0 passes the page to
                        // showList.
                        MineCollectTopicBean mineCollectTopicBean = MGson.newGson().fromJson(msg, MineCollectTopicBean.class);
                        if (mineCollectTopicBean.getRet() == 0) {
                            showList(mineCollectTopicBean, type);
                        } else {
                            XToast.normal(mineCollectTopicBean.getMsg());
                            // Both indicators are ended because the reply may answer either a
                            // refresh or a load-more.
                            xRecyclerView.refreshComplete();
                            xRecyclerView.loadMoreComplete();
                            // A refused load-more gives its page back: if page 3 fails, time drops
                            // to 2 and the next load-more asks for 3 again.
                            if (type == 2) {
                                time = pageNo - 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Ends the pull or load indicator, which otherwise keeps spinning after a
                        // failed request. A failed load-more takes its page back, so the next one
                        // asks for it again.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (type == 2) {
                            time = pageNo - 1;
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
     * Turns the page's entries into CollectTopic rows and hands them to the adapter.
     */
    private void showList(MineCollectTopicBean mineCollectTopicBean, int type) {

        List<CollectTopic> list = new ArrayList<>();
        // With no data block the list stays empty and is handled as an empty page.
        if (mineCollectTopicBean.getData() != null) {

            for (int i = 0; i < mineCollectTopicBean.getData().getData().size(); i++) {
                // Each row takes the id, topic, hot and new flags and article count from its
                // entry's content, and starts unselected (false).
                list.add(new CollectTopic(mineCollectTopicBean.getData().getData().get(i).getContent().getId(), mineCollectTopicBean.getData().getData().get(i).getContent().getTopic(),
                        mineCollectTopicBean.getData().getData().get(i).getContent().getIs_hot(),
                        mineCollectTopicBean.getData().getData().get(i).getContent().getIs_new(),
                        1,
                        mineCollectTopicBean.getData().getData().get(i).getContent().getArticleCount(),
                        false));

            }
        }


        // type 0 is the first load and type 1 a pull refresh, and both replace the list. type 2 is
        // load-more and appends (notifyAdapter's true) to the adapter already attached, so the list
        // keeps its place. Every path ends the refresh or loading indicator.
        if (type == 0) {
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        } else if (type == 1) {
            xRecyclerView.setAdapter(adapter);
            adapter.notifyAdapter(list, false);
            xRecyclerView.refreshComplete();
        } else if (type == 2) {
            adapter.notifyAdapter(list, true);
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }

        // An empty page turns load-more off, since nothing more came; any page with rows turns it
        // back on.
        if (list.isEmpty()) {
            xRecyclerView.setLoadingMoreEnabled(false);
        } else {
            xRecyclerView.setLoadingMoreEnabled(true);
        }

        // An empty first page or refresh shows the empty view; an empty further page leaves the
        // rows already loaded on show.
        if (list.isEmpty() && type != 2) {
            xRecyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }


    }


    @Override
    public void onItemClickListener(int position, List<CollectTopic> list) {

        // position counts the list header, so the item sits one slot earlier
        CollectTopic cacheMyLiveListBean = list.get(position - 1);
        // In edit mode a tap toggles the row's selection; outside it the tap opens the topic's
        // detail screen.
        if (editorStatus) {
            // Selecting adds one to index and appends the id to dataStr, with no "|" in front when
            // the string is empty.
            if (cacheMyLiveListBean.isSelect == false) {

                index++;
                cacheMyLiveListBean.isSelect = true;
                if (XEmptyUtils.isEmpty(dataStr)) {
                    dataStr = "5:" + cacheMyLiveListBean.id;
                } else {
                    dataStr = dataStr + "|" + "5:" + cacheMyLiveListBean.id;
                }


                // When the count reaches the list size, every row is selected and the select-all
                // controls change to their "cancel select all" state.
                if (index == list.size()) {
                    isSelectAll = true;

                    tvAll.setText("取消全选");
                    checkBoxAll.setImageResource(R.drawable.checkbox_s);

                }

            } else {

                cacheMyLiveListBean.isSelect = false;
                index = index - 1;
                // Removes exactly this id's entry with its "|" separator, matching whole entries
                // so that another id starting with this one stays intact. For "5:7|5:1|5:12",
                // deselecting 1 leaves "5:7|5:12".
                List<String> entries = new ArrayList<>(Arrays.asList(dataStr.split("\\|")));
                entries.remove("5:" + cacheMyLiveListBean.id);
                dataStr = TextUtils.join("|", entries);

                // Any deselection means not every row is selected, so the select-all controls go
                // back to their plain state.
                isSelectAll = false;

                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
            }
            // Redraws every row so its check mark shows the new isSelect flag.
            adapter.notifyDataSetChanged();
        } else {
            if (getActivity() != null) {
                TopicDetailActivity.Companion.showClass(getActivity(), cacheMyLiveListBean.topic);

            }
        }
    }

    /**
     * Turns edit mode on or off at the activity's request. It is entered only when the list has
     * rows; with an empty list it stays in browse mode. While editing, pull refresh and load-more
     * are off, so the rows stay the same while items are picked.
     */
    public void showEdit(boolean isShowOperater) {
        if (isShowOperater) {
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

                // Each new edit session starts with nothing in the selection string, the count at
                // zero and the select-all controls unchecked.
                dataStr = "";

                index = 0;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
                isSelectAll = false;
            }
        } else {
            // Leaving edit mode hides the bar and turns paging back on; dataStr and index are
            // reset the next time edit mode is entered.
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
        // onPageStart here and onPageEnd in onPause report one visit under the same page name, and
        // onResume and onPause track time spent.
        MobclickAgent.onPageStart("MineCollectVideoFragment"); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineCollectVideoFragment");
        MobclickAgent.onPause(mContext);
    }
}
