/*
 * Hosts RecommendTopicSearchFragment under a title bar whose back button finishes the activity;
 * the activity has no list or data loading of its own.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.support.v7.widget.RecyclerView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import kotlinx.android.synthetic.main.activity_square_topic_search.*

class RecommendTopicSearchActivity : BaseLoadActivity() {

    override fun getLayoutId() = R.layout.activity_square_topic_search

    override fun getRecyclerView(): RecyclerView? {
        // Returns null because the list lives in the hosted fragment.
        return null
    }

    override fun loadData() {

    }

    override fun findViews() {

        mTextTitle.text = "话题搜索"
        mLayoutBack.setOnClickListener {
            finish()
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.mLayoutFragment, RecommendTopicSearchFragment())
            .setReorderingAllowed(true)
            .commitAllowingStateLoss()
    }


}
