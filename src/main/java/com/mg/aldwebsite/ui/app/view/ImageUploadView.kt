/*
 * Callbacks a view receives as each SquarePicturePreview image uploads: progress, success with its
 * URL, or an error, both final ones carrying isLast.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView
import com.mg.aldwebsite.ui.square.adapter.SquarePicturePreview

interface ImageUploadView : BaseView {

    fun onUploadSuccess(imgUrl: String ,imageBean: SquarePicturePreview,isLast : Boolean)

    fun onUploadProgress(progress: Int ,imageBean: SquarePicturePreview)

    fun onUploadError(imageBean: SquarePicturePreview,isLast : Boolean)

}
