/*
 * Reports a square item: showClass opens the screen with the item's id, the radio group maps the
 * chosen option to a reason code from 1 to 4, and the submit button validates before sending id,
 * code and text to SquareOperatePresenter.report. On operateSuccess a notice is shown and the
 * screen closes.
 */
package com.mg.aldwebsite.ui.square.presentation

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.mg.aldwebsite.R
import com.mg.aldwebsite.base.BaseLoadActivity
import com.mg.aldwebsite.ui.square.presenter.SquareOperatePresenter
import com.mg.aldwebsite.ui.square.view.SquareOperateView
import org.jetbrains.anko.find
import kotlin.properties.Delegates

class SquareReportActivity : BaseLoadActivity(), SquareOperateView {
    /**
     * Called by mPresenter after the report succeeds; any operate value closes the screen.
     */
    override fun operateSuccess(operate: Int) {
        showNotice(R.string.square_report_success)
        finish()
    }
    private val mPresenter: SquareOperatePresenter by lazy { SquareOperatePresenter(this) }


    override fun getLayoutId(): Int = R.layout.activity_square_report
    private var id: String = ""
    /**
     * 0 means nothing chosen; each change clears the text box, and only code 4 makes it visible,
     * enabled and focused.
     */
    private var checked : Int by Delegates.observable(0){_,_,newValue ->
        if(newValue==4){
            find<EditText>(R.id.mEditText).visibility =View.VISIBLE
            find<EditText>(R.id.mEditText).isFocusableInTouchMode = true
            find<EditText>(R.id.mEditText).isFocusable = true
            find<EditText>(R.id.mEditText).isEnabled = true
            find<EditText>(R.id.mEditText).requestFocus()

        }else{
            find<EditText>(R.id.mEditText).visibility =View.GONE
            find<EditText>(R.id.mEditText).isFocusableInTouchMode = false
            find<EditText>(R.id.mEditText).isFocusable = false
            find<EditText>(R.id.mEditText).isEnabled = false

        }
        find<EditText>(R.id.mEditText).setText("")
    }
    companion object {
        fun showClass(mContext: Context,id : String) {
            val intent = Intent(mContext, SquareReportActivity::class.java)
            intent.putExtra("id", id)
            mContext.startActivity(intent)
        }
    }

    override fun findViews() {
        // A missing extra leaves id empty.
        id = intent.getStringExtra("id") ?: ""
        find<TextView>(R.id.mTextRight).visibility = View.VISIBLE
        find<TextView>(R.id.mTextRight).text = getString(R.string.square_commit)
        find<FrameLayout>(R.id.mLayoutBack).setOnClickListener {
            finish()
        }
        find<TextView>(R.id.mTextRight).setOnClickListener {
            // No reason blocks submit first, then code 4 with an empty box; for other codes the
            // box was cleared on change, so empty text is sent.
            if(checked==0){
                showNotice(R.string.square_report_no_check)
                return@setOnClickListener
            }
            if(checked==4&&find<EditText>(R.id.mEditText).text.toString().isEmpty()){
                showNotice(R.string.square_eqport_check_other_content)
                return@setOnClickListener
            }
            mPresenter.report(id,checked,find<EditText>(R.id.mEditText).text.toString())
        }
        // Starts disabled to match code 0, since the observer fires only on later changes.
        find<EditText>(R.id.mEditText).isFocusableInTouchMode = false
        find<EditText>(R.id.mEditText).isFocusable = false
        find<EditText>(R.id.mEditText).isEnabled = false
        find<RadioGroup>(R.id.rg_main).setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_gift -> checked = 3
                    R.id.rb_verbal->checked = 1
                    R.id.rb_video->checked = 2
                    R.id.rb_square->checked = 4
                }
        }
    }

    override fun getRecyclerView(): RecyclerView? = null

    override fun loadData() {
        showContentView()
    }

}
