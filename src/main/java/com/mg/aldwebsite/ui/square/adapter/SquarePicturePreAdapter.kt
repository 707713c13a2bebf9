/*
 * Adapter for a picture-preview list where a row of type 0 is the add tile and the other rows are
 * pictures. The add tile shows the addRes drawable and calls the listener from
 * setAddPictureListener when clicked; that listener does nothing until one is set. Picture rows
 * show url and have a close button that removes the row. The update methods find a row by url,
 * change its status (and httpUrl on success) and rebind only that row. The completion checks and
 * URL lists then use httpUrl to tell which rows have been uploaded.
 */
package com.mg.aldwebsite.ui.square.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.ImageLoadUtils
import com.mg.aldwebsite.R

/**
 * While uploading is true, picture rows bind with their close button hidden.
 */
class SquarePicturePreAdapter(var uploading: Boolean = false) :
    BaseQuickAdapter<SquarePicturePreview, BaseViewHolder>(R.layout.item_square_picture_preview) {

    fun setUploadModel(isUpload: Boolean) {
        this.uploading = isUpload
        // Every row is rebound because the flag changes the close button on every picture row, not
        // just one.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: SquarePicturePreview) {
        val mImageView = helper.getView<ImageView>(R.id.mImageView)
        if (item.type == 0) {
            ImageLoadUtils(mContext).commonDisplayImage(
                item.addRes,
                mImageView,
                DefaultValue.BACKGROUND
            )
            // The lambda reads the clickListener property at click time, so a listener set after
            // binding still takes effect.
            mImageView.setOnClickListener {
                //加号
                clickListener()
            }
            helper.setVisible(R.id.mImageClose, false)
        } else {
            helper.getView<View>(R.id.mImageClose).setOnClickListener {
                // The position is read at click time, so the row removed is where the holder sits
                // now, even after earlier rows were removed.
                remove(helper.adapterPosition)
            }
            ImageLoadUtils(mContext).commonDisplayImage(
                item.url,
                mImageView,
                DefaultValue.BACKGROUND
            )
            // Holders are recycled, so a holder that last showed the add tile would otherwise keep
            // calling the add listener.
            mImageView.setOnClickListener(null)
            if (uploading) {
                helper.setVisible(R.id.mImageClose, false)
            } else {
                helper.setVisible(R.id.mImageClose, true)
            }
        }
        // Status 0 makes the label GONE so it takes no space; 1, 2 and 3 show the sending, success
        // and failure texts.
        when (item.status) {
            0 -> {
                helper.setGone(R.id.mTextStatus, false)
            }
            1 -> {
                helper.setGone(R.id.mTextStatus, true)
                    .setText(R.id.mTextStatus, mContext.getString(R.string.update_ing))
            }
            2 -> {
                helper.setGone(R.id.mTextStatus, true)
                    .setText(R.id.mTextStatus, mContext.getString(R.string.update_success))
            }
            3 -> {
                helper.setGone(R.id.mTextStatus, true)
                    .setText(R.id.mTextStatus, mContext.getString(R.string.update_fail))
            }
        }
    }

    private var clickListener: () -> Unit = {}
    fun setAddPictureListener(clickListener: () -> Unit) {
        this.clickListener = clickListener
    }

    fun isContain(url: String): Boolean {
        return data.any {
            it.url == url
        }
    }

    val addIndex: Int get() {
        // This is the position of the first add tile, or 0 when there is none; for example
        // [picture, picture, add] gives 2.
        var index = data.indexOfFirst { it.type == 0 }
        if (index == -1) {
            index = 0
        }
        return index
    }

    //删除不在imageList中的照片
    fun delete(imageList: List<String>) {
        // The filter copies the matches first, so removing rows doesn't disturb the loop; indexOf
        // is looked up again because each remove shifts later rows.
        data.filter {
            !imageList.contains(it.url) && it.type == 1
        }.forEach {
            val indexOf = data.indexOf(it)
            if (indexOf != -1) {
                remove(indexOf)
            }
        }
    }

    fun updateSuccess(picture: SquarePicturePreview, url: String) {
        // Rows are matched by local url, so only the first row with that url is updated.
        val position = data.indexOfFirst { it.url == picture.url }
        if (position != -1) {
            data[position].status = 2
            data[position].httpUrl = url
            setData(position, data[position])
        }
    }

    fun updateIng(picture: SquarePicturePreview) {
        val position = data.indexOfFirst { it.url == picture.url }
        if (position != -1) {
            data[position].status = 1
            setData(position, data[position])
        }
    }

    fun updateFail(picture: SquarePicturePreview) {
        val position = data.indexOfFirst { it.url == picture.url }
        if (position != -1) {
            data[position].status = 3
            setData(position, data[position])
        }
    }

    fun isUpdateComplete(): Boolean {
        // Only type 1 rows are counted, so a type 2 row without an httpUrl still counts as
        // complete even though unUploadList includes it.
        val imageUrl: ArrayList<String> = data.getImageUrl()
        // Complete once no local picture is still waiting for its upload.
        return imageUrl.isEmpty()
    }

    val imageUrl: ArrayList<String> get() {
        return data.getImageUrl()
    }

    val httpImageUrl: ArrayList<String> get() {
        return data.getHttpUrl()
    }

    //获取未上传到服务端的
    val unUploadList: List<SquarePicturePreview> get() {
        return data.filter {
            (it.type == 1 || it.type == 2) && it.httpUrl.isEmpty()
        }
    }
}
