/*
 * Runs a search screen. Text typed and submitted with Enter, a tapped history row or a tapped
 * hot-search tag all go through addSearchHistory. That method records the keyword in the local
 * DbDao history, hides the keyboard and calls searchContent, which posts the keyword to the
 * server. A successful reply is parsed into a SearchBean, and showSearchData spreads it over four
 * sections (users, articles, strategies, videos), each with its own RecyclerView and adapter. It
 * then switches among the recommend, results and empty panels. formatViews uses the fields that
 * findViews sets, so findViews must run first. The searchContent field is shared by the text
 * watcher, the search reply and the "more" buttons.
 */
package com.mg.aldwebsite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dl7.tag.TagLayout;
import com.dl7.tag.TagView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mg.aldwebsite.AldApplication;
import com.mg.aldwebsite.R;
import com.mg.aldwebsite.adapter.BaseRecycleAdapter;
import com.mg.aldwebsite.adapter.FragmentMainNewsAdapter;
import com.mg.aldwebsite.adapter.HistorySearchAdapter;
import com.mg.aldwebsite.adapter.SearchUserAdapter;
import com.mg.aldwebsite.adapter.VideoFragmentAdapter;
import com.mg.aldwebsite.bean.FragmentMainNews;
import com.mg.aldwebsite.bean.HotSearchBean;
import com.mg.aldwebsite.bean.SearchBean;
import com.mg.aldwebsite.bean.SearchUserBean;
import com.mg.aldwebsite.bean.VideoBean;
import com.mg.aldwebsite.dana.AppDanaClient;
import com.mg.aldwebsite.db.DbDao;
import com.mg.aldwebsite.utils.LogUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AldSearchActivity extends BaseLayoutActivity {

	private EditText	editText;
	private TextView	cancel;

	/**
	 * Each opens AldSearchMoreActivity with its own type code; this class only changes userMore's
	 * visibility, based on how many users came back.
	 */
	private TextView	userMore, newsMore, strategyMore, videoMore;//搜索跳更多界面按钮

	private View userView;//用户布局
	private View newsView;//资讯布局
	private View strategyView;//攻略布局
	private View videoView;//视频布局
	private TextView mTextUserTitle;//用户布局title
	private TextView mTextArticleTitle;//资讯布局title
	private TextView mTextGLTitle;//攻略布局title
	private TextView mTextVideoTitle;//视频布局title

	/**
	 * Refilled on every successful search by showSearchData; a section with no results has both
	 * its header view and its list set to GONE.
	 */
	private RecyclerView userRecyclerView, newsRecyclerView, strategyRecyclerView, videoRecyclerView;//列表展示
	private SearchUserAdapter			searchUserAdapter;
	private FragmentMainNewsAdapter		newsAdapter, strategyAdapter;
	private VideoFragmentAdapter		videoAdapter;
	private HistorySearchAdapter		historySearchAdapter;
	private XRecyclerView				historySearchRecyclerView;

	/**
	 * The focus listener and showSearchData keep exactly one of these three panels visible at a
	 * time.
	 */
	private View		searchRecommend;//未进行搜索界面
	private View		searchShow;//显示搜索结果界面
	private View		searchEmpty;//搜索为空界面

	private TagLayout	hotSearchTaglayout;//展示热门搜索界面
	/**
	 * Set to the box text on every edit and again to the searched keyword when a reply succeeds;
	 * stays null until either happens, and the more buttons send it as the "keyword" extra.
	 */
	private String searchContent;
	/**
	 * Created in formatViews; queryData("") is used throughout as the full stored history list.
	 */
	private DbDao		mDbDao;

	/**
	 * Lives in the history list's footer layout, not in activity_search, so it is looked up on the
	 * inflated footer view.
	 */
	private TextView clearAllHistory;//清除全部历史记录

	@Override
	protected void getBundle(Bundle extras) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	/**
	 * Every id here must exist in activity_search; formatViews and the listeners dereference these
	 * fields without null checks.
	 */
	@Override
	protected void findViews() {
		editText = (EditText) getView(R.id.search_edit);
		cancel = (TextView) getView(R.id.tv_cancel);
		historySearchRecyclerView = (XRecyclerView) getView(R.id.history_search_recycler_view);
		searchRecommend = getView(R.id.search_recommend);
		searchShow = getView(R.id.search_show);
		searchEmpty = getView(R.id.search_empty);

		userMore = (TextView) getView(R.id.tv_user_more);
		newsMore = (TextView) getView(R.id.tv_news_more);
		strategyMore = (TextView) getView(R.id.tv_strategy_more);
		videoMore = (TextView) getView(R.id.tv_video_more);

		userView = getView(R.id.linear_user);
		newsView = getView(R.id.linear_news);
		strategyView = getView(R.id.linear_strategy);
		videoView = getView(R.id.linear_video);

		userRecyclerView = (RecyclerView) getView(R.id.search_user_recyclerview);
		newsRecyclerView = (RecyclerView) getView(R.id.search_news_recyclerview);
		strategyRecyclerView = (RecyclerView) getView(R.id.search_strategy_recyclerview);
		videoRecyclerView = (RecyclerView) getView(R.id.search_video_recyclerview);
		hotSearchTaglayout = (TagLayout) getView(R.id.hot_search_taglayout);

		mTextArticleTitle = (TextView) getView(R.id.mTextArticleTitle);
		mTextGLTitle = (TextView) getView(R.id.mTextGLTitle);
		mTextVideoTitle = (TextView) getView(R.id.mTextVideoTitle);
		mTextUserTitle = (TextView) getView(R.id.mTextUserTitle);
	}

	@Override
	protected void formatViews() {
		// Routes cancel and the more buttons to onClick; the clear-all button is wired separately
		// below because it sits in the footer.
		setOnClickListener(R.id.tv_cancel, R.id.tv_user_more, R.id.tv_news_more, R.id.tv_strategy_more, R.id.tv_video_more, R.id.tv_user_more);
		// Must exist before getHistorySearchList runs at the end of this method, since that reads
		// the database straight away.
		mDbDao = new DbDao(AldSearchActivity.this);

		//初始化布局适配器
		//news
		LinearLayoutManager newsLm = new LinearLayoutManager(mContext);
		newsLm.setOrientation(LinearLayoutManager.VERTICAL);
		newsRecyclerView.setLayoutManager(newsLm);
		// Articles and strategies share one adapter class; the third argument is 1 here and 2 for
		// strategies, the same codes the more buttons send for those sections.
		newsAdapter = new FragmentMainNewsAdapter(mContext, this, 1);
		newsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
				.build());
		newsRecyclerView.setAdapter(newsAdapter);
		//strategy
		LinearLayoutManager strategyLm = new LinearLayoutManager(mContext);
		strategyLm.setOrientation(LinearLayoutManager.VERTICAL);
		strategyRecyclerView.setLayoutManager(strategyLm);
		strategyAdapter = new FragmentMainNewsAdapter(mContext, this, 2);
		strategyRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
				.build());
		strategyRecyclerView.setAdapter(strategyAdapter);
		//video
		StateGridLayoutManager videoLm = new StateGridLayoutManager(mContext, 2);
		videoRecyclerView.setLayoutManager(videoLm);
		videoAdapter = new VideoFragmentAdapter(mContext);
		videoRecyclerView.setAdapter(videoAdapter);
		//user
		LinearLayoutManager userLm = new LinearLayoutManager(mContext);
		// Users scroll sideways in a single row.
		userLm.setOrientation(LinearLayoutManager.HORIZONTAL);
		userRecyclerView.setLayoutManager(userLm);
		searchUserAdapter = new SearchUserAdapter(mContext);
		userRecyclerView.setAdapter(searchUserAdapter);

		//历史搜索XRecyclerView
		LinearLayoutManager historyLm = new LinearLayoutManager(mContext);
		historyLm.setOrientation(LinearLayoutManager.VERTICAL);
		historySearchRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
				.build());
		historySearchRecyclerView.setLayoutManager(historyLm);

		// Passing the parent with attachToRoot false gives the footer proper layout params;
		// addFooterView then attaches it once.
		View view = getLayoutInflater().inflate(R.layout.search_footer_view, ((ViewGroup) historySearchRecyclerView.getParent()), false);
		clearAllHistory = (TextView) view.findViewById(R.id.clear_all_history);
		historySearchRecyclerView.addFooterView(view);
		// History is a short local list, so pull-to-refresh and load-more are both turned off.
		historySearchRecyclerView.setPullRefreshEnabled(false);
		historySearchRecyclerView.setLoadingMoreEnabled(false);
		historySearchAdapter = new HistorySearchAdapter(mContext);
		historySearchRecyclerView.setAdapter(historySearchAdapter);
		// Handled by the clear_all_history case in onClick.
		clearAllHistory.setOnClickListener(this);

		//数据加载
		getHotSearchList();
		getHistorySearchList();
	}

	@Override
	protected void formatData() {
		// Keeps searchContent equal to the box text after every edit, so a more button sends
		// whatever is typed even before Enter is pressed.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchContent = s.toString();
			}
		});
		// Gaining focus brings back the recommend panel (hot tags and history) and hides results;
		// losing focus only logs.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					LogUtil.log("onFocusChange", "" + hasFocus);
					searchRecommend.setVisibility(View.VISIBLE);
					searchShow.setVisibility(View.GONE);
					searchEmpty.setVisibility(View.GONE);
				} else {
					LogUtil.log("onFocusChange", "" + hasFocus);
				}
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN stops one key press firing twice (down and up);
				// returning true consumes Enter so the field does not also handle it.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					addSearchHistory(editText.getText()
							.toString()
							.trim());
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * The more buttons pass type 1 for articles, 2 for strategies, 3 for videos and 4 for users,
	 * with the current searchContent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clear_all_history://清除搜索历史
				// Deletes every stored keyword and hides the list; it only reappears through
				// addSearchHistory or showHistorySearchList, and both refill the adapter first.
				mDbDao.deleteData();
				historySearchRecyclerView.setVisibility(View.GONE);
				break;
			case R.id.tv_cancel://取消键
				finish();
				break;
			case R.id.tv_news_more://资讯更多
				Intent intent1 = new Intent(mActivity, AldSearchMoreActivity.class);
				intent1.putExtra("keyword", searchContent);
				intent1.putExtra("type", 1);
				startActivity(intent1);
				break;
			case R.id.tv_strategy_more://攻略更多
				Intent intent2 = new Intent(mActivity, AldSearchMoreActivity.class);
				intent2.putExtra("keyword", searchContent);
				intent2.putExtra("type", 2);
				startActivity(intent2);
				break;
			case R.id.tv_video_more://视频更多
				Intent intent3 = new Intent(mActivity, AldSearchMoreActivity.class);
				intent3.putExtra("keyword", searchContent);
				intent3.putExtra("type", 3);
				startActivity(intent3);
				break;
			case R.id.tv_user_more://用户更多
				Intent intent4 = new Intent(mActivity, AldSearchMoreActivity.class);
				intent4.putExtra("keyword", searchContent);
				intent4.putExtra("type", 4);
				startActivity(intent4);
				break;
		}
	}

	/**
	 * 添加搜索历史
	 *
	 * @param keyword 关键词
	 */
	private void addSearchHistory(String keyword) {
		// Callers pass trimmed text on the Enter and hot-tag paths, so blank input only shows a
		// toast and no search is sent.
		if (keyword.length() == 0) {//为空
			XToast.normal("请输入内容");
		} else {
			//存入集合
			if (!mDbDao.hasData(keyword)) {
				// History is capped at three entries: with three or more stored, the one at index
				// 2 of queryData("") is deleted before the new keyword is inserted, so the count
				// stays at three.
				if (mDbDao.queryData("")
						.size() >= 3) {//去除多余保存 保持显示个数一致 这里如果扩大显示数量 将2替换为相应的数字
					mDbDao.delete(mDbDao.queryData("")
							.get(2));
					mDbDao.insertData(keyword);
				} else {
					// On the Enter path keyword is exactly this trimmed box text, so the stored
					// value matches the searched one.
					mDbDao.insertData(editText.getText()
							.toString()
							.trim());
				}
			} else {//刷新热度 将此数据置为第一条记录
				// An already stored keyword is removed and inserted again instead of being
				// duplicated, which makes it the newest record.
				mDbDao.delete(keyword);
				mDbDao.insertData(keyword);
			}
			// The adapter is reloaded from the database after each change, so the list order
			// follows queryData.
			historySearchAdapter.setListAll(mDbDao.queryData(""));
			//搜索
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The history list is shown even if it was hidden by clear-all, because it now holds
			// at least this keyword.
			searchContent(keyword);
			historySearchRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 进行搜索
	 *
	 * @param content 搜索的内容
	 */
	private void searchContent(final String content) {
		// The search event is reported before the request, so it is counted even if the request
		// fails.
		AppDanaClient.postEventSearch(AldApplication.getInstance(), content);//搜索事件上报

		Map<String, String> params = new HashMap<>();
		params.put("keyword", content);

		LogUtil.log("参数", params.toString());

		// tag(this) groups the request under this activity for OkGo's cancel-by-tag.
		OkGo.<String>post("https://aldapp.example/app/article/search")//
				.tag(this)//
				.params(params)//
				.isMultipart(true)//
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						String json = response.body();
						SearchBean bean = MGson.newGson().fromJson(json, SearchBean.class);
						// Only ret == 0 updates searchContent and the screen; other ret values,
						// onError and onFinish change nothing here.
						if (bean.getRet() == 0) {
							searchContent = content;
							showSearchData(bean);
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
	 * 获取到搜索结果之后 进行展示
	 */
	private void showSearchData(SearchBean searchBean) {
		// Starts on the results panel; the check at the end switches to the empty panel when all
		// four lists are empty.
		searchRecommend.setVisibility(View.GONE);
		searchShow.setVisibility(View.VISIBLE);
		searchEmpty.setVisibility(View.GONE);
		List<FragmentMainNews> mNewsArray = new ArrayList<>();//资讯
		List<FragmentMainNews> mStrategyArray = new ArrayList<>();//攻略
		List<VideoBean> mVideoArray = new ArrayList<>();//视频
		List<SearchUserBean> mSearchUserArray = new ArrayList<>();//用户

		//用户 分类
		if (searchBean.getData().getUser().size() == 0) {
			// Each section follows the same rule: header and list are hidden when its list is
			// empty; otherwise the title shows the total from getNumber(), not the size of the
			// returned list.
			userView.setVisibility(View.GONE);
			userRecyclerView.setVisibility(View.GONE);
		} else {
			userView.setVisibility(View.VISIBLE);
			userRecyclerView.setVisibility(View.VISIBLE);
			mTextUserTitle.setText("用户   共" + searchBean.getData()
					.getNumber()
					.getUser_num() + "条");
			for (int i = 0; i < searchBean.getData()
					.getUser()
					.size(); i++) {
				SearchBean.DataBean.UserBean userBean = searchBean.getData()
						.getUser()
						.get(i);
				// The uid is converted to a String for SearchUserBean.
				mSearchUserArray.add(new SearchUserBean(userBean.getNickname(), String.valueOf(userBean.getUid()), userBean.getAvatar(), userBean.getGender(), userBean.getIs_vip(), 0));
			}
			//数据达到10条 显示更多
			if (mSearchUserArray.size() >= 10) {//需要显示更多
				// Ten or more users show the more button; for example 9 users leaves it INVISIBLE,
				// which keeps its space in the layout, unlike GONE.
				userMore.setVisibility(View.VISIBLE);
			} else {
				userMore.setVisibility(View.INVISIBLE);
			}
			searchUserAdapter.setListAll(mSearchUserArray);
		}
		//资讯 分类
		if (searchBean.getData().getArticle().size() == 0) {
			newsView.setVisibility(View.GONE);
			newsRecyclerView.setVisibility(View.GONE);
		} else {
			mTextArticleTitle.setText("资讯   共" + searchBean.getData()
					.getNumber()
					.getArticle_num() + "条");
			newsView.setVisibility(View.VISIBLE);
			newsRecyclerView.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchBean.getData()
					.getArticle()
					.size(); i++) {
				// The comment count is passed twice: once as display text with a suffix and once
				// as the raw number; articles also carry face_img and exurl.
				mNewsArray.add(new FragmentMainNews(searchBean.getData()
						.getArticle()
						.get(i).getId(), searchBean.getData()
						.getArticle()
						.get(i)
						.getTitle(), searchBean.getData()
						.getArticle()
						.get(i)
						.getShow_time(), searchBean.getData().getArticle().get(i).getComment_nums() + "条评论", searchBean.getData()
						.getArticle()
						.get(i)
						.getFace_img(), searchBean.getData()
						.getArticle()
						.get(i)
						.getExurl(), false, 0, false, searchBean.getData()
						.getArticle()
						.get(i)
						.getComment_nums(), searchBean.getData().getArticle().get(i).getDesc()));
			}
			newsAdapter.setListAll(mNewsArray);
		}

		//攻略 分类
		if (searchBean.getData().getStrategy().size() == 0) {
			strategyView.setVisibility(View.GONE);
			strategyRecyclerView.setVisibility(View.GONE);
		} else {
			mTextGLTitle.setText("攻略   共" + searchBean.getData()
					.getNumber()
					.getStrategy_num() + "条");
			strategyView.setVisibility(View.VISIBLE);
			strategyRecyclerView.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchBean.getData()
					.getStrategy()
					.size(); i++) {
				// Strategies use add_time as their time and pass empty strings where articles pass
				// the image and link.
				mStrategyArray.add(new FragmentMainNews(searchBean.getData()
						.getStrategy()
						.get(i).getId(), searchBean.getData()
						.getStrategy()
						.get(i)
						.getTitle(), searchBean.getData()
						.getStrategy()
						.get(i)
						.getAdd_time(), searchBean.getData().getStrategy().get(i).getComment_nums() + "条评论", "", "", false, 0, false, searchBean.getData()
						.getStrategy()
						.get(i)
						.getComment_nums(), searchBean.getData().getStrategy().get(i).getDesc()));
			}
			strategyAdapter.setListAll(mStrategyArray);
		}

		//视频 分类
		if (searchBean.getData().getVideos().size() == 0) {
			videoView.setVisibility(View.GONE);
			videoRecyclerView.setVisibility(View.GONE);
		} else {
			mTextVideoTitle.setText("视频   共" + searchBean.getData()
					.getNumber()
					.getVideo_num() + "条");
			videoView.setVisibility(View.VISIBLE);
			videoRecyclerView.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchBean.getData()
					.getVideos()
					.size(); i++) {
				// The two branches differ only in the ninth constructor argument: getLink() when
				// getVideo() is empty, getVideo() otherwise.
				if (XEmptyUtils.isEmpty(searchBean.getData()
						.getVideos()
						.get(i).getVideo())) {
					mVideoArray.add(new VideoBean(searchBean.getData()
							.getVideos()
							.get(i)
							.getId(), searchBean.getData()
							.getVideos()
							.get(i)
							.getUid(), searchBean.getData()
							.getVideos()
							.get(i)
							.getUsername(), searchBean.getData()
							.getVideos()
							.get(i)
							.getTitle(), searchBean.getData()
							.getVideos()
							.get(i)
							.getCid(), searchBean.getData()
							.getVideos()
							.get(i)
							.getAuthor(), searchBean.getData()
							.getVideos()
							.get(i)
							.getDesc(), searchBean.getData()
							.getVideos()
							.get(i)
							.getImg(), searchBean.getData()
							.getVideos()
							.get(i)
							.getLink(), searchBean.getData()
							.getVideos()
							.get(i)
							.getClick(), searchBean.getData()
							.getVideos()
							.get(i)
							.getPraise(), searchBean.getData()
							.getVideos()
							.get(i)
							.getAdd_time(), 0, searchBean.getData().getVideos().get(i).getDuration()));
				} else {
					mVideoArray.add(new VideoBean(searchBean.getData()
							.getVideos()
							.get(i)
							.getId(), searchBean.getData()
							.getVideos()
							.get(i)
							.getUid(), searchBean.getData()
							.getVideos()
							.get(i)
							.getUsername(), searchBean.getData()
							.getVideos()
							.get(i)
							.getTitle(), searchBean.getData()
							.getVideos()
							.get(i)
							.getCid(), searchBean.getData()
							.getVideos()
							.get(i)
							.getAuthor(), searchBean.getData()
							.getVideos()
							.get(i)
							.getDesc(), searchBean.getData()
							.getVideos()
							.get(i)
							.getImg(), searchBean.getData()
							.getVideos()
							.get(i)
							.getVideo(), searchBean.getData()
							.getVideos()
							.get(i)
							.getClick(), searchBean.getData()
							.getVideos()
							.get(i)
							.getPraise(), searchBean.getData()
							.getVideos()
							.get(i)
							.getAdd_time(), 0, searchBean.getData().getVideos().get(i).getDuration()));
				}
			}
			videoAdapter.setListAll(mVideoArray);
		}
		// Registered on every search, even when the video section is hidden; the player gets the
		// item's getVideo() as "videoUrl", and its id is sent as a String.
		videoAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<VideoBean>() {
			@Override
			public void onItemClick(View view, VideoBean videoBean, int position) {
				Intent intent = new Intent(mContext, AldVideoPlayActivity.class);
				intent.putExtra("videoUrl", videoBean.getVideo());
				intent.putExtra("videoTitle", videoBean.getTitle());
				intent.putExtra("videoPlayTimes", videoBean.getClick());
				intent.putExtra("videoAuthor", videoBean.getUsername());
				intent.putExtra("videoImg", videoBean.getImg());
				intent.putExtra("videoID", "" + videoBean.getId());
				intent.putExtra("videoDesc", videoBean.getDesc());
				LogUtil.log("videoID", "" + videoBean.getId());
				startActivity(intent);
			}
		});
		// All four sections empty: the empty panel replaces the results panel that was shown at
		// the top of this method.
		if (searchBean.getData().getVideos().size() == 0 && searchBean.getData().getStrategy().size() == 0 && searchBean.getData().getArticle().size() == 0 && searchBean.getData().getUser().size() == 0) {
			searchRecommend.setVisibility(View.GONE);
			searchShow.setVisibility(View.GONE);
			searchEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示热门搜索列表
	 */
	private void getHotSearchList() {
		showHotSearchList();
	}

	/**
	 * 展示本地历史搜索记录
	 */
	private void getHistorySearchList() {
		showHistorySearchList();
	}

	/**
	 * 展示历史搜索记录
	 */
	private void showHistorySearchList() {
		// Empty history hides the list; otherwise the adapter is filled from the same query whose
		// order the delete listener relies on.
		if (mDbDao.queryData("")
				.isEmpty()) {
			historySearchRecyclerView.setVisibility(View.GONE);
		} else {
			historySearchRecyclerView.setVisibility(View.VISIBLE);
			historySearchAdapter.setListAll(mDbDao.queryData(""));
		}

		// Tapping a history row puts it in the box and searches it through the same path as Enter,
		// which also moves it to the front.
		historySearchAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
			@Override
			public void onItemClick(View view, String s, int position) {
				editText.setText(s);
				addSearchHistory(s);
			}
		});
		// Deletes the row at the tapped position by indexing a fresh queryData(""), which matches
		// the adapter because both come from the same query. It then calls this method again to
		// reload the list and re-register both listeners.
		historySearchAdapter.setRvItemOnclickListener(new BaseRecycleAdapter.RvItemOnclickListener() {
			@Override
			public void RvItemOnclick(int position) {
				DbDao db = new DbDao(mActivity);
				db.delete(db.queryData("")
						.get(position));
				showHistorySearchList();
			}
		});
	}

	/**
	 * 获取并展示热门搜索
	 */
	private void showHotSearchList() {
		//开始获取热搜数据
		OkGo.<String>get("https://aldapp.example/app/article/searchKeywordsHot").tag(this).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				String json = response.body();
				LogUtil.log("onsuccess", json);
				JSONObject jsonResponse;
				try {
					jsonResponse = new JSONObject(json);
					// The reply nests JSON as strings: "data" is read as a string and parsed as an
					// object, then its "keywords" string is parsed as an array.
					if (jsonResponse.getInt("ret") == 0) {
						JSONObject jsonObject = new JSONObject(jsonResponse.getString("data"));
						JSONArray jsonArray = new JSONArray(jsonObject.getString("keywords"));
						final List<HotSearchBean> list = new ArrayList<>();
						// Clearing first keeps a repeated load from doubling the tags.
						hotSearchTaglayout.cleanTags();
						for (int i = 0; i < jsonArray.length(); i++) {
							// list holds the keywords in tag order, so the tag click position
							// indexes it directly.
							list.add(new HotSearchBean(jsonArray.getString(i)));
							hotSearchTaglayout.addTag(jsonArray.getString(i));
						}
						hotSearchTaglayout.setTagClickListener(new TagView.OnTagClickListener() {
							@Override
							public void onTagClick(int position, String text, int index) {
								editText.setText(list.get(position).hotContent.trim());
								addSearchHistory(list.get(position).hotContent.trim());
							}
						});
					} else {
						// A non-zero ret shows the server's "msg" as a toast and leaves the
						// existing tags untouched.
						XToast.normal(jsonResponse.getString("msg"));
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the tags stay as they were.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause, both named by the activity's short
		// class name.
		MobclickAgent.onPageStart(mActivity.getComponentName()
				.getShortClassName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mActivity.getComponentName()
				.getShortClassName());
	}
}
