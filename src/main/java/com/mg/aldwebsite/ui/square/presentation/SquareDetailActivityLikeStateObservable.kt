/*
 * Switches both like icons whenever the delegated Boolean like state is assigned: true shows the
 * liked image, false restores each icon's own unliked resource.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.widget.ImageView
import com.mg.aldwebsite.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 功能:点赞状态监听
 */
class SquareDetailActivityLikeStateObservable(private val initialValue: Boolean, initial: Boolean, private val activity: SquareDetailActivity) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Both views are nullable lookups, so a missing view is skipped rather than failing.
        if(newValue){
            activity.findViewById<ImageView>(R.id.mImageBottomLike)?.setImageResource(R.mipmap.like_yes)
            activity.mImageLike?.setImageResource(R.mipmap.like_yes)
        }else{
            activity.findViewById<ImageView>(R.id.mImageBottomLike)?.setImageResource(R.drawable.ic_square_detail_like)
            activity.mImageLike?.setImageResource(R.mipmap.square_like)
        }
    }
}
