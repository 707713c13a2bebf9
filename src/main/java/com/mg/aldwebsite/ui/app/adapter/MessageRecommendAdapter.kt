/*
 * Binds recommended users into rows that show an avatar, a name, a signature and a follow button.
 * Rows are backed by the adapter's data list. Tapping the avatar opens that user's center. Tapping
 * the follow area passes the uid and the current follow state to toFollowClick and does not change
 * the row itself. The caller reports the result through followSuccess or cancelFollowSuccess,
 * which change is_follow on matching items and rebind them with setData.
 */
package com.mg.aldwebsite.ui.app.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.user.UserInfoBean
import com.solmera.data.repository.http.DefaultValue
import com.solmera.framework.util.ImageLoadUtils
import com.mg.aldwebsite.R
import com.mg.aldwebsite.activity.AldUserCenterActivity

class MessageRecommendAdapter(val toFollowClick:(uid:String,isFollow:Boolean)->Unit) : BaseQuickAdapter<UserInfoBean,BaseViewHolder>(R.layout.item_message_recommend){
    override fun convert(helper: BaseViewHolder, item: UserInfoBean) {
        ImageLoadUtils(mContext).commonCircleImage(item.head_img,helper.getView<ImageView>(R.id.mImageHeader),DefaultValue.HEAD)
        helper.setText(R.id.mTextUserName,item.username)
                .setText(R.id.mTextDescribe,if (item.signature.isNullOrEmpty()) mContext.getString(R.string.user_sign_empty) else item.signature)

        // Any positive is_follow counts as followed. Zero or a negative value shows the follow
        // prompt.
        if (item.is_follow>0){
            helper.setBackgroundRes(R.id.mLayoutFollow,R.drawable.shape_attention_already)
                    .setGone(R.id.mImageFollow,false)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext,R.color.color_999999))
                    .setText(R.id.mTextFollow,mContext.getString(R.string.follow_already))
        }else{
            helper.setBackgroundRes(R.id.mLayoutFollow,R.color.transparent)
                    .setGone(R.id.mImageFollow,true)
                    .setTextColor(R.id.mTextFollow, ContextCompat.getColor(mContext,R.color.color_E11552))
                    .setText(R.id.mTextFollow,mContext.getString(R.string.follow))
        }
        helper.getView<View>(R.id.mImageHeader)
                .setOnClickListener { AldUserCenterActivity.showClass(mContext,item.uid.toString()) }
        helper.getView<View>(R.id.mLayoutFollow)
                .setOnClickListener { toFollowClick(item.uid.toString(),item.is_follow >0) }

    }

    /**
     * 关注成功
     */
    fun followSuccess(uid:String){
        // filter builds a separate list, so setData can change rows during this loop. indexOf
        // finds the first element equal to each match.
        data.filter { it.uid.toString()==uid }.forEach {
            val index = data.indexOf(it)
            if (index != -1){
                // This return leaves the whole method, so once a match already counts as followed,
                // any later items with the same uid stay unchanged.
                if (data[index].is_follow >0) return
                data[index].is_follow = 1
                setData(index,data[index])
            }
        }
    }

    /**
     * 取消关注成功
     */
    fun cancelFollowSuccess(uid:String){
        data.filter { it.uid.toString()==uid }.forEach {
            val index = data.indexOf(it)
            if (index != -1){
                // Here only exactly 0 counts as not followed. For example, a value of -1 is set to
                // 0 and the row is rebound.
                if (data[index].is_follow ==0) return
                data[index].is_follow = 0
                setData(index,data[index])
            }
        }
    }
}
