/*
 * Base screen for paged lists that wires a status view, pull-to-refresh and adapter load-more into
 * one page counter. onCreate finds both views, shows the loading state and calls the subclass's
 * loadData. The subclass fetches the page numbered by page and passes the result to
 * processLoadDataAdapter, which replaces or appends adapter data, ends the refresh and advances
 * page. Pull-to-refresh, empty-view retry and refreshData reset page to 1 before loading, while
 * load-more reuses the page left by the last result. Failures go through loadMoreFail or the
 * loadDataFail overloads.
 */
package com.mg.aldwebsite.base

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.solmera.framework.widget.emptyview.EmptyEnum
import com.solmera.framework.widget.emptyview.OtherView
import com.solmera.framework.widget.emptyview.OtherViewHolder
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.BaseLayoutActivity
import com.mg.aldwebsite.base.loadmore.AdapterLoadMoreView

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class BaseLoadActivity : BaseLayoutActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Both views are looked up by id in onCreate and stay null if the layout lacks them; every use
     * goes through ?. so such layouts simply skip the status view or refresh.
     */
    private var ovHintView: OtherView? = null
    private var ptrFrame: PtrClassicFrameLayout? = null
    /**
     * 分页从1开始，当page == 1 ,重新请求，清除旧数据
     */
    var page = 1

    /**
     * State shown by showEmptyView when the first page comes back empty; set it with
     * setCustomEmptyEnum before data arrives.
     */
    var emptyEnum = EmptyEnum.ContentEmpty

    override fun formatData() {
    }

    override fun formatViews() {

    }

    override fun onClick(view: View?) {

    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ovHintView = findViewById(R.id.ovEmptyHint)
        ptrFrame = findViewById(R.id.ptrFrame)
        val holder = OtherViewHolder(this)
        // Retry from the empty state goes through refreshData, so it restarts at page 1.
        holder.setOnEmptyRetryListener(object : OtherViewHolder.EmptyRetryListener {
            override fun onEmptyRetryListener() {
                refreshData()
            }
        })
        ovHintView?.setHolder(holder)
        ptrFrame?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            // Resetting page here makes processLoadDataAdapter replace the list instead of
            // appending to it.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                page = 1
                loadData()
            }
        })
        ptrFrame?.setLastUpdateTimeRelateObject(this)
        // Pull feel: drag resistance 1.7, refresh triggers once pulled 1.2 times the header
        // height, with close animations of 200 and 1000 ms.
        ptrFrame?.resistance = 1.7f
        ptrFrame?.setRatioOfHeaderHeightToRefresh(1.2f)
        ptrFrame?.setDurationToClose(200)
        ptrFrame?.setDurationToCloseHeader(1000)
        // The loading state stays until processLoadDataAdapter shows content or a failure shows
        // another state.
        showLoadingView()
        loadData()
    }

    abstract fun getRecyclerView(): RecyclerView?

    open fun setRefreshEnable(enable: Boolean) {
        if (ptrFrame != null) {
            ptrFrame?.setPullToRefresh(enable)
        }
    }

    fun autoRefresh() {
        ptrFrame?.autoRefresh()
    }

    abstract fun loadData()

    private fun showLoadingView() {
        ovHintView?.showLoadingView()
    }

    open fun refreshData() {
        page = 1
        loadData()
    }

    /**
     * page is not touched here because processLoadDataAdapter already advanced it past the last
     * loaded page.
     */
    override fun onLoadMoreRequested() {
        loadData()
    }

    open fun loadMoreFail() {
        // Only a BaseQuickAdapter can be told of the failure; any other adapter is left as is.
        if (getRecyclerView()?.adapter is BaseQuickAdapter<*, *>) {
            (getRecyclerView()?.adapter as BaseQuickAdapter<*, *>).loadMoreFail()
        }
    }

    /**
     * 弹出提示
     *
     * @param msg
     */
    fun showNotice(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showNotice(msgRes: Int) {
        showNotice(getString(msgRes))
    }

    /**
     * 处理分页加载回调
     *
     * @param listData   返回数据
     * @param adapter    适配器
     * @param isEmpty    当数据为null或者size==0，是否要显示空
     * @param loadMoreView  自定义加载更多View，null时使用注册好的默认View
     */
    fun <T, K : BaseViewHolder> processLoadDataAdapter(listData: List<T>?, adapter: BaseQuickAdapter<T, K>?, isEmpty: Boolean = true, loadMoreView: LoadMoreView? = null) {
        if (adapter == null) {
            showNotice("数据适配器不可以为null")
            return
        }

        var data: List<T>
        // A null list, or one whose first element is null, counts as empty; for example a result
        // of [null] becomes an empty page.
        if (listData == null || listData.isNotEmpty() && listData[0] == null) {
            data = ArrayList<T>()
        } else {
            data = listData
        }

        // Content is shown first, so the empty view below can still replace it.
        ovHintView?.showContentView()

        // First page: the listener and footer view are set again on each reload, and the
        // pull-to-refresh header is closed.
        if (page == 1) {
            adapter.setOnLoadMoreListener(this, getRecyclerView())
            adapter.setEnableLoadMore(true)

            ptrFrame?.refreshComplete()
            if (loadMoreView == null) {
                adapter.setLoadMoreView(AdapterLoadMoreView())
            } else {
                adapter.setLoadMoreView(loadMoreView)
            }

            if (data.isEmpty()) {
                // With isEmpty false an empty first page shows just the empty list with no
                // empty-state view.
                if (isEmpty) {
                    showEmptyView()
                }
                adapter.setNewData(data)
                adapter.loadMoreComplete()
            } else {
                adapter.setNewData(data)
                if (data.isNotEmpty()){
                    adapter.loadMoreComplete()
                }else{
                    adapter.loadMoreEnd()
                }
            }
        } else {
            // Later pages are appended; an empty page marks the end so the footer stops requesting
            // more.
            if (data.isNotEmpty()) {
                adapter.addData(data)
                if (data.isNotEmpty()){
                    adapter.loadMoreComplete()
                }else{
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.loadMoreEnd()
            }
        }
        // page grows on every call past the null-adapter check, even for empty results: page 1
        // loads, becomes 2, load-more fetches 2, an empty reply ends loading and page becomes 3.
        page++
    }

    fun showContentView() {
        ovHintView?.showContentView()
    }

    private fun showCustomView(ee: EmptyEnum) {
        ovHintView?.showEmptyView(ee)
    }

    fun showEmptyView() {
        showCustomView(emptyEnum)

    }

    fun setCustomEmptyEnum(emptyEnum: EmptyEnum) {
        this.emptyEnum = emptyEnum
    }

    /**
     * 失败界面，子类可重写
     *
     * @param ee
     */
    open fun loadDataFail(ee: EmptyEnum) {
        showCustomView(ee)
    }

    /**
     * 加载方法错误，只给提示，没有请求成功
     *
     * @param error 错误文字
     */
    open fun loadDataFail(error: String) {
        showNotice(error)
    }

}
