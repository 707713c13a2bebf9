/*
 * Treats the user as logged in whenever the stored token is non-empty.
 */
package com.mg.aldwebsite.utils

import com.mg.aldwebsite.AldApplication

object UserInfoUtils {

    /**
     * 判断用户 登录状态
     */
    fun isLogin(): Boolean =
        !XEmptyUtils.isEmpty(PreferenceUtils.getToken(AldApplication.getInstance()))
}
