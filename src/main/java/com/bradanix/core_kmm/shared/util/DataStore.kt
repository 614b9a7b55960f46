/*
 * Implements BaseDataStore over the app's default SharedPreferences, reading and writing
 * primitives by key and reporting the app version. The Context comes from Koin and the preferences
 * are opened when the object initializes, so Context must be registered before first access.
 */
package com.bradanix.core_kmm.shared.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object DataStore: BaseDataStore(), KoinComponent {
    private val context: Context by inject()
    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
        context
    )
    override fun getInt(key: String, defaultValue: Int) = sharedPreferences.getInt(key,defaultValue)
    override fun getString(key: String) = sharedPreferences.getString(key,null)
    override fun getBoolean(key: String, defaultValue: Boolean) = sharedPreferences.getBoolean(key,defaultValue)
    /**
     * Null removes the key. Types other than Boolean, String or Int return before apply, so
     * nothing is written.
     */
    override fun setPrimitive(key: String, value: Any?) {
        when(value){

            null-> sharedPreferences.edit().remove(key)
            is Boolean -> sharedPreferences.edit().putBoolean(key,value)
            is String -> sharedPreferences.edit().putString(key, value)
            is Int -> sharedPreferences.edit().putInt(key, value)
            else -> return
        }.apply()
    }

    /**
     * Joins versionName (empty if null) and versionCode with a dot, so 1.2 and 7 give "1.2.7".
     */
    override fun getVersion(): String {
        context.packageManager.getPackageInfo(context.packageName, 0).let { packageInfo ->
            return "${packageInfo.versionName ?: ""}.${packageInfo.versionCode}"
        }
    }
}
