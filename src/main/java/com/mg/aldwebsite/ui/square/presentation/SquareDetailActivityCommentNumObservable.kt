/*
 * Keeps the detail screen's comment counts in step with a delegated Int: every assignment triggers
 * afterChange, which updates the bottom-bar badge and the formatted count label.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.view.View
import android.widget.TextView
import com.mg.aldwebsite.R
import org.jetbrains.anko.find
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 功能:评论数量改变监听
 */
class SquareDetailActivityCommentNumObservable(private val initialValue: Int, initial: Int,private val activity: SquareDetailActivity) : ObservableProperty<Int>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        if(newValue>0){
            activity.find<TextView>(R.id.mTextBottomCommentNum).visibility = View.VISIBLE
            activity.find<TextView>(R.id.mTextBottomCommentNum).text = "$newValue"
        }else{
            // INVISIBLE rather than GONE, so a zero or negative count hides the badge but keeps
            // its layout space.
            activity.find<TextView>(R.id.mTextBottomCommentNum).visibility = View.INVISIBLE
        }
        activity.mTextCommentNum?.text = activity.getString(R.string.square_comment_count,"$newValue")
    }
}
