/*
 * Fragment base class for paged lists that ties a status view, pull-to-refresh and adapter
 * load-more to one page counter. onViewCreated finds both views inside the fragment's view, shows
 * loading and calls the subclass's loadData. The subclass fetches the page numbered by page and
 * hands the list to processLoadDataAdapter, which replaces or appends adapter data, closes the
 * refresh header and advances page. Pull-to-refresh and empty-view clicks go through refreshData,
 * resetting page to 1, and load-more reuses the page left by the last result. Errors are reported
 * through loadMoreFail or the loadDataFail overloads.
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
import com.mg.aldwebsite.base.loadmore.AdapterLoadMoreView
import com.mg.aldwebsite.fragment.BaseFragment

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

abstract class BaseLoadFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Both views come from the fragment's view and stay null when the layout lacks them; all calls
     * go through ?. so such layouts skip the status view or refresh.
     */
    private var ovHintView: OtherView? = null
    private var ptrFrame: PtrClassicFrameLayout? = null

    /**
     * 分页从1开始，当page == 1 ,重新请求，清除旧数据
     */
    var page = 1

    /**
     * State shown by showEmptyView for an empty first page; changed through setCustomEmptyEnum.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ovHintView = view.findViewById(R.id.ovEmptyHint)
        ptrFrame = view.findViewById(R.id.ptrFrame)
        val holder = OtherViewHolder(activity)
        // A click on the empty state reloads from page 1 through refreshData.
        holder.setOnEmptyClickListener(object : OtherViewHolder.EmptyClickListener {
            override fun onClick() {
                refreshData()
            }
        })
        ovHintView?.setHolder(holder)
        ptrFrame?.setPtrHandler(object : PtrHandler {
            // Goes through refreshData so a subclass override also covers pull-to-refresh.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                refreshData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

        })
        ptrFrame?.setLastUpdateTimeRelateObject(this)
        // Drag resistance 1.7, refresh triggers at 1.2 times header height, close animations of
        // 200 and 1000 ms.
        ptrFrame?.resistance = 1.7f
        ptrFrame?.setRatioOfHeaderHeightToRefresh(1.2f)
        ptrFrame?.setDurationToClose(200)
        ptrFrame?.setDurationToCloseHeader(1000)
        // Loading stays visible until a result shows content or a failure shows another state.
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
        // Scrolling to the top first lets the header appear above the first item when the refresh
        // starts.
        getRecyclerView()?.scrollToPosition(0)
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
     * page already points past the last loaded page, so no change is made here.
     */
    override fun onLoadMoreRequested() {
        loadData()
    }

    open fun loadMoreFail() {
        // Only a BaseQuickAdapter can be put into the failure state; other adapters are ignored.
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

    /**
     * 处理分页加载回调
     *
     * @param listData      返回数据
     * @param adapter       适配器
     * @param isEmpty       当数据为null或者size==0，是否要显示空
     * @param loadMoreView  自定义加载更多View，null时使用注册好的默认View
     * @param isLoadMore    是否启用加载更多
     */
    fun <T, K : BaseViewHolder> processLoadDataAdapter(listData: List<T>?, adapter: BaseQuickAdapter<T, K>?, isEmpty: Boolean = true, loadMoreView: LoadMoreView? = null, isLoadMore: Boolean = true) {
        if (adapter == null) {
            showNotice("数据适配器不可以为null")
            return
        }

        var data: List<T>
        // A null list or one whose first element is null is handled as empty; [null] becomes an
        // empty page.
        if (listData == null || listData.isNotEmpty() && listData[0] == null) {
            data = ArrayList<T>()
        } else {
            data = listData
        }

        // Content is shown before the branch so the empty view below can override it.
        ovHintView?.showContentView()

        if (page == 1) {
            // With isLoadMore false no listener is registered and load-more is left as the adapter
            // already had it; the footer view is still set below.
            if (isLoadMore) {
                adapter.setOnLoadMoreListener(this, getRecyclerView())
                adapter.setEnableLoadMore(isLoadMore)
            }
            ptrFrame?.refreshComplete()
            if (loadMoreView == null) {
                adapter.setLoadMoreView(AdapterLoadMoreView())
            } else {
                adapter.setLoadMoreView(loadMoreView)
            }

            if (data.isEmpty()) {
                // With isEmpty false an empty first page leaves just the empty list with no empty
                // state.
                if (isEmpty) {
                    showEmptyView()
                }
                adapter.setNewData(data)
                adapter.loadMoreComplete()
            } else {
                adapter.setNewData(data)
                if (data.isNotEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }

            }
        } else {
            // Later pages are appended; an empty page ends load-more so no further page is
            // requested.
            if (data.isNotEmpty()) {
                adapter.addData(data)
                if (data.isNotEmpty()) {
                    adapter.loadMoreComplete()
                } else {
                    adapter.loadMoreEnd()
                }
            } else {
                adapter.loadMoreEnd()
            }
        }
        // Runs for every non-null adapter, empty results included: page 1 loads and becomes 2,
        // load-more fetches 2, an empty reply ends loading and page becomes 3.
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
