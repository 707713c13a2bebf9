/*
 * Screen callbacks for loading the anonymous list: one reports success with the entries, the other
 * reports failure with no data.
 */
package com.mg.aldwebsite.ui.square.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.square.SquareAnonymityListBean

interface SquareAnonymityListView: BaseView {

    fun getAnonymityListSuccess(data: List<SquareAnonymityListBean>)

    fun getAnonymityListFail()
}
