/*
 * Shows the user's collected news items as a paged, pull-to-refresh list and lets them select rows
 * and remove them from the collection. Pages come from the favorite endpoint through getList,
 * whose type argument tells showList how to merge them: 0 for the first load and 1 for a refresh,
 * which both replace the rows, and 2 for load-more, which appends. The public showEdit switches
 * edit mode. In edit mode, row taps, select-all and cancelCollect share dataStr, index and
 * isSelectAll, which must stay in step with each row's isSelect flag. dataStr holds the selected
 * rows as type:id pairs joined by "|", and the cancel button is live only while dataStr is
 * non-empty.
 */
package com.mg.aldwebsite.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldArticleDetailActivity;
import com.mg.aldwebsite.activity.AldMineCollectActivity;
import com.mg.aldwebsite.adapter.MineCollectNewsAdapter;
import com.mg.aldwebsite.bean.CollectVideo;
import com.mg.aldwebsite.bean.MineCollectNewsBean;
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
 * Receives row taps through the adapter's listener and button clicks through onClick, because the
 * fragment itself is passed as the click listener for the select-all views and the cancel button.
 */
public class MineCollectNewsFragment extends BaseFragment implements MineCollectNewsAdapter.OnItemClickListener {
    private ImageView checkBoxAll;
    private TextView tvAll;
    private TextView tvCancelCollect;
    private View empty;
    private XRecyclerView xRecyclerView;
    private MineCollectNewsAdapter adapter = null;
    private TextView mListBottomTv;
    /**
     * Passed to adapter.setEditMode: check mode opens a tapped row, edit mode lets taps toggle
     * selection.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    private int mEditMode = MYLIVE_MODE_CHECK;
    private View llBottomEdit;
    private boolean isSelectAll = false;  //是否全选
    private boolean editorStatus = false;//是否是编辑状态 true 为编辑状态，false为非编辑状态
    /**
     * Number of rows currently marked selected. Row taps, select-all and cancelCollect all adjust
     * it, and a row tap compares it with the row count to decide whether everything is selected.
     */
    private int index = 0;
    /**
     * Selected rows as "type:id" pairs joined by "|", for example "1:5|2:7". This string is sent
     * as the data parameter to the uncollect endpoint.
     */
    private String dataStr = "";
    /**
     * Last page requested. A refresh resets it to 1, and each load-more raises it by one before
     * the request is sent and lowers it again if the request fails.
     */
    private int time = 1;
    /**
     * Type of the last row opened in check mode; the value 2 picks the detail URL with
     * is_strategy=1.
     */
    private int adaptertype;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_collect_news;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        xRecyclerView = getView(R.id.fragment_main_activity_all_recyclerview);
        llBottomEdit = getView(R.id.ll_bottom_edit);
        checkBoxAll = getView(R.id.checkbox_all);
        tvAll = getView(R.id.tv_all);
        tvCancelCollect = getView(R.id.tv_cancel_collect);
        empty = getView(R.id.empty);
        // A grid with one column behaves as a plain vertical list.
        OnegoGridLayoutManager manager = new OnegoGridLayoutManager(mContext, 1);
        // vertical orientation
        manager.setOrientation(OnegoGridLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mContext).build());
        xRecyclerView.setRefreshProgressStyle(17);
        xRecyclerView.setLoadingMoreProgressStyle(17);
        xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setFocusableInTouchMode(false);
        // The parent is passed only so the footer gets layout params; attach is false because
        // addFooterView adds it to the list.
        View footerView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup) xRecyclerView.getParent(), false);
        mListBottomTv = footerView.findViewById(R.id.list_bottom_tv);
        xRecyclerView.addFooterView(footerView);
        // The adapter is created here but attached to the list only in showList, once a first page
        // or refresh arrives. formatViews sets its click listener, so it must exist before then.
        adapter = new MineCollectNewsAdapter(mContext);
        // First load: page 1 with type 0, which replaces the rows and attaches the adapter.
        getList(1, 0);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts the paging again, so the next load-more asks for page 2.
                time = 1;
                getList(1, 1);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so after pages 1 and 2 this asks for page 3. getList
                // lowers it back to 2 if that request fails.
                time = time + 1;
                getList(time, 2);
            }
        });
        // Reflects dataStr as it stands. Empty means nothing is selected, so the cancel button is
        // greyed and gets no listener.
        if (dataStr.isEmpty()) {
            tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
            tvCancelCollect.setOnClickListener(null);
        } else {
            tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
            tvCancelCollect.setOnClickListener(this);
        }

    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void formatViews() {
        // Both the checkbox image and its label toggle select-all through onClick.
        setOnClickListener(R.id.checkbox_all, R.id.tv_all);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button reaches here only while it has a listener, which is only while dataStr
        // is non-empty.
        switch (v.getId()) {
            case R.id.checkbox_all:
                selectAllMain();
                break;
            case R.id.tv_all:
                selectAllMain();
                break;
            case R.id.tv_cancel_collect:
                cancelCollect();
                break;
        }
    }

    /**
     * Sends every selected pair in one request, then drops the selected rows locally without
     * reloading, unless no rows are left. A failed request leaves the rows, the selection and
     * dataStr unchanged.
     */
    private void cancelCollect() {
        LogUtil.log("datastr", dataStr);
        Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        params.put("data", dataStr);
        LogUtil.log("参数", params.toString());
        PostRequest post = OkGo.<String>post("https://api.example/app/user/uncollect").tag(this);
        post.params(params);
        // The token and the pair string go out as multipart form fields.
        post.isMultipart(true);
        post.execute(new StringCallback() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onSuccess(Response<String> response) {
                String ss = response.body();
                LogUtil.log("onsuccess", ss);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(ss);
                    // A ret of 0 means success. Any other value shows the server's msg and keeps
                    // the selection.
                    if (jsonObject.getInt("ret") == 0) {
                        XToast.normal("操作成功");
                        // Walks from the last row to the first so that removing a row does not
                        // shift rows still to be visited. With rows A, B, C and A and C selected,
                        // C goes first, then B is skipped, then A goes, leaving B.
                        for (int i = adapter.getMyLiveList().size(); i > 0; i--) {
                            CollectVideo myLiveBean = adapter.getMyLiveList().get(i - 1);
                            if (myLiveBean.isSelect) {
                                adapter.getMyLiveList().remove(myLiveBean);
                                // Each removed row was counted as selected, so the count drops
                                // with it.
                                index--;
                            }
                            // Once every row has been removed, the bottom bar is hidden, the
                            // activity is notified, and page 1 is fetched again as a first load
                            // with paging reset.
                            if (adapter.getMyLiveList().size() == 0) {
                                llBottomEdit.setVisibility(View.GONE);
                                ((AldMineCollectActivity) getActivity()).newsFinsh();
                                getList(1, 0);
                                time = 1;
                            }
                        }
                        // The removed rows take their pairs with them, so the string is cleared
                        // and the check below always greys the button.
                        dataStr = "";
                        if (dataStr.isEmpty()) {
                            tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                            tvCancelCollect.setOnClickListener(null);
                        } else {
                            tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                            tvCancelCollect.setOnClickListener(MineCollectNewsFragment.this);
                        }
                        // Redraws the list after rows were removed from the adapter's own list.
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
     * Toggles between selecting and clearing every loaded row, keeping dataStr, index, the label
     * and the checkbox image in step with the rows' flags.
     */
    private void selectAllMain() {
        if (adapter == null) {
            return;
        }
        if (!isSelectAll) {
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {
                adapter.getMyLiveList().get(i).isSelect = true;
                if (i == 0) {
                    // The first row starts the string and later rows append "|type:id". Rows (1,5)
                    // and (2,7) give "1:5|2:7", rebuilt from scratch so earlier single selections
                    // are not repeated.
                    dataStr = adapter.getMyLiveList().get(i).type + ":" + adapter.getMyLiveList().get(i).id;
                } else {
                    dataStr = dataStr + "|" + adapter.getMyLiveList().get(i).type + ":" + adapter.getMyLiveList().get(i).id;
                }
            }
            // Every row is now selected, so the count equals the row count.
            index = adapter.getMyLiveList().size();
            tvAll.setText("取消全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_s);
            isSelectAll = true;
        } else {
            for (int i = 0; i < adapter.getMyLiveList().size(); i++) {
                adapter.getMyLiveList().get(i).isSelect = false;
            }
            // Clearing every flag also clears the pair string and the count.
            dataStr = "";
            index = 0;
            tvAll.setText("全选");
            checkBoxAll.setImageResource(R.drawable.checkbox_n);
            isSelectAll = false;
        }
        if (dataStr.isEmpty()) {
            tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
            tvCancelCollect.setOnClickListener(null);
        } else {
            tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
            tvCancelCollect.setOnClickListener(this);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Page numbers start at 1. The type argument only decides how showList merges the result and
     * whether a failed load-more restores time. The request always asks for type 1 collections.
     */
    private void getList(final int page, final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", PreferenceUtils.getToken(mActivity));
        params.put("type", "1");
        params.put("page", "" + page);
        LogUtil.log("参数", params.toString());
        PostRequest post = OkGo.<String>post("https://api.example/app/user/favorite").tag(this);
        post.params(params);
        post.isMultipart(true);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String ss = response.body();
                LogUtil.log("onsuccess", ss);
                // The body is parsed into the bean before ret is checked.
                MineCollectNewsBean mineCollectNewsBean = MGson.newGson().fromJson(ss, MineCollectNewsBean.class);
                if (mineCollectNewsBean.getRet() == 0) {
                    // A reply for a different page than requested is treated as the end of the
                    // list. If page 4 is asked for and page 3 comes back, load-more is switched
                    // off, both spinners stop, and the rows stay as they were.
                    if (mineCollectNewsBean.getData().getPage() == page) {
                        showList(mineCollectNewsBean, type);
                    } else {
                        xRecyclerView.setLoadingMoreEnabled(false);
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                    }
                } else {
                    XToast.normal(mineCollectNewsBean.getMsg());
                    xRecyclerView.refreshComplete();
                    xRecyclerView.loadMoreComplete();
                    // A rejected load-more also takes its page back, the same as a failed request
                    // below.
                    if (type == 2) {
                        time = page - 1;
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Both spinners are stopped whichever kind of load failed.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                // A failed load-more takes its page back, so the next one asks for it again.
                if (type == 2) {
                    time = page - 1;
                }
                XToast.normal("服务器请求失败");
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                // Cached replies are only logged and never shown.
                LogUtil.log("onCacheSuccess", response.body());
            }
        });
    }

    /**
     * An empty page switches off load-more. An empty first page or refresh shows the empty view
     * instead of the list; after an empty further page the rows already loaded stay.
     */
    private void showList(MineCollectNewsBean mineCollectNewsBean, int type) {
        // Rows are rebuilt fresh from each page in all three branches. The click count gets the
        // "次" suffix shown in the list.
        if (mineCollectNewsBean.getData().getData().size() == 0) {
            xRecyclerView.setLoadingMoreEnabled(false);
        } else {
            xRecyclerView.setLoadingMoreEnabled(true);
        }
        if (type == 0) {
            List<CollectVideo> list2 = new ArrayList<>();
            for (int i = 0; i < mineCollectNewsBean.getData().getData().size(); i++) {
                list2.add(new CollectVideo(mineCollectNewsBean.getData().getData().get(i).getContent().getId(),
                        mineCollectNewsBean.getData().getData().get(i).getType(), mineCollectNewsBean.getData().getData().get(i).getContent().getTitle(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getAdd_time(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getFace_img(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getExurl(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getClick() + "次", false
                        , mineCollectNewsBean.getData().getData().get(i).getComment_nums()));
            }
            // Setting the adapter again for the first load or a refresh attaches it and resets the
            // list to the top.
            xRecyclerView.setAdapter(adapter);
            xRecyclerView.refreshComplete();
            adapter.notifyAdapter(list2, false);
        } else if (type == 1) {
            List<CollectVideo> list2 = new ArrayList<>();
            for (int i = 0; i < mineCollectNewsBean.getData().getData().size(); i++) {
                list2.add(new CollectVideo(mineCollectNewsBean.getData().getData().get(i).getContent().getId(),
                        mineCollectNewsBean.getData().getData().get(i).getType(), mineCollectNewsBean.getData().getData().get(i).getContent().getTitle(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getAdd_time(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getFace_img(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getExurl(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getClick() + "次", false,
                        mineCollectNewsBean.getData().getData().get(i).getComment_nums()));
            }
            xRecyclerView.setAdapter(adapter);
            xRecyclerView.refreshComplete();
            adapter.notifyAdapter(list2, false);
        } else if (type == 2) {
            List<CollectVideo> list2 = new ArrayList<>();
            for (int i = 0; i < mineCollectNewsBean.getData().getData().size(); i++) {
                list2.add(new CollectVideo(mineCollectNewsBean.getData().getData().get(i).getContent().getId(),
                        mineCollectNewsBean.getData().getData().get(i).getType(), mineCollectNewsBean.getData().getData().get(i).getContent().getTitle(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getAdd_time(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getFace_img(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getExurl(),
                        mineCollectNewsBean.getData().getData().get(i).getContent().getClick() + "次", false,
                        mineCollectNewsBean.getData().getData().get(i).getComment_nums()));
            }
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
            // true appends this page to the rows already loaded. The adapter stays attached, so
            // the list keeps its place.
            adapter.notifyAdapter(list2, true);
        }
        // Only an empty first page or refresh swaps the list for the empty view. The list comes
        // back as soon as a page has rows.
        if (mineCollectNewsBean.getData().getData().size() == 0 && type != 2) {
            xRecyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClickListener(int clickPosition, List<CollectVideo> itemList) {
        // In edit mode a tap toggles the row's selection and updates dataStr, index and the
        // select-all state. In check mode it opens the row.
        if (editorStatus) {
            CollectVideo myLiveBean = itemList.get(clickPosition - 1);
            if (!myLiveBean.isSelect) {
                index++;
                myLiveBean.isSelect = true;
                // The first selected pair starts the string, and each later one is appended after
                // a "|".
                if (XEmptyUtils.isEmpty(dataStr)) {
                    dataStr = myLiveBean.type + ":" + myLiveBean.id;
                } else {
                    dataStr = dataStr + "|" + myLiveBean.type + ":" + myLiveBean.id;
                }
                // Selecting the last unselected row turns on select-all. With 3 rows, the third
                // selection makes index 3 and flips the label and checkbox.
                if (index == itemList.size()) {
                    isSelectAll = true;
                    tvAll.setText("取消全选");
                    checkBoxAll.setImageResource(R.drawable.checkbox_s);
                }
            } else {
                myLiveBean.isSelect = false;
                index--;
                // Removes exactly this pair along with its separator so that no stray "|" is
                // left, matching whole pairs so that a pair whose id starts with this id stays
                // intact. For example, from "1:5|1:1|1:12", dropping 1:1 gives "1:5|1:12".
                List<String> pairs = new ArrayList<>(Arrays.asList(dataStr.split("\\|")));
                pairs.remove(myLiveBean.type + ":" + myLiveBean.id);
                dataStr = TextUtils.join("|", pairs);
                // Any deselection means not everything is selected.
                isSelectAll = false;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
            }
            // The cancel button follows dataStr after every toggle: greyed with no listener when
            // empty, red and clickable otherwise.
            if (dataStr.isEmpty()) {
                tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                tvCancelCollect.setOnClickListener(null);
            } else {
                tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                tvCancelCollect.setOnClickListener(this);
            }
            adapter.notifyDataSetChanged();
        } else {
            int position = clickPosition - 1;
            // A row that carries its own URL opens that URL with the key "1:id". Otherwise a
            // detail URL is built from its id, and type 2 rows get "2:id" and is_strategy=1.
            if (!XEmptyUtils.isEmpty(itemList.get(position).contentUrl)) {
                AldArticleDetailActivity.showClass(getActivity(), itemList.get(position).contentUrl, "1:" + itemList.get(position).id, false, itemList.get(position).title, "", itemList.get(position).imgUrl);
            } else {
                adaptertype = itemList.get(position).type;
                if (adaptertype == 2) {
                    AldArticleDetailActivity.showClass(getActivity(), "https://api.example/app/article/detail?id=" + itemList.get(position).id + "&is_strategy=1&type=2", "2:" + itemList.get(position).id, true, itemList.get(position).title, "", itemList.get(position).imgUrl);
                } else {
                    AldArticleDetailActivity.showClass(getActivity(), "https://api.example/app/article/detail?id=" + itemList.get(position).id + "&type=1", "1:" + itemList.get(position).id, true, itemList.get(position).title, "", itemList.get(position).imgUrl);
                }
            }
        }
    }

    /**
     * Entering edit mode with no rows keeps check mode. With rows, it shows the bottom bar, turns
     * off refresh and load-more so the rows cannot change during selection, and resets dataStr,
     * index and the select-all controls. Leaving edit mode hides the bar and turns refresh and
     * load-more back on.
     */
    public void showEdit(boolean isInEditMode) {
        if (isInEditMode) {
            if (adapter.getMyLiveList().size() == 0) {
                llBottomEdit.setVisibility(View.GONE);
                isSelectAll = false;  //是否全选
                editorStatus = false;
                adapter.setEditMode(MYLIVE_MODE_CHECK);
                xRecyclerView.setLoadingMoreEnabled(true);
                xRecyclerView.setPullRefreshEnabled(true);
            } else {
                llBottomEdit.setVisibility(View.VISIBLE);
                editorStatus = true;
                adapter.setEditMode(MYLIVE_MODE_EDIT);
                xRecyclerView.setLoadingMoreEnabled(false);
                xRecyclerView.setPullRefreshEnabled(false);
                dataStr = "";
                index = 0;
                tvAll.setText("全选");
                checkBoxAll.setImageResource(R.drawable.checkbox_n);
                isSelectAll = false;
                // dataStr was just cleared, so this always takes the greyed, listener-free branch.
                if (dataStr.isEmpty()) {
                    tvCancelCollect.setBackgroundResource(R.color.text_color_C9C9C9);
                    tvCancelCollect.setOnClickListener(null);
                } else {
                    tvCancelCollect.setBackgroundResource(R.color.ald_login_button_red);
                    tvCancelCollect.setOnClickListener(this);
                }
            }
        } else {
            // Leaving edit mode does not clear dataStr, index or the rows' flags.
            llBottomEdit.setVisibility(View.GONE);
            isSelectAll = false;  //是否全选
            editorStatus = false;
            adapter.setEditMode(MYLIVE_MODE_CHECK);
            xRecyclerView.setLoadingMoreEnabled(true);
            xRecyclerView.setPullRefreshEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as shown for analytics, paired with the end call in onPause.
        MobclickAgent.onPageStart("MineCollectNewsFragment");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view that onResume started.
        MobclickAgent.onPageEnd("MineCollectNewsFragment");
        MobclickAgent.onPause(mContext);
    }
}
