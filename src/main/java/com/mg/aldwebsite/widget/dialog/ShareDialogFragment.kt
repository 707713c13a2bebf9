/*
 * Shows a share chooser as a dialog fragment, reports which target the user tapped as an integer
 * code through a callback, and then dismisses. Callers set the fragment manager, the optional
 * dynamic flag and the callback, and then call showDialog, which adds the fragment under its tag.
 */
package com.mg.aldwebsite.widget.dialog

import android.app.FragmentManager
import android.app.FragmentTransaction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.mg.aldwebsite.R

class ShareDialogFragment : BaseDialogFragment() {

    private val TAG = "ShareDialogFragment"
    private var fragmentManagers: FragmentManager? = null
    private var isDynamic = false
    /**
     * Defaults to a no-op, so taps made before setOnCallback only dismiss the dialog.
     */
    private var callback : (share: Int) -> Unit = {}

    override fun showDialog() {
        fragmentManagers?.let {
            val mFragTransaction: FragmentTransaction = it.beginTransaction()
            mFragTransaction.add(this, TAG)
            // Allowing state loss lets the dialog be added even after the host has saved its
            // state, at the risk of the add being lost on restore.
            mFragTransaction.commitAllowingStateLoss()
        } ?: run {
            // Reached when setFragmentManagers was not called before showDialog.
            throw NullPointerException("must set dialog fragmentManager!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflater?.let {
            return it.inflate(R.layout.dialog_share, container)
        }
        // Falls back to the base class's view only when no inflater is given.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read only here, so setDynamic must be called before the view is created; later calls
        // change nothing shown.
        if (isDynamic) {
            getView()!!.findViewById<LinearLayout>(R.id.mLayoutSquare).visibility = View.VISIBLE
        } else {
            getView()!!.findViewById<LinearLayout>(R.id.mLayoutSquare).visibility = View.GONE
        }
        getView()!!.findViewById<TextView>(R.id.mTextCancel)?.setOnClickListener { dismiss() }
        // Codes run from 1 for this row to 6 for the square row, which can only be tapped when
        // isDynamic made it visible; every tap dismisses after the callback runs.
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutWechat)?.setOnClickListener { callback.invoke(1);dismiss() }
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutWechatQuan)?.setOnClickListener { callback.invoke(2);dismiss() }
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutQQ)?.setOnClickListener { callback.invoke(3);dismiss() }
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutQzone)?.setOnClickListener { callback.invoke(4);dismiss() }
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutSina)?.setOnClickListener { callback.invoke(5);dismiss() }
        getView()!!.findViewById<LinearLayout>(R.id.mLayoutSquare)?.setOnClickListener { callback.invoke(6);dismiss() }
    }

    fun setFragmentManagers(fragmentManager: FragmentManager) {
        fragmentManagers = fragmentManager
    }

    fun setDynamic( isDynamic : Boolean){
        this.isDynamic = isDynamic;
    }

    fun setOnCallback(callback: (share: Int) -> Unit){
        this.callback = callback;
    }
}
