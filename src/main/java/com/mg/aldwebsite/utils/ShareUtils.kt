/*
 * Opens a share dialog and turns the user's pick into either an in-app publish screen or a
 * web-link share through the Umeng social SDK. Both shareUrl overloads follow one path: build a
 * ShareDialogFragment, attach a callback keyed on an integer code, then show the dialog, so
 * nothing runs until the user picks. They differ only in the thumbnail, a string in one and a
 * resource id in the other. Every SDK share outcome except start is reported with a toast.
 */
package com.mg.aldwebsite.utils

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.mg.aldwebsite.ui.square.presentation.SquarePublishActivity
import com.mg.aldwebsite.ui.square.presenter.ShareTaskPresenter
import com.mg.aldwebsite.widget.dialog.ShareDialogFragment
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareUtils {
    /**
     * type defaults to 0; it is forwarded to the publish screen for code 6, and only a value of 1
     * also triggers ShareTaskPresenter.shareSuccess after a successful share.
     */
    fun shareUrl(activity: Activity, title: String, thumb: String, description: String, url: String, type: Int = 0) {
         val share = ShareDialogFragment()
            share.setDynamic(true)
            share.setFragmentManagers(activity.fragmentManager)
            share.setOnCallback { i->
                        if (i==6){
                            SquarePublishActivity.showShareContentClass(activity, 1, "$description $url", thumb, type)
                        }else{
                            // Codes 1 to 5 map to WEIXIN, WEIXIN_CIRCLE, QQ (3), QZONE (4) and
                            // SINA; any other code, such as 0 or 7, falls back to WEIXIN instead
                            // of failing.
                            val media = when (i) {
                                1 -> SHARE_MEDIA.WEIXIN
                                2 -> SHARE_MEDIA.WEIXIN_CIRCLE
                                4 -> SHARE_MEDIA.QZONE
                                3 -> SHARE_MEDIA.QQ
                                5 -> SHARE_MEDIA.SINA
                                else -> SHARE_MEDIA.WEIXIN
                            }

                            // The link card carries the url with title, description and a
                            // thumbnail loaded from the thumb string.
                            val web = UMWeb(url)
                            val image = UMImage(activity, thumb)
                            web.title = title//标题
                            web.setThumb(image)  //缩略图
                            web.description = description

                            ShareAction(activity).withMedia(web).setPlatform(media)
                                    .setCallback(object : UMShareListener {
                                        // Only a completed share feeds the type 1 report; errors
                                        // and cancels just show a toast, and onStart does nothing.
                                        override fun onResult(share_media: SHARE_MEDIA) {
                                            ToastUtils.showShort("分享成功")
                                            if (type == 1) {
                                                ShareTaskPresenter(null).shareSuccess()
                                            }
                                        }

                                        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                            ToastUtils.showShort("分享错误")
                                        }

                                        override fun onCancel(share_media: SHARE_MEDIA) {
                                            ToastUtils.showShort("取消分享")
                                        }

                                        override fun onStart(share_media: SHARE_MEDIA) {

                                        }
                                    }).share()
                        }

                    }
            // The dialog is shown last, after the callback is attached, so the first pick already
            // reaches the handler.
            share.showDialog()

    }

    /**
     * Same flow as the string overload, but the thumbnail is a resource id used only for the SDK
     * image.
     */
    fun shareUrl(activity: Activity, title: String, thumb: Int, description: String, url: String, type: Int = 0) {

        val share = ShareDialogFragment()
        share.setDynamic(true)
        share.setFragmentManagers(activity.fragmentManager)
        share.setOnCallback { i->
                    if (i==6){
                        // The thumbnail argument is an empty string here, so the publish screen
                        // gets only the joined text and type.
                        SquarePublishActivity.showShareContentClass(activity, 1, "$description $url", "", type)
                    }else{
                        val media = when (i) {
                            1 -> SHARE_MEDIA.WEIXIN
                            2 -> SHARE_MEDIA.WEIXIN_CIRCLE
                            4 -> SHARE_MEDIA.QZONE
                            3 -> SHARE_MEDIA.QQ
                            5 -> SHARE_MEDIA.SINA
                            else -> SHARE_MEDIA.WEIXIN
                        }

                        val web = UMWeb(url)
                        val image = UMImage(activity, thumb)
                        web.title = title//标题
                        web.setThumb(image)  //缩略图
                        web.description = description

                        ShareAction(activity).withMedia(web).setPlatform(media)
                                .setCallback(object : UMShareListener {
                                    override fun onResult(share_media: SHARE_MEDIA) {
                                        ToastUtils.showShort("分享成功")
                                        if (type == 1) {
                                            ShareTaskPresenter(null).shareSuccess()
                                        }
                                    }

                                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                        ToastUtils.showShort("分享错误")
                                    }

                                    override fun onCancel(share_media: SHARE_MEDIA) {
                                        ToastUtils.showShort("取消分享")
                                    }

                                    override fun onStart(share_media: SHARE_MEDIA) {

                                    }
                                }).share()
                    }

                }
        share.showDialog()
    }

}
