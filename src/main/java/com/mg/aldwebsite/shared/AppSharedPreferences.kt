/*
 * Wraps a single private SharedPreferences file, named by SP_NAME, with typed save and get helpers
 * for the keys declared here. Every call fetches the file again from the application instance. The
 * save methods use commit, which writes synchronously and returns whether the write succeeded.
 * clearInfo uses apply and returns nothing. The getters return the default the caller passes when
 * a key is absent.
 */
package com.mg.aldwebsite.shared

import android.content.Context
import com.mg.aldwebsite.AldApplication

object AppSharedPreferences {

    /**
     * Every method reads this name at call time, so all of them share one file.
     */
    private var SP_NAME = "app_set"

    /**
     * [APP_GUIDE_ENABLE] key值，加括号为存取类型值
     */
    const val APP_GUIDE_ENABLE = "APP_GUIDE_ENABLE"                              // (boolean)首页引导
    const val APP_GUIDE_SHARE = "APP_GUIDE_SHARE"                                // （boolean）分享引导
    const val APP_PUSH_OPEN_GUIDE = "APP_PUSH_GUIDE"                             // （boolean）是否跳过打开推送引导
    const val APP_SQUARE_IS_ATTENTION = "APP_SQUARE_IS_ATTENTION"                // （boolean）广场页是否跳转到关注页
    /**
     * Unlike the other keys, this key's text is lowercase, and stored data lives under exactly
     * this text.
     */
    const val APP_PERMISSION_ONLY_ONE = "app_permission_only_one"                 // (Boolean)   权限只询问一次


    /**
     * 保存字符串
     */
    fun saveString(key: String, value: String): Boolean {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        // commit blocks the calling thread until the disk write finishes and returns false if it
        // fails.
        return mSP.edit().putString(key, value).commit()
    }

    /**
     * 获取字符串
     */
    fun getString(key: String, defvalue: String): String {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        return mSP.getString(key, defvalue)
    }

    fun saveBoolean(key: String, value: Boolean): Boolean {
        val sharedPreferences =
            AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // The value is stored as a boolean, so reading this key with getInt or getString would
        // fail with a type error.
        return sharedPreferences.edit().putBoolean(key, value).commit()
    }

    fun getBoolean(key: String, defvalue: Boolean): Boolean {
        val sharedPreferences =
            AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean(key, defvalue)
    }


    /**
     * 保存int
     */
    fun saveInt(key: String, value: Int): Boolean {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        return mSP.edit().putInt(key, value).commit()
    }

    /**
     * 获取int
     */
    fun getInt(key: String, defvalue: Int): Int {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        return mSP.getInt(key, defvalue)
    }

    /**
     * 保存long
     */
    fun saveLong(key: String, value: Long): Boolean {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        return mSP.edit().putLong(key, value).commit()
    }

    /**
     * 获取long
     */
    fun getLong(key: String, defvalue: Long): Long {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        return mSP.getLong(key, defvalue)
    }

    /**
     * 清除文件
     */
    fun clearInfo() {
        val mSP = AldApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        // apply updates the in-memory copy at once and writes to disk later, so reads in this
        // process immediately see every key as cleared.
        mSP.edit().clear().apply()
    }
}
