/*
 * Walks the user through a fixed sequence of full-screen guide images and then opens the main
 * screen. The observable step property drives everything: each increment swaps the background
 * image. Reaching 9 and then 10 rewires which overlay views respond, so only the button for that
 * step can move on. Before step 9, mViewOk advances one step and mViewPass jumps straight to the
 * main screen.
 */
package com.mg.aldwebsite.ui.app.presentation

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.solmera.framework.widget.statusbar.StatusBarCompat
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.MainActivity
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.shared.AppSharedPreferences
import kotlinx.android.synthetic.main.activity_guide.*
import kotlin.properties.Delegates

class GuideActivity : BaseLoadActivity() {
    /**
     * The observer runs only when the value changes, not for the initial value 1, so step 1's
     * image comes from the layout.
     */
    private var step: Int by Delegates.observable(1) { _, _, new ->
        when (new) {
            2 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_2)
            }
            3 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_3)
            }
            4 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_4)
            }
            5 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_5)
            }
            6 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_6)
            }
            7 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_7)
            }
            8 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_8)
            }
            9 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_9)

                // From step 9 the generic next and skip targets are disabled, so only mViewStep9Ok
                // can move on to step 10.
                mViewOk.setOnClickListener(null)
                mViewPass.setOnClickListener(null)
                mViewStep10Ok.setOnClickListener(null)
                mViewStep9Ok.setOnClickListener {
                    step++
                }
            }
            10 -> {
                mImageBackground.setImageResource(R.drawable.img_guide_step_10)

                mViewOk.setOnClickListener(null)
                mViewPass.setOnClickListener(null)
                mViewStep9Ok.setOnClickListener(null)
                mViewStep10Ok.setOnClickListener {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun getRecyclerView(): RecyclerView? = null

    override fun findViews() {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black))
        StatusBarCompat.setTranslucent(window, true)

        // The flag is cleared as soon as the guide opens, before any step is finished, so skipping
        // or backing out still counts as having seen it.
        AppSharedPreferences.saveBoolean("APP_GUIDE_ENABLE", false)

        mViewOk.setOnClickListener {
            step++
        }
        mViewPass.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun loadData() {

    }
}
