/*
 * Shows the full result list for one search keyword and one result type taken from the launching
 * intent, with pull-to-refresh and paged loading. formatViews picks a layout manager, a loading
 * listener and one of four adapters by type, and formatData asks for page 1. Every request goes
 * through getSearchMore, which posts the keyword, type and page and parses the reply into the bean
 * for that type. A matching show method turns the items into adapter rows, replacing the list on a
 * refresh and appending on a load-more, while the shared times counter tracks the page. For user
 * results, follow taps go to a presenter whose success callback updates the row.
 */
package com.mg.aldwebsite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.solmera.framework.widget.emptyview.EmptyEnum;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.FragmentMainNewsAdapter;
import com.mg.aldwebsite.adapter.SearchUserMoreAdapter;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.bean.SearchNewsBean;
import com.mg.aldwebsite.bean.SearchStrategyBean;
import com.mg.aldwebsite.bean.SearchUserBean;
import com.mg.aldwebsite.bean.SearchUserMoreBean;
import com.mg.aldwebsite.bean.SearchVideoBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.ui.square.presenter.UserOperatePresenter;
import com.mg.aldwebsite.ui.square.view.UserOperateView;
import com.mg.aldwebsite.utils.LogUtil;
import com.mg.aldwebsite.utils.OnegoGridLayoutManager;
import com.mg.aldwebsite.utils.XEmptyUtils;
import com.mg.aldwebsite.utils.json.MGson;
import com.mg.aldwebsite.widget.XToast;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.recyclerview.XRecyclerView;
import com.zhouyou.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.zhouyou.recyclerview.divider.HorizontalDividerItemDecoration;
import com.zhouyou.recyclerview.manager.StateGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class AldSearchMoreActivity extends BaseLayoutActivity  implements UserOperateView{

    private ImageView back ;
    private TextView title ;
    private String content ;
    /**
     * Result kind read from the intent. 1 and 2 use the news adapter in two modes, 3 the video
     * grid and 4 the user list. Any other value installs no adapter, and replies for it are
     * ignored.
     */
    private int type ;
    private XRecyclerView xRecyclerView ;
    /**
     * Page number of the last requested page, starting at 1. onLoadMore raises it before asking
     * for the next page, a failed load-more puts it back, and both a refresh and a replacing load
     * put it back to 1.
     */
    private int times = 1 ;
    /**
     * Only the adapter for the current type is created and the others stay null. Each show method
     * is called only from the getSearchMore branch for its own type.
     */
    private FragmentMainNewsAdapter newsAdapter ;
    private FragmentMainNewsAdapter strategyAdapter ;
    private VideoFragmentAdapter videoAdapter ;
    private SearchUserMoreAdapter searchUserAdapter;
    /**
     * Takes this activity as its view, so follow results come back through operateUserSuccess and
     * the loadDataFail methods below.
     */
    private UserOperatePresenter mUserOperatePresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_more;
    }

    @Override
    protected void findViews() {

        back = (ImageView) getView(R.id.back) ;
        title = (TextView) getView(R.id.title) ;
        xRecyclerView = (XRecyclerView) getView(R.id.xrecyclerview);
        mUserOperatePresenter = new UserOperatePresenter(this);

    }

    @Override
    protected void getBundle(Bundle extras) {

    }

    @Override
    protected void formatViews() {

        setOnClickListener(R.id.back);

        // Both extras are read without a check, so the launching intent must carry an extras
        // bundle. A missing type reads as 0 and matches no branch.
        content = getIntent().getExtras().getString("keyword");
        type = getIntent().getExtras().getInt("type");
        title.setText(content);
        // Each branch installs its own layout manager and listener, and types 1 and 2 differ only
        // in the adapter mode. Item decorations are added, not replaced, so running this setup
        // twice would stack dividers.
        if(type==1){
            OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);
            layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(17);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
            // Refresh asks for page 1 as a replacing load (loadType 1). Load-more raises times
            // first and asks for that page as an appending load (loadType 2). Every branch below
            // repeats this listener.
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    // times is reset after the request is sent. The reply is handled later in the
                    // callback, so the order does not matter.
                    getSearchMore(content,type,1,1);
                    times = 1;

                }

                @Override
                public void onLoadMore() {
                    // Example: after page 1, the first load-more sets times to 2 and requests page
                    // 2. If that fails, the callback sets times back to 1, so the next attempt
                    // asks for page 2 again.
                    times = times+1 ;
                    getSearchMore(content,type,2,times);

                }

            });
            // The third argument is 1 here and 2 for strategy results, so both kinds share one
            // adapter class.
            newsAdapter = new FragmentMainNewsAdapter(mContext,this,1);
            xRecyclerView.setAdapter(newsAdapter);

        }else if(type==2){
            OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);
            layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(17);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).build());
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getSearchMore(content,type,1,1);
                    times = 1;

                }

                @Override
                public void onLoadMore() {
                    times = times+1 ;
                    getSearchMore(content,type,2,times);

                }

            });
            strategyAdapter = new FragmentMainNewsAdapter(mContext,this,2);
            xRecyclerView.setAdapter(strategyAdapter);

        }
        // 视频搜索
        else if(type == 3){

            // Video results are laid out two per row and, unlike news and strategy, get no
            // divider.
            StateGridLayoutManager layoutManager = new StateGridLayoutManager(mContext, 2);
            layoutManager.setOrientation(StateGridLayoutManager.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(17);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getSearchMore(content,type,1,1);
                    times = 1;

                }

                @Override
                public void onLoadMore() {
                    times = times+1 ;
                    getSearchMore(content,type,2,times);

                }

            });
            videoAdapter = new VideoFragmentAdapter(mContext);
            xRecyclerView.setAdapter(videoAdapter);
        }else if(type==4){


            // User results use a single column without a divider.
            OnegoGridLayoutManager layoutManager = new OnegoGridLayoutManager(mContext, 1);
            layoutManager.setOrientation(OnegoGridLayoutManager.VERTICAL);
            xRecyclerView.setLayoutManager(layoutManager);
            xRecyclerView.setRefreshProgressStyle(17);
            xRecyclerView.setLoadingMoreProgressStyle(17);
            xRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    getSearchMore(content,type,1,1);
                    times = 1;

                }
                @Override
                public void onLoadMore() {
                    times = times+1 ;
                    getSearchMore(content,type,2,times);

                }

            });
            // The adapter reports whether the tapped user is followed now. A followed user is
            // unfollowed and an unfollowed one is followed. The row itself changes only later, in
            // operateUserSuccess.
            searchUserAdapter = new SearchUserMoreAdapter(mContext,new SearchUserMoreAdapter.OnItemClickListener(){
                @Override
                public void onFollow(boolean isFollow, String followId) {
                    if (isFollow) {
                        mUserOperatePresenter.cancelAttention(followId);
                    } else {
                        mUserOperatePresenter.attention(followId);
                    }

                }
            });
            xRecyclerView.setAdapter(searchUserAdapter);
        }

    }

    @Override
    protected void formatData() {


        // First load: page 1, replacing whatever the adapter holds.
        getSearchMore(content,type,1,1);

    }

    /**
     * Fetches one page of results. loadType 1 replaces the list and 2 appends to it, and page is
     * sent as given. The type parameter shadows the field and decides how the reply is parsed.
     */
    private void getSearchMore(String keyword,int type,int loadType,int page) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Numbers go out as decimal strings, so type 3 and page 2 are sent as "3" and "2".
        params.put("type", type+"");
        params.put("page",page+"");
         LogUtil.log("参数",params.toString());
        // The request is tagged with this activity and its form fields are sent as multipart.
        OkGo.<String>post("https://search.example/app/article/searchMore")
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String data = response.body();
                        LogUtil.log("onsuccess",data);

                        // The four branches below share one pattern with their own bean. Check
                        // ret, compare the returned page with the requested one, then show the
                        // rows, stop paging or roll back.
                        if(type==1){
                            SearchNewsBean searchNewsBean = MGson.newGson().fromJson(data, SearchNewsBean.class);
                            // ret 0 means success. Any other value shows the server message and ends
                            // the loading; a failed load-more puts the page counter back.
                            if(searchNewsBean.getRet()==0){
                                // A returned page number that differs from the requested one is
                                // taken as the end of the results. Load-more is switched off and
                                // the spinner is closed without touching the list.
                                if(searchNewsBean.getData().getArticle().getPage()==page){
                                    showNewsList(searchNewsBean,loadType);

                                }else{
                                    // Load-more stays off until a later successful load turns it
                                    // back on inside a show method.
                                    xRecyclerView.setLoadingMoreEnabled(false);
                                    xRecyclerView.refreshComplete();
                                }
                            }else{
                                XToast.normal(searchNewsBean.getMsg());
                                xRecyclerView.refreshComplete();
                                if(loadType==2){
                                    times = page-1 ;
                                }
                            }


                        }else if(type==2){
                            // Same handling as the news branch, reading the strategy section of
                            // the reply.
                            SearchStrategyBean searchStrategyBean = MGson.newGson().fromJson(data, SearchStrategyBean.class);
                            if(searchStrategyBean.getRet()==0){
                                if(searchStrategyBean.getData().getStrategy().getPage()==page){
                                    showStrategyList(searchStrategyBean,loadType);

                                }else{
                                    xRecyclerView.setLoadingMoreEnabled(false);
                                    xRecyclerView.refreshComplete();
                                }
                            }else{
                                XToast.normal(searchStrategyBean.getMsg());
                                xRecyclerView.refreshComplete();
                                if(loadType==2){
                                    times = page-1 ;
                                }
                            }

                        }else if(type == 3){
                            // Same handling, reading the videos section of the reply.
                            SearchVideoBean searchVideoBean = MGson.newGson().fromJson(data, SearchVideoBean.class);
                            if(searchVideoBean.getRet()==0){
                                if(searchVideoBean.getData().getVideos().getPage()==page){
                                    showVideoList(searchVideoBean,loadType);

                                }else{
                                    xRecyclerView.setLoadingMoreEnabled(false);
                                    xRecyclerView.refreshComplete();
                                }
                            }else{
                                XToast.normal(searchVideoBean.getMsg());
                                xRecyclerView.refreshComplete();
                                if(loadType==2){
                                    times = page-1 ;
                                }
                            }
                        }else if(type==4){
                            // Same handling, reading the user section of the reply.
                            SearchUserMoreBean searchUserMoreBean = MGson.newGson().fromJson(data, SearchUserMoreBean.class);
                            if(searchUserMoreBean.getRet()==0){
                                if(searchUserMoreBean.getData().getUser().getPage()==page){
                                    showUserList(searchUserMoreBean,loadType);

                                }else{
                                    xRecyclerView.setLoadingMoreEnabled(false);
                                    xRecyclerView.refreshComplete();
                                }
                            }else{
                                XToast.normal(searchUserMoreBean.getMsg());
                                xRecyclerView.refreshComplete();
                                if(loadType==2){
                                    times = page-1 ;
                                }
                            }

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a request failure the spinner is closed. A failed load-more puts
                        // times back to the page before it, so the next load-more retries the same
                        // page.
                        xRecyclerView.refreshComplete();
                        if(loadType==2){
                            times = page-1 ;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    /**
     * Builds one VideoBean per returned item, in order, then replaces or appends the adapter rows
     * according to loadType.
     */
    private void showVideoList(SearchVideoBean searchVideoBean, int loadType) {
        List<VideoBean> list = new ArrayList<>() ;

        for (int i = 0; i <searchVideoBean.getData().getVideos().getData().size() ; i++) {
            // An item with an empty video field passes its link in the video slot instead, so the
            // player receives the link for such items. The thirteenth argument is 0 in both cases.
            if(XEmptyUtils.isEmpty(searchVideoBean.getData().getVideos().getData().get(i).getVideo())){
                list.add(new VideoBean(searchVideoBean.getData().getVideos().getData().get(i).getId(),
                        searchVideoBean.getData().getVideos().getData().get(i).getUid(),
                        searchVideoBean.getData().getVideos().getData().get(i).getUsername(),
                        searchVideoBean.getData().getVideos().getData().get(i).getTitle(),
                        searchVideoBean.getData().getVideos().getData().get(i).getCid(),
                        searchVideoBean.getData().getVideos().getData().get(i).getAuthor(),
                        searchVideoBean.getData().getVideos().getData().get(i).getDesc(),
                        searchVideoBean.getData().getVideos().getData().get(i).getImg(),
                        searchVideoBean.getData().getVideos().getData().get(i).getLink(),
                        searchVideoBean.getData().getVideos().getData().get(i).getClick(),
                        searchVideoBean.getData().getVideos().getData().get(i).getPraise(),
                        searchVideoBean.getData().getVideos().getData().get(i).getAdd_time(),
                        0,
                        searchVideoBean.getData().getVideos().getData().get(i).getDuration())) ;
            }else{
                list.add(new VideoBean(searchVideoBean.getData().getVideos().getData().get(i).getId(),
                        searchVideoBean.getData().getVideos().getData().get(i).getUid(),
                        searchVideoBean.getData().getVideos().getData().get(i).getUsername(),
                        searchVideoBean.getData().getVideos().getData().get(i).getTitle(),
                        searchVideoBean.getData().getVideos().getData().get(i).getCid(),
                        searchVideoBean.getData().getVideos().getData().get(i).getAuthor(),
                        searchVideoBean.getData().getVideos().getData().get(i).getDesc(),
                        searchVideoBean.getData().getVideos().getData().get(i).getImg(),
                        searchVideoBean.getData().getVideos().getData().get(i).getVideo(),
                        searchVideoBean.getData().getVideos().getData().get(i).getClick(),
                        searchVideoBean.getData().getVideos().getData().get(i).getPraise(),
                        searchVideoBean.getData().getVideos().getData().get(i).getAdd_time(),
                        0,
                        searchVideoBean.getData().getVideos().getData().get(i).getDuration())) ;
            }
        }
        // A replacing load resets times to 1 and re-enables load-more, which an earlier end of
        // results may have switched off. An appending load only re-enables it.
        if(loadType==1){
            videoAdapter.setListAll(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
            times = 1 ;
        }else if(loadType==2){
            videoAdapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
        }

        // The click listener is set again after every load. A click opens the player with the
        // tapped row's fields.
        videoAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
            @Override
            public void onItemClick(View view, VideoBean data, int position) {

                Intent intent = new Intent(mContext,AldVideoPlayActivity.class);
                intent.putExtra("videoUrl",data.getVideo());
                intent.putExtra("videoTitle",data.getTitle());
                intent.putExtra("videoPlayTimes",data.getClick());
                intent.putExtra("videoAuthor",data.getUsername());
                intent.putExtra("videoImg",data.getImg());
                // The id is passed as a string, built by appending it to an empty string.
                intent.putExtra("videoID",data.getId()+"");
                intent.putExtra("videoDesc",data.getDesc());
                LogUtil.log("videoID",data.getId()+"");

                startActivity(intent);

            }
        });
    }


    /**
     * Copies each user item into a SearchUserBean and turns the uid into a String, the same form
     * the follow callbacks use for user ids.
     */
    private void showUserList(SearchUserMoreBean mSearchUserMoreBean, int loadType) {
        List<SearchUserBean> list = new ArrayList<>();

        for (int i = 0; i < mSearchUserMoreBean.getData().getUser().getData().size() ; i++) {
            SearchUserMoreBean.DataBeanX.UserBean.DataBean dataBean = mSearchUserMoreBean.getData().getUser().getData().get(i);
            list.add(new SearchUserBean(dataBean.getNickname(), String.valueOf(dataBean.getUid()), dataBean.getAvatar(),
                    dataBean.getGender(), dataBean.getIs_vip(), dataBean.getIs_follow(), dataBean.getSignature()));
        }

        if (loadType==1) {
            searchUserAdapter.setListAll(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
            times = 1;
        } else if (loadType==2) {
            searchUserAdapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
        }
    }

    /**
     * Maps strategy items into rows for the shared news adapter. Unlike showNewsList, it takes
     * add_time as the time and passes an empty string where news rows pass exurl.
     */
    private void showStrategyList(SearchStrategyBean mSearchStrategyBean, int loadType) {
        List<FragmentMainNews> list = new ArrayList<>();

        for (int i = 0; i < mSearchStrategyBean.getData().getStrategy().getData().size() ; i++) {
            list.add(new FragmentMainNews(mSearchStrategyBean.getData().getStrategy().getData().get(i).getId(),
                    mSearchStrategyBean.getData().getStrategy().getData().get(i).getTitle(),
                    mSearchStrategyBean.getData().getStrategy().getData().get(i).getAdd_time(),
                    mSearchStrategyBean.getData().getStrategy().getData().get(i).getComment_nums()+"条评论",
                    mSearchStrategyBean.getData().getStrategy().getData().get(i).getFace_img(),
                    "",false,0,
                    false,mSearchStrategyBean.getData().getStrategy().getData().get(i).getComment_nums(),
                    mSearchStrategyBean.getData().getStrategy().getData().get(i).getDesc()));
        }
        if(loadType==1){
            strategyAdapter.setListAll(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
            times = 1 ;
        }else if(loadType==2){
            strategyAdapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
        }

    }

    /**
     * Same mapping for news items, taking show_time as the time and exurl in the slot that
     * strategy rows leave empty.
     */
    private void showNewsList(SearchNewsBean mSearchNewsBean, int loadType) {

        List<FragmentMainNews> list = new ArrayList<>();

        for (int i = 0; i < mSearchNewsBean.getData().getArticle().getData().size() ; i++) {
            list.add(new FragmentMainNews(mSearchNewsBean.getData().getArticle().getData().get(i).getId(),
                    mSearchNewsBean.getData().getArticle().getData().get(i).getTitle(),
                    mSearchNewsBean.getData().getArticle().getData().get(i).getShow_time(),
                    mSearchNewsBean.getData().getArticle().getData().get(i).getComment_nums()+"条评论",
                    mSearchNewsBean.getData().getArticle().getData().get(i).getFace_img(),
                    mSearchNewsBean.getData().getArticle().getData().get(i).getExurl(),false,0,
                    false,mSearchNewsBean.getData().getArticle().getData().get(i).getComment_nums(),
                    mSearchNewsBean.getData().getArticle().getData().get(i).getDesc()));
        }
        if(loadType==1){
            newsAdapter.setListAll(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
            times = 1 ;
        }else if(loadType==2){
            newsAdapter.addItemsToLast(list);
            xRecyclerView.refreshComplete();
            xRecyclerView.setLoadingMoreEnabled(true);
        }


    }

    /**
     * Only the back button is registered in formatViews, and it closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AldSearchMoreActivity.this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is keyed by the activity's short class name, and onPause ends
        // the same page.
        MobclickAgent.onPageStart(mActivity.getComponentName().getShortClassName());
        // Triggers the list's refresh on every resume, so coming back to this screen asks for page
        // 1 again.
        xRecyclerView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mActivity.getComponentName().getShortClassName());
    }


    @Override
    public void loadMoreFail() {

    }

    @Override
    public void operateUserSuccess(int operateType, @Nullable String userId) {
        if (operateType==1) {
            //关注成功
            if (userId!=null) {
                searchUserAdapter.followSuccess(userId);
            }
        } else if (operateType==2) {
            //取消关注成功
            if (userId!=null) {
                searchUserAdapter.cancelFollowSuccess(userId);
            }
        }
    }

    @Override
    public void loadDataFail(EmptyEnum emptyEnum) {

    }

    @Override
    public void loadDataFail(String msg) {
        // The failure message is shown as a short toast.
        ToastUtils.showShort(msg);
    }
}
