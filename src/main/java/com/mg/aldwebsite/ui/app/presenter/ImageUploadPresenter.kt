/*
 * Uploads a batch of picture previews one at a time and reports each result to `ImageUploadView`.
 * `uploadImages` copies the batch into `list` and starts with index 0. Each request sends its own
 * index as a parameter, and the success, failure and progress callbacks read that index back to
 * find the preview it belongs to. Success and failure both start the next index before notifying
 * the view. So one failed image does not stop the rest, and the view gets `isLast` true for the
 * final index.
 */
package com.mg.aldwebsite.ui.app.presenter

import com.solmera.data.base.BasePresenter
import com.solmera.data.model.BaseApiResponse
import com.solmera.data.model.app.UploadImageBean
import com.solmera.data.repository.AppCompatRepository
import com.solmera.data.repository.InterfaceConfig
import com.lzy.okgo.model.Progress
import com.mg.aldwebsite.ui.app.view.ImageUploadView
import com.mg.aldwebsite.ui.square.adapter.SquarePicturePreview

/**
 * 上传图片
 */
class ImageUploadPresenter(val mView: ImageUploadView)
    : BasePresenter<ImageUploadView>(mView) {

    /**
     * Holds the batch being uploaded; callback indexes are resolved against this list at the time
     * the callback runs.
     */
    private val list = ArrayList<SquarePicturePreview>()

    /**
     * 上传图片列表
     */
    fun uploadImages(pushList: List<SquarePicturePreview>) {
        // The caller's list is copied, so changes the caller makes to it later do not affect this
        // batch.
        list.clear()
        list.addAll(pushList)
        // An empty batch starts no request and produces no callback.
        if (list.isEmpty()) {
            return
        }
        uploadImage(0)
    }

    /**
     * 上传一张图片
     */
    private fun uploadImage(index: Int) {
        // Ends the chain once the index passes the end of the batch.
        if (list.size <= index) {
            return
        }
        val filePath = list[index].url
        val paramsMap = HashMap<String, String>()
        paramsMap["appid"] = "ald"
        // The index goes out with the request and is read back from `params` in the callbacks; it
        // is the only link between a response and its preview.
        paramsMap["index"] = index.toString()
        paramsMap["catalog"] = "images"
        AppCompatRepository().doUpdateFileRequestData(paramsMap, "file", filePath,
                InterfaceConfig.HttpHelperTag.Http_Tag_Upload_Image, UploadImageBean::class.java, this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?,
                                   modelRes: BaseApiResponse<*>?,
                                   params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Upload_Image -> {
                // With 3 images, a response for index 0 starts index 1 and reports `isLast` false;
                // a response for index 2 starts nothing and reports `isLast` true. A response
                // whose data is not an `UploadImageBean` neither advances the chain nor notifies
                // the view.
                params["index"]?.toInt()?.let {
                    (modelRes?.data as? UploadImageBean)?.let { data ->
                        val isLast = it == list.size - 1
                        if (!isLast) {
                            uploadImage(it + 1)
                        }
                        mvpView.onUploadSuccess(data.url, list[it], isLast)
                    }
                }
            }
        }
    }

    /**
     * Upload responses use the overload with `params`, so this one is left empty.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?,
                                   modelRes: BaseApiResponse<*>?) {

    }

    override fun loadDataFail(
            apiTag: InterfaceConfig.HttpHelperTag,
            errorCode: Int,
            params: Map<String, String>,
            errorMsg: String?) {
        // The base class gets a fixed message about an unusable image format instead of the
        // server's `errorMsg`.
        super.loadDataFail(apiTag, errorCode, params, "图片格式异常,请选择其他图片上传")
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Upload_Image -> {
                params["index"]?.toInt()?.let {
                    val isLast = it == list.size - 1
                    if (!isLast) {
                        uploadImage(it + 1)
                    }
                    mvpView.onUploadError(list[it], isLast)
                }
            }
        }
    }

    override fun onUpdateProgress(apiTag: InterfaceConfig.HttpHelperTag?,
                                  progress: Progress?,
                                  params: Map<String, String>) {
        super.onUpdateProgress(apiTag, progress, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Upload_Image -> {
                params["index"]?.toInt()?.let {
                    progress?.let { mProgress ->
                        mvpView.onUploadProgress((mProgress.currentSize * 100 / mProgress.totalSize).toInt(),
                                list[it])
                    }
                }
            }
        }
    }

}
