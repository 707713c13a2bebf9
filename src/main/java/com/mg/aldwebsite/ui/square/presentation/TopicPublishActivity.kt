/*
 * Supplies only its layout to BaseLoadActivity. loadData and findViews are empty and
 * getRecyclerView returns null, so nothing is fetched or listed.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.support.v7.widget.RecyclerView

import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity

/**
 * 话题发布页
 */
class TopicPublishActivity : BaseLoadActivity() {

    override fun getLayoutId() = R.layout.activity_square_topic_publish

    override fun loadData() {

    }

    override fun getRecyclerView(): RecyclerView? = null

    override fun findViews() {

    }
}
