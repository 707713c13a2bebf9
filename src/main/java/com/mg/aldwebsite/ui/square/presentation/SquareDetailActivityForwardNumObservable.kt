/*
 * Writes each new forward count assigned through this delegate into the activity's forward label
 * as plain text, skipping it while that label is null.
 */
package com.mg.aldwebsite.ui.square.presentation

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 功能:广场转发数量改变监听
 */
class SquareDetailActivityForwardNumObservable(private val initialValue: Int, initial: Int,private val activity: SquareDetailActivity) : ObservableProperty<Int>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        activity.mTextForwardNum?.text = "$newValue"
    }
}
