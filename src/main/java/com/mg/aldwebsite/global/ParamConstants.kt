/*
 * Groups shared string constants as compile-time values, so code that stores a value and code that
 * reads it use identical key text.
 */
package com.mg.aldwebsite.global

object ParamConstants{
    const val WEB_URL = "WEB_URL"
    const val PARAM_COMMENT_ID = "PARAM_COMMENT_ID"
    const val PARAM_DYNAMIC_ID = "PARAM_COMMENT_DYNAMIC_ID"
    const val PARAM_SYSTEM_MESSAGE_ID = "PARAM_SYSTEM_MESSAGE_ID"
    const val PARAM_MESSAGE_NEW = "PARAM_MESSAGE_NEW"
    const val PARAM_FOLLOW_UID = "PARAM_FOLLOW_UID"
}
