/*
 * Loads a square article together with its comment list in pages, and maps the replies onto view
 * calls. getSquareDetail posts the page, user credentials, id and type. For later pages it also
 * sends the tag_time that the first page returned. The repository calls back the overloads that
 * take params, and those overloads read "page" back from the params to choose the outcome. Page 1
 * fills the article or an empty state, while later pages only append comments or report that
 * loading more failed.
 */
package com.mg.aldwebsite.ui.square.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.square.SquareDetailBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig.HttpHelperTag
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.mg.aldwebsite.AldApplication
import com.mg.aldwebsite.ui.square.view.SquareDetailView
import com.mg.aldwebsite.utils.PreferenceUtils

class SquareDetailPresenter(mView: SquareDetailView) : BasePresenter<SquareDetailView>(mView) {
    /**
     * This holds 0 until a page-1 load succeeds with an article. A request for page 2 or later
     * made before that sends tag_time "0".
     */
    private var firstPageTime: Long = 0
    fun getSquareDetail(page: Int, id: String, isAnonymity: Boolean = false) {
        val map = mutableMapOf<String, String>()
        map["page"] = page.toString()
        map["token"] = PreferenceUtils.getToken(AldApplication.getInstance())
        map["uid"] = PreferenceUtils.getUid(AldApplication.getInstance())
        map["id"] = id
        if (isAnonymity) {
            map["type"] = "5"
        } else {
            map["type"] = "4"
        }
        // For example, after page 1 returned tag_time 1700, a request for page 3 sends tag_time
        // "1700", while page 1 itself never sends the key.
        if (page > 1) {
            map["tag_time"] = firstPageTime.toString()
        }
        AppCompatRepository().doPostRequestData(map, HttpHelperTag.Http_Tag_Square_Dynamic_Detail, SquareDetailBean::class.java, this)
    }

    /**
     * This overload is left empty because the outcome depends on the page, which only the params
     * overload can see.
     */
    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun onLoadDataSuccess(apiTag: HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        apiTag?.let {
            when (it) {
                HttpHelperTag.Http_Tag_Square_Dynamic_Detail -> {
                    val bean = modelRes?.data as? SquareDetailBean
                    // The value was written with page.toString(), so this parse reverses it.
                    val page = params.get("page")?.toInt()
                    if (bean != null && bean.article != null) {
                        // Only page 1 shows the article and refreshes firstPageTime, so later
                        // pages keep the first page's timestamp.
                        if (page != null && page == 1) {
                            mvpView.loadSquareDetailSuccess(bean.article)
                            firstPageTime = bean.tag_time
                        }
                        // A missing, null or empty comment list is reported as an empty list, so
                        // the view gets a list call on every page that has an article.
                        if (bean.commentLists != null && bean.commentLists.data != null && bean.commentLists.data.size != 0) {
                            mvpView?.loadSquareDetailCommentListSuccess(bean.commentLists.data)
                        } else {
                            mvpView?.loadSquareDetailCommentListSuccess(arrayListOf())
                        }
                    } else {
                        // When there is no bean or article, page 2 and later get an empty list,
                        // while page 1 or a missing page shows ContentEmpty.
                        if (page != null && page != 1) {
                            mvpView?.loadSquareDetailCommentListSuccess(arrayListOf())
                        } else {
                            mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun loadDataFail(apiTag: HttpHelperTag, errorCode: Int, params: Map<String, String>, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            HttpHelperTag.Http_Tag_Square_Dynamic_Detail -> {
                // The error code chooses the empty state for page 1: -1 gives NetEmpty, -2 gives
                // ServerErrorEmpty, and any other code gives ContentEmpty.
                if (errorCode == -1) {
                    //网络错误
                    val page = params.get("page")?.toInt()
                    // For any page after the first, each of the three error branches calls
                    // loadMoreFail instead, so the loaded article and comments stay shown.
                    if (page != null && page != 1) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.NetEmpty)
                    }
                } else if (errorCode == -2) {
                    //服务器错误
                    val page = params.get("page")?.toInt()
                    if (page != null && page != 1) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.ServerErrorEmpty)
                    }
                } else {
                    // Codes other than -1 and -2 end up here, including positive ones.
                    val page = params.get("page")?.toInt()
                    if (page != null && page != 1) {
                        mvpView.loadMoreFail()
                    } else {
                        mvpView.loadDataFail(EmptyEnum.ContentEmpty)
                    }
                }
            }
            else -> {
            }
        }
    }

}
