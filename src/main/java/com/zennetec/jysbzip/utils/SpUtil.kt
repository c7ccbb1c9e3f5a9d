/*
 * Wraps one app-wide SharedPreferences file with typed get and put helpers keyed by strings, along
 * with constants for the protocol, ad-config and print-count keys.
 */
package com.zennetec.jysbzip.utils

import android.app.Activity
import androidx.core.content.edit
import com.zennetec.jysbzip.App

/**
 * Describe:SharedPreferences 存储,获取工具类
 */
object SpUtil {

    /**
     * 是否已经接受协议
     */
    const val HAVE_PROTOCOL_ACCEPTED = "have_protocol_accepted"

    /**
     * 广告配置标识
     */
    const val AD_CONFIG_FLAG = "AD_CONFIG_FLAG"

    /**
     * 打印次数
     */
    const val PRINT_COUNT = "PRINT_COUNT"
    /**
     * This opens when the object is first used, from App.sInstance, so that instance must already
     * be set by then.
     */
    private val sharedPreferences = App.sInstance.getSharedPreferences("zipjieyasuo", Activity.MODE_PRIVATE)

    fun putBooleanValue(key: String, value: Boolean) {
        // The core-ktx edit block applies its changes asynchronously by default.
        sharedPreferences.edit {
            putBoolean(key, value)
        }
    }

    fun getBooleanValue(key: String, defValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun putStringValue(key: String, value: String?) {
        sharedPreferences.edit {
            putString(key, value)
        }
    }

    fun getStringValue(key: String): String? {
        // An absent key yields an empty string rather than null.
        return sharedPreferences.getString(key, "")
    }

    fun putLongValue(key: String, value: Long) {
        sharedPreferences.edit {
            putLong(key, value)
        }
    }

    fun getLongValue(key: String): Long {
        return sharedPreferences.getLong(key, 0L)
    }

    /**
     * int值操作
     */
    fun putIntValue(key: String, value: Int) {
        sharedPreferences.edit {
            putInt(key, value)
        }
    }

    fun getIntValue(key: String): Int {
        // An absent key reads as 0, the same as in getLongValue.
        return sharedPreferences.getInt(key, 0)
    }
}
