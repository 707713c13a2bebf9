/*
 * Lists video competition categories in a single-column pull-to-refresh list fetched from the
 * videoMatchCategory endpoint, and opens the competition screen for a tapped category. formatViews
 * sets up the list, sends the first request with type 0 and wires refresh (type 1) and load-more
 * (type 2) to getVersionList. A ret-0 reply goes to showList, which turns each entry into a
 * FragmentMainVersion and replaces or appends rows by type. The count field, shared by the
 * listener and showList, holds the last page requested, and load-more is switched off at setup
 * with nothing in this class turning it back on.
 */
package com.mg.aldwebsite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.activity.AldVideoCompetitionActivity;
import com.mg.aldwebsite.adapter.FragmentMainVersionAdapter;
import com.mg.aldwebsite.bean.FragmentCompetitionBean;
import com.mg.aldwebsite.bean.FragmentMainVersion;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频比赛分类列表Fragment
 */

public class VideoCompetitionFragment extends BaseFragment {

  private FragmentMainVersionAdapter mAdapter;
  private XRecyclerView mRecyclerView;
  /**
   * Read only for the first request and never changed, so the first load always asks for page 1.
   */
  private int page = 1;
  private ImageView mGoTopIv;
  private boolean isGoing = false;
  private TextView mListBottomTv;
  /**
   * Last page requested; refresh and showList types 0 and 1 set it to 1, and load-more raises it
   * before asking.
   */
  int count = 1;

  @Override
  protected void getBundle(Bundle bundle) {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_main_version;
  }

  @Override
  protected void findViews() {
    mRecyclerView = (XRecyclerView) getView(R.id.fragment_main_version_recyclerview);
    mGoTopIv = (ImageView) getView(R.id.go_top_iv);
  }

  @Override
  protected void formatViews() {
    // One vertical column; the scroll listener below reads this manager's first visible position.
    final OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);   //新建GridLayout
    layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    //XRecycleView基础设置
    mRecyclerView.setRefreshProgressStyle(17);
    mRecyclerView.setLoadingMoreProgressStyle(17);
    mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
    //加载数据
    getVersionList(page, 0);
    //不显示 LoadingMoreFooter
    mRecyclerView.setLoadingMoreEnabled(false);
    mRecyclerView.setPullRefreshEnabled(true);
    // Inflated against the list's parent without attaching; its text view is the note that
    // getVersionList shows when a reply carries no data.
    final View bottomView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup) mRecyclerView.getParent(), false);   //添加到底部视图
    mListBottomTv = (TextView) bottomView.findViewById(R.id.list_bottom_tv);
    mRecyclerView.addFooterView(bottomView);
    //下拉刷新与上拉加载
    mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        count = 1;
        getVersionList(1, 1);
      }

      @Override
      public void onLoadMore() {
        // Raised before the call, so the page after the first one asked for is 2.
        count++;
        getVersionList(count, 2);
      }
    });
    //监听scroll控制顶部ImageView显示
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Runs on every scroll event: from position 6 onward the go-to-top button shows, below it
        // hides.
        if (layoutManager.findFirstVisibleItemPosition() >= 6) {
          mGoTopIv.setVisibility(View.VISIBLE);
        } else {
          mGoTopIv.setVisibility(View.GONE);
        }
      }
    });
    mGoTopIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mRecyclerView.scrollToPosition(0);
      }
    });
    //创建adapter
    mAdapter = new FragmentMainVersionAdapter(mContext);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setState(1);
  }

  /**
   * The page parameter shadows the field; type 0, 1 or 2 marks first load, refresh or load-more
   * and is final so the callbacks can read it.
   */
  private void getVersionList(int page, final int type) {
    HashMap<String, String> map = new HashMap<>();
    map.put("page", page + "");
    LogUtil.log("参数", map.toString());
    OkGo.<String>post("https://aldapp.example/app/article/videoMatchCategory")
            .tag(this)
            .isMultipart(true)  //是否支持表单上传文件.默认为false
            .params(map)
            .execute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtil.log("onsuccess", body);
                FragmentCompetitionBean fragmentCompetitionBean = MGson.newGson().fromJson(body, FragmentCompetitionBean.class);
                // Only ret 0 shows the list and hides the footer note; any other value is handled
                // as the end of data: note shown, load-more off, indicator ended and the server's
                // message shown.
                if (fragmentCompetitionBean.getRet() == 0) {
                  mListBottomTv.setVisibility(View.GONE);
                  showList(fragmentCompetitionBean, type);
                } else {
                  mListBottomTv.setVisibility(View.VISIBLE);
                  mRecyclerView.setLoadingMoreEnabled(false);
                  mRecyclerView.refreshComplete();
                  XToast.normal(fragmentCompetitionBean.getMsg());
                }
              }

              @Override
              public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                String body = response.body();
                LogUtil.log("onCacheSuccess", body);
                // Cached replies fill the list only for the first load and refresh; a load-more
                // never draws from the cache.
                if (type != 2) {
                  FragmentCompetitionBean fragmentCompetitionBean = MGson.newGson().fromJson(body, FragmentCompetitionBean.class);
                  if (fragmentCompetitionBean.getRet() == 0) {
                    showList(fragmentCompetitionBean, type);
                  } else {
                    XToast.normal(fragmentCompetitionBean.getMsg());
                  }
                }
              }

              @Override
              public void onError(Response<String> response) {
                super.onError(response);
                // Ends the refresh or load-more indicator so the list can be pulled again.
                mRecyclerView.refreshComplete();
                XToast.normal("服务器请求失败");
              }
            });
  }

  /**
   * Builds a new list from the reply, passing each entry's image twice, then status, id and title.
   * Types 0 and 1 replace the rows and reset count to 1, type 2 appends, and types 1 and 2 end the
   * indicator.
   */
  private void showList(FragmentCompetitionBean fragmentCompetitionBean, int type) {
    //首先创建一个javabean，把从网络获取到的数据放进bean中
    List<FragmentMainVersion> versionList = new ArrayList<>();
    for (int i = 0; i < fragmentCompetitionBean.getData().getList().size(); i++) {
      versionList.add(new FragmentMainVersion(
              fragmentCompetitionBean.getData().getList().get(i).getImg(),
              fragmentCompetitionBean.getData().getList().get(i).getImg(),
              fragmentCompetitionBean.getData().getList().get(i).getStatus(),
              fragmentCompetitionBean.getData().getList().get(i).getId(),
              fragmentCompetitionBean.getData().getList().get(i).getTitle()));
    }
    //首次加载
    if (type == 0) {
      mAdapter.setListAll(versionList);
      count = 1;
    } else if (type == 1) {
      mAdapter.setListAll(versionList);
      mRecyclerView.refreshComplete();
      count = 1;
    } else if (type == 2) {
      mAdapter.addItemsToLast(versionList);
      mRecyclerView.refreshComplete();
    }
    mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FragmentMainVersion>() {
      @Override
      public void onItemClick(View view, FragmentMainVersion data, int position) {
        // The competition screen gets the fixed value 3 under CAT and the category's id under
        // TYPE.
        Intent intent = new Intent(mContext, AldVideoCompetitionActivity.class);
        intent.putExtra("CAT", 3);
        intent.putExtra("TYPE", data.id);
        intent.putExtra("", data.title);
        LogUtil.log("setOnItemClickListener", intent.getExtras().toString());
        startActivity(intent);
      }
    });
  }

  @Override
  protected void formatData() {

  }

  @Override
  public void onResume() {
    super.onResume();
    // Page analytics start here and end in onPause under the same name, so the two calls must stay
    // paired.
    MobclickAgent.onPageStart("VideoCompetitionFragment"); //统计页面
    MobclickAgent.onResume(mContext);          //统计时长
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("VideoCompetitionFragment");
    MobclickAgent.onPause(mContext);
  }

  @Override
  public void onClick(View v) {

  }
}
