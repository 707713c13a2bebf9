/*
 * Keeps the like counts on the detail screen in step with a delegated Int: each assignment updates
 * the bottom-bar badge and the mTextLikeNum label.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.view.View
import android.widget.TextView
import com.mg.aldwebsite.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 功能:点赞数量改变监听
 */
class SquareDetailActivityLikeNumObservable(private val initialValue: Int, initial: Int,private val activity: SquareDetailActivity) : ObservableProperty<Int>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Above zero the badge shows the number; zero or below makes it INVISIBLE, keeping its
        // space, and leaves its old text in place.
        if(newValue>0){
            activity.findViewById<TextView>(R.id.mTextBottomLikeNum)?.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.mTextBottomLikeNum)?.text = "$newValue"
        }else{
            activity.findViewById<TextView>(R.id.mTextBottomLikeNum)?.visibility = View.INVISIBLE
        }
        activity.mTextLikeNum?.text = "$newValue"
    }
}
