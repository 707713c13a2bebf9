/*
 * Loads a paged list of recommended topics, or a paged keyword search over topics, and reports the
 * outcome to a RecommendTopicListView. Each request is a POST through a new AppCompatRepository,
 * with this presenter passed as the callback. Results come back to the three-argument
 * onLoadDataSuccess or to loadDataFail. Both methods branch on the request tag and then on the
 * "page" value in the params they receive. A page of 1, or a missing page, is treated as a first
 * load and gets a full empty, no-network or server-error page. Any later page gets an empty list
 * or loadMoreFail instead, so the list stays on screen.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareTopicBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Topic_List
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Topic_List_Search
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.dana.AppDanaClient
import com.mg.aldwebsite.ui.square.view.RecommendTopicListView
import com.mg.aldwebsite.utils.PreferenceUtils

class RecommendTopicPresenter(mView: RecommendTopicListView) : BasePresenter<RecommendTopicListView>(mView) {

    /**
     *  请求推荐话题数据
     */
    fun getRecommendTopicList(page: Int) {
        // Token and uid are read from preferences on every call, so each request carries the login
        // state at that moment.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        map["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Topic_List, SquareTopicBean::class.java, this)
    }

    /**
     *  搜索话题数据
     */
    fun searchTopicList(page: Int, search: String) {
        // An empty keyword stops the call before any request or analytics event and sends a
        // message through the base loadDataFail(String). A keyword made only of spaces is not
        // empty, so it still goes through.
        if (search.isEmpty()) {
            loadDataFail("请输入关键词")
            return
        }
        // The search event is posted before the request is made, so it is recorded even if the
        // request later fails.
        AppDanaClient.postEventSearch(AldApplication.getInstance(), search)
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        // The request matches the recommend request except for this "topic" entry and the tag, and
        // the tag alone decides which branch handles the response.
        map["topic"] = search
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        map["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        AppCompatRepository().doPostRequestData(map, InterfaceConfig.HttpHelperTag.Http_Tag_Square_Recommend_Topic_List_Search, SquareTopicBean::class.java, this)
    }

    /**
     * The base method runs first, then the response is handled by tag.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            Http_Tag_Square_Recommend_Topic_List -> {
                // The cast checks only that data is a List, not its element type. Any data that is
                // not a List becomes null here and is handled like an empty result. A non-null
                // empty list is passed to the view unchanged.
                val dataList = modelRes?.data as? List<SquareTopicBean>
                // Example: params page "3" with null data gives the view an empty list, which
                // signals there is no more data. Page "1", or no page entry, shows the
                // ContentEmpty page instead.
                val page = params["page"]?.toInt()
                if (dataList != null) {
                    mvpView.loadRecommendTopicListSuccess(dataList)
                } else {
                    //数组为空，如果是刷新时是空数据显示空页面，如果是加载更多显示没有更多数据了
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        mvpView?.loadRecommendTopicListSuccess(ArrayList<SquareTopicBean>())
                    }
                }
            }

            // This branch repeats the recommend branch line for line, so a change to one usually
            // belongs in the other too.
            Http_Tag_Square_Recommend_Topic_List_Search -> {
                val dataList = modelRes?.data as? List<SquareTopicBean>
                val page = params["page"]?.toInt()
                if (dataList != null) {
                    mvpView.loadRecommendTopicListSuccess(dataList)
                } else {
                    //数组为空，如果是刷新时是空数据显示空页面，如果是加载更多显示没有更多数据了
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    } else {
                        mvpView?.loadRecommendTopicListSuccess(ArrayList<SquareTopicBean>())
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Only error codes -1 and -2 reach the view here. Any other code gets only the base handling,
     * and the view gets no callback from this method.
     */
    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            Http_Tag_Square_Recommend_Topic_List -> {
                val page = params["page"]?.toInt()
                if (errorCode == -1) {
                    //没网
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                } else if (errorCode == -2) {
                    //服务器错误
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                }
            }

            Http_Tag_Square_Recommend_Topic_List_Search -> {
                val page = params["page"]?.toInt()
                if (errorCode == -1) {
                    //没网
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                } else if (errorCode == -2) {
                    //服务器错误
                    if (page == null || page == 1) {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    } else {
                        mvpView.loadMoreFail()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * This two-argument overload is left empty because this presenter reads the page from the
     * params overload above.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

}
