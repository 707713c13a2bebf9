/*
 * View callbacks for a loaded UserInfoBean list or a failed load.
 */
package com.mg.aldwebsite.ui.app.view

import com.solmera.data.base.BaseView
import com.solmera.data.model.user.UserInfoBean

interface RecommendView : BaseView {

    fun getRecommendSuccess(data: List<UserInfoBean>)

    fun getRecommendFail()

}
