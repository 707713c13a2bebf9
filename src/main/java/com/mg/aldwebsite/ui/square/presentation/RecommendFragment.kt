/*
 * Hosts three recommendation tabs (dynamics, topics, anonymous posts) in a ViewPager labelled by a
 * SmartTabLayout. It has no list of its own, so getRecyclerView returns null and loadData does
 * nothing.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.solmera.framework.widget.tab.SmartTabLayout
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadFragment
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class RecommendFragment : BaseLoadFragment() {


    override fun getLayoutId(): Int = R.layout.fragment_square_recommend_ii

    override fun getRecyclerView(): RecyclerView? = null

    override fun loadData() {

    }

    override fun findViews() {
        //适配器绑定
        val adapter = FragmentPagerItemAdapter(childFragmentManager,
                FragmentPagerItems.with(activity)
                        .add(R.string.square_dynamic, RecommendDynamicFragment::class.java)
                        .add(R.string.square_topic, RecommendTopicFragment::class.java)
                        .add(R.string.square_anonymity, RecommendAnonymityFragment::class.java)
                        .create())

        //初始化
        view.findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // With three pages, a limit of 2 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        view.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 2
        // Binding is done after the adapter is set so the tab strip can read the page titles.
        view.findViewById<SmartTabLayout>(R.id.mSmartTabLayout).setViewPager(view.findViewById(R.id.mViewPager))

    }

}
