/*
 * Binds collected topics into list rows that show the name, the comment count, hot and new badges
 * and a collect toggle, plus a per-row checkbox in edit mode. A tap on a collect button sends the
 * topic id through collectClick along with whether the topic is already collected. collect and
 * cancelCollect then set that row's flag by id and redraw only that row. Checkbox state lives on
 * each bean's isCollectChecked field. Toggling one row, toggling all rows, or switching edit mode
 * reports the new checked count to listener, and getCheckArray returns the ids of the checked
 * rows.
 */
package com.mg.aldwebsite.ui.user.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solmera.data.model.square.SquareTopicBean
import com.mg.aldwebsite.R
import com.mg.aldwebsite.ui.square.presentation.TopicDetailActivity

class CollectTopicAdapter(
    private var isEditModel: Boolean = false,
    val collectClick: (String,Boolean) -> Unit,
    val listener: OnItemClickListener )
    : BaseQuickAdapter<SquareTopicBean, BaseViewHolder>(R.layout.item_collect_topic_ii) {



    /**
     * Switching edit mode in either direction unchecks every row, redraws the list and reports a
     * count of 0, so a selection never carries over between edit sessions.
     */
    fun setEditModels(enable :Boolean) {
        isEditModel = enable
        operateCheckAllClick(false)

    }


    override fun convert(helper: BaseViewHolder, item: SquareTopicBean) {

        if (isEditModel) {
            helper.setGone(R.id.mLayoutChecked,true)
        } else {
            helper.setGone(R.id.mLayoutChecked, false)
        }

        if (item.isCollectChecked) {
            helper.setBackgroundRes(R.id.mImgItemChecked, R.drawable.checkbox_s)
        } else {
            helper.setBackgroundRes(R.id.mImgItemChecked, R.drawable.checkbox_n)
        }


        helper.getView<View>(R.id.mImgItemChecked).setOnClickListener {
            operateCheckOneClick(item)
        }




        helper
                .setText(R.id.item_square_topic_name,item.topic)
                .setText(R.id.item_square_topic_number,mContext.getString(R.string.square_topic_comment_number,item.articleCount.toString()))

        if (item.is_hot > 0) {
            helper.setGone(R.id.item_square_topic_hot,true)
        } else {
            helper.setGone(R.id.item_square_topic_hot,false)
        }


        if (item.is_new > 0) {
            helper.setGone(R.id.item_square_topic_new,true)
        } else {
            helper.setGone(R.id.item_square_topic_new,false)
        }



        // The Boolean passed to collectClick is true when the topic is already collected, so the
        // receiver can tell a cancel request from a collect request.
        if (item.is_collect > 0) {
            helper
                    .setText(R.id.item_square_topic_collect,mContext.getString(R.string.square_topic_collect_already))
                    .setBackgroundRes(R.id.item_square_topic_collect,R.drawable.shape_corners_3_stroke_grey)
                    .setTextColor(R.id.item_square_topic_collect,ContextCompat.getColor(mContext,R.color.color_999999))
                    .getView<View>(R.id.item_square_topic_collect)
                    .setOnClickListener { collectClick(item.id.toString(),true) }
        } else {
            helper
                    .setText(R.id.item_square_topic_collect,mContext.getString(R.string.square_topic_collect))
                    .setBackgroundRes(R.id.item_square_topic_collect,R.drawable.login_button_bg)
                    .setTextColor(R.id.item_square_topic_collect,ContextCompat.getColor(mContext,R.color.white))
                    .getView<View>(R.id.item_square_topic_collect)
                    .setOnClickListener { collectClick(item.id.toString(),false) }
        }


        helper.getView<View>(R.id.mLayoutParent).setOnClickListener {
            TopicDetailActivity.showClass(mContext,item.topic)
        }


    }


    /**
     * Matches by id rather than by object identity, so a new bean for a topic already in the list
     * counts as contained.
     */
    fun isContains(data: SquareTopicBean): Boolean {
        return this.data.any { it.id == data.id }
    }


    fun collect(id :String) {
        // The id arrives as a String, so each bean's id is converted to a string before comparing;
        // an id not in the list gives -1 and changes nothing.
        val i = data.indexOfFirst { it.id.toString() == id }
        if (i != -1) {
            data[i].is_collect = 1
            notifyItemChanged(i)
        }
    }

    fun cancelCollect(id: String) {
        val i = data.indexOfFirst { it.id.toString() == id }
        if (i != -1) {
            data[i].is_collect = 0
            notifyItemChanged(i)
        }
    }




    private fun operateCheckOneClick(item: SquareTopicBean?) {

        if (item == null) return


        // Finds the item again by id instead of by bound position; setData then writes the same
        // bean back at that index, which redraws just that row.
        val i = data.indexOfFirst { it.id == item.id }
        if (i != -1) {
            data[i].isCollectChecked = !data[i].isCollectChecked
            setData(i, data[i])
        }

        // The count covers the whole list: with rows a, b and c where b is already checked,
        // checking c reports 2.
        listener.onCheckNumber(data.filter { it.isCollectChecked }.size)

    }

    fun operateCheckAllClick(isCheck: Boolean) {
        data.forEach {
            it.isCollectChecked = isCheck
        }
        notifyDataSetChanged()

        listener.onCheckNumber(data.filter { it.isCollectChecked }.size)
    }



    /**
     * Returns the checked ids as strings in list order, or an empty list when nothing is checked.
     */
    fun getCheckArray(): MutableList<String> {
        val arrays = data.filter { it.isCollectChecked }
        val list = mutableListOf<String>()
        arrays.forEach {
            list.add(it.id.toString())
        }
        return list
    }


    interface OnItemClickListener {
        fun onCheckNumber(number :Int)
    }


}
