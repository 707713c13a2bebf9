/*
 * A background service that polls for message reminders through a Runnable that keeps posting
 * itself to a Handler. onCreate posts the Runnable at once, and onStartCommand removes any pending
 * post and posts it again, so only one chain is scheduled. onDestroy removes the Runnable. Each
 * run calls the presenter only while the app's process is in the foreground and the user is logged
 * in.
 */
package com.mg.aldwebsite.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.mg.aldwebsite.ui.app.presenter.MessagePollPresenter
import com.mg.aldwebsite.utils.UserInfoUtils

class MessageService : Service(){

    private val mMessagePollPresenter : MessagePollPresenter by lazy { MessagePollPresenter() }

    val mHandler : Handler by lazy { Handler() }

    /**
     * Delay between runs in milliseconds: 30000 ms is 30 seconds.
     */
    val POLLING_TIME = 30000L

    override fun onCreate() {
        super.onCreate()
        //开启轮询
        startPolling()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // onCreate has already posted the Runnable, so the first start cancels that post and posts
        // a new one. This keeps a single pending run.
        restartPolling()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startPolling() {
        mHandler.postDelayed(mRunnable, 0);
    }

    private fun restartPolling() {
        mHandler.removeCallbacks(mRunnable)
        mHandler.postDelayed(mRunnable, 0);
    }

    private fun closePolling() {
        mHandler.removeCallbacks(mRunnable);
    }

    private val mRunnable = object : Runnable {
        override fun run() {
            //判断当前app是否在前台
            if (isAppOnForeground()&&UserInfoUtils.isLogin()){
                mMessagePollPresenter.messageRemind()
            }
            // This always reschedules, even when the check above is skipped, so polling goes on
            // until closePolling removes the callback.
            mHandler.postDelayed(this, POLLING_TIME);
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        closePolling()
    }

    fun isAppOnForeground(): Boolean {
        // Returns a list of application processes that are running on the device
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.packageName

        // A null process list counts as not being in the foreground.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }
}
