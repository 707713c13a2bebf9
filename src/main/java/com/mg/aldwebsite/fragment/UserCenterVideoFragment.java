/*
 * Shows one user's videos, for the uid passed in the arguments, in a two-column pull-to-refresh
 * grid that pages through the taVideo endpoint. formatViews builds the list, sends the first
 * request (type 0) and wires refresh (type 1) and load-more (type 2) to getxList. getxList posts
 * the page and uid and hands a ret-0 reply to showList, which replaces or appends rows according
 * to the type chosen at the call. The times field is shared by the listener, the callbacks and
 * showList, and once a page has been shown, tapping a row opens the player with that video's
 * fields.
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
import com.mg.aldwebsite.activity.AldVideoPlayActivity;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.UserCenterVideoList;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.zhouyou.recyclerview.manager.StateGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCenterVideoFragment extends BaseFragment {
  private XRecyclerView xRecyclerView;
  private VideoFragmentAdapter adapter;
  private ImageView mGoTopIv;
  private TextView mListBottomTv;

  /**
   * Stores the uid in the arguments bundle under UID; formatViews reads it back from there, so the
   * fragment expects to be created through this method.
   */
  public static UserCenterVideoFragment newInstance(String uid) {
    UserCenterVideoFragment fragment = new UserCenterVideoFragment();
    Bundle bundle = new Bundle();
    bundle.putString(UID, uid);
    fragment.setArguments(bundle);
    return fragment;
  }

  private static final String UID = "UID";
  /**
   * Last page requested. Load-more increments it before asking, so after a refresh (1) the next
   * request is page 2. A failed load-more lowers it again, so the same page is asked next time.
   */
  private int times = 1;
  /**
   * Scratch list: showList clears it and refills it from each reply, so it holds only the latest
   * page, not everything the adapter shows.
   */
  private List<VideoBean> videoList = new ArrayList<>();


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_video_all;
  }

  @Override
  protected void getBundle(Bundle bundle) {

  }

  @Override
  protected void findViews() {
    xRecyclerView = (XRecyclerView) getView(R.id.fragment_video_all_recyclerview);
    mGoTopIv = (ImageView) getView(R.id.go_top_iv);
  }

  @Override
  protected void formatViews() {
    xRecyclerView.setRefreshProgressStyle(17);
    xRecyclerView.setLoadingMoreProgressStyle(17);
    xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
    xRecyclerView.setLoadingMoreEnabled(true);
    // The footer is inflated against the list's parent with attachToRoot false so it gets fitting
    // layout params without being attached twice; its text view is the no-more-data note that
    // getxList shows or hides.
    View bottomView = getLayoutInflater().inflate(R.layout.recyclerview_bottom_layout, (ViewGroup) xRecyclerView.getParent(), false);
    mListBottomTv = (TextView) bottomView.findViewById(R.id.list_bottom_tv);
    xRecyclerView.addFooterView(bottomView);
    // The first request goes out before the adapter is created below, so showList depends on the
    // asynchronous reply arriving after formatViews has returned.
    String uid = getArguments().getString(UID);
    getxList(1, uid, 0);
    //下拉刷新与上拉加载
    xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        // Refresh resets the page count before asking for page 1, so the next load-more asks for
        // page 2 again.
        times = 1;
        getxList(1, uid, 1);
      }

      @Override
      public void onLoadMore() {
        // Raised before the call so the stored and requested page match; after pages 1 and 2 it
        // becomes 3 and page 3 is asked for.
        times++;
        getxList(times, uid, 2);
      }
    });
    adapter = new VideoFragmentAdapter(mContext);
    xRecyclerView.setAdapter(adapter);
    adapter.setState(1);
    ///////2列布局
    final StateGridLayoutManager layoutManager = new StateGridLayoutManager(mContext, 2);
    xRecyclerView.setLayoutManager(layoutManager);
    xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Runs on every scroll event: a first visible position of 6 or more shows the go-to-top
        // button, anything lower hides it.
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
        // Jumps without animation back to the first position, which hides the button again on the
        // next scroll event.
        xRecyclerView.scrollToPosition(0);
      }
    });
  }

  @Override
  protected void formatData() {

  }


  /**
   * The times parameter is the page to ask for and shadows the field, so the callbacks compare the
   * reply's page with this argument and must write the field through UserCenterVideoFragment.this.
   * type is 0 for the first load, 1 for refresh and 2 for load-more, and is final so the callbacks
   * can read it.
   */
  private void getxList(int times, String uid, final int type) {
    HashMap<String, String> map = new HashMap<>();
    map.put("page", times + "");
    map.put("uid", uid);
    LogUtil.log("参数", map.toString());
    // tag(this) labels the request with this fragment so OkGo can cancel it by tag; the page and
    // uid are sent as multipart form fields.
    OkGo.<String>post("https://aldapp.example/app/article/taVideo")
      .tag(this)
      .isMultipart(true)  //是否支持表单上传文件.默认为false
      .params(map)
      .execute(new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
          String body = response.body();
          LogUtil.log("onsuccess", body);
          UserCenterVideoList userCenterVideoList = MGson.newGson().fromJson(body, UserCenterVideoList.class);
          // Only ret 0 carries data; any other value ends the indicator like an error. With ret 0,
          // a request for page 4 answered with page 3 means there is no fourth page: the footer
          // text is shown and load-more is switched off.
          if (userCenterVideoList.getRet() == 0) {
            //返回的页码与请求的页码一致时才加载进recyclerView,否则视为没有更多数据
            if (userCenterVideoList.getData().getVideos().getPage() == times) {
              mListBottomTv.setVisibility(View.GONE);
              showList(userCenterVideoList, type);
            } else {
              mListBottomTv.setVisibility(View.VISIBLE);
              xRecyclerView.setLoadingMoreEnabled(false);
              xRecyclerView.refreshComplete();
            }

          } else {
            if (type == 2) {
              UserCenterVideoFragment.this.times--;
            }
            xRecyclerView.refreshComplete();
            XToast.normal(userCenterVideoList.getMsg());
          }
        }

        @Override
        public void onCacheSuccess(Response<String> response) {
          super.onCacheSuccess(response);
          String body = response.body();
          LogUtil.log("onCacheSuccess", body);
          // Cached replies are used only for the first load and refresh, so appended pages always
          // come from the server. This path does not compare page numbers, and for a ret other
          // than 0 it only shows the message.
          if (type != 2) {
            UserCenterVideoList userCenterVideoList = MGson.newGson().fromJson(body, UserCenterVideoList.class);
            if (userCenterVideoList.getRet() == 0) {
              showList(userCenterVideoList, type);
            } else {
              XToast.normal(userCenterVideoList.getMsg());
            }
          }
        }

        @Override
        public void onError(Response<String> response) {
          super.onError(response);
          // Ends the refresh or load-more indicator so the list can be pulled again; a failed
          // load-more asks for the same page next time.
          if (type == 2) {
            UserCenterVideoFragment.this.times--;
          }
          xRecyclerView.refreshComplete();
          XToast.normal("服务器请求失败");
        }
      });
  }

  /**
   * Each video of the reply becomes a VideoBean with 0 in the thirteenth slot and the duration
   * last. Types 0 and 1 replace the adapter's rows and type 2 appends to them; types 1 and 2 also
   * end the indicator and re-enable load-more, which the no-more-pages branch of getxList may have
   * switched off.
   */
  private void showList(final UserCenterVideoList userCenterVideoList, int type) {
    //首次加载
    if (type == 0) {
      videoList.clear();
      for (int i = 0; i < userCenterVideoList.getData().getVideos().getData().size(); i++) {
        videoList.add(new VideoBean(userCenterVideoList.getData().getVideos().getData().get(i).getId(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUsername(),
          userCenterVideoList.getData().getVideos().getData().get(i).getTitle(),
          userCenterVideoList.getData().getVideos().getData().get(i).getCid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAuthor(),
          userCenterVideoList.getData().getVideos().getData().get(i).getDesc(),
          userCenterVideoList.getData().getVideos().getData().get(i).getImg(),
          userCenterVideoList.getData().getVideos().getData().get(i).getVideo(),
          userCenterVideoList.getData().getVideos().getData().get(i).getClick(),
          userCenterVideoList.getData().getVideos().getData().get(i).getPraise(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAdd_time(),
          0, userCenterVideoList.getData().getVideos().getData().get(i).getDuration()));
      }
      adapter.setListAll(videoList);
    } else if (type == 1) {
      videoList.clear();
      for (int i = 0; i < userCenterVideoList.getData().getVideos().getData().size(); i++) {
        videoList.add(new VideoBean(userCenterVideoList.getData().getVideos().getData().get(i).getId(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUsername(),
          userCenterVideoList.getData().getVideos().getData().get(i).getTitle(),
          userCenterVideoList.getData().getVideos().getData().get(i).getCid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAuthor(),
          userCenterVideoList.getData().getVideos().getData().get(i).getDesc(),
          userCenterVideoList.getData().getVideos().getData().get(i).getImg(),
          userCenterVideoList.getData().getVideos().getData().get(i).getVideo(),
          userCenterVideoList.getData().getVideos().getData().get(i).getClick(),
          userCenterVideoList.getData().getVideos().getData().get(i).getPraise(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAdd_time(),
          0, userCenterVideoList.getData().getVideos().getData().get(i).getDuration()));
      }
      adapter.setListAll(videoList);
      // Reset here as well as in onRefresh, so after a refreshed list the next load-more asks for
      // page 2.
      times = 1;
      xRecyclerView.refreshComplete();
      xRecyclerView.setLoadingMoreEnabled(true);
    } else if (type == 2) {
      videoList.clear();
      for (int i = 0; i < userCenterVideoList.getData().getVideos().getData().size(); i++) {
        videoList.add(new VideoBean(userCenterVideoList.getData().getVideos().getData().get(i).getId(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getUsername(),
          userCenterVideoList.getData().getVideos().getData().get(i).getTitle(),
          userCenterVideoList.getData().getVideos().getData().get(i).getCid(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAuthor(),
          userCenterVideoList.getData().getVideos().getData().get(i).getDesc(),
          userCenterVideoList.getData().getVideos().getData().get(i).getImg(),
          userCenterVideoList.getData().getVideos().getData().get(i).getVideo(),
          userCenterVideoList.getData().getVideos().getData().get(i).getClick(),
          userCenterVideoList.getData().getVideos().getData().get(i).getPraise(),
          userCenterVideoList.getData().getVideos().getData().get(i).getAdd_time(),
          0, userCenterVideoList.getData().getVideos().getData().get(i).getDuration()));
      }
      // Only the rows of the page just received are appended; rows already in the adapter stay in
      // place.
      adapter.addItemsToLast(videoList);
      xRecyclerView.refreshComplete();
      xRecyclerView.setLoadingMoreEnabled(true);
    }

    // Set after every page shown, so rows open the player only once a page has loaded; the video
    // id is sent as a string extra.
    adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
      @Override
      public void onItemClick(View view, VideoBean data, int position) {
        //跳转至播放界面
        Intent intent = new Intent(mContext, AldVideoPlayActivity.class);
        intent.putExtra("videoUrl", data.getVideo());
        intent.putExtra("videoTitle", data.getTitle());
        intent.putExtra("videoPlayTimes", data.getClick());
        intent.putExtra("videoAuthor", data.getUsername());
        intent.putExtra("videoImg", data.getImg());
        intent.putExtra("videoID", data.getId() + "");
        intent.putExtra("videoDesc", data.getDesc());
        LogUtil.log("videoID", data.getId() + "");
        startActivity(intent);
      }
    });

  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onResume() {
    super.onResume();
    // Page analytics start here and end in onPause under the same name, so the two calls must stay
    // paired.
    MobclickAgent.onPageStart("UserCenterVideoFragment"); //统计页面
    MobclickAgent.onResume(mContext);          //统计时长
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("UserCenterVideoFragment");
    MobclickAgent.onPause(mContext);
  }
}
