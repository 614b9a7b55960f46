/*
 * Intent helpers: one pins an intent to this app's package so only its own components receive it,
 * the other copies typed key-value pairs into extras, skipping nulls and throwing for unsupported
 * value types.
 */
package com.bradanix.amismartbar.util.notifications

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

fun Intent.makeInternal(context: Context): Intent = setPackage(context.packageName)

fun Intent.putExtras(keyvals: List<Pair<String, Any?>>) = keyvals.forEach { (key, v) ->
    when (v) {
        null -> { }
        is Boolean -> putExtra(key, v)
        is Int -> putExtra(key, v)
        is String -> putExtra(key, v)
        is Long -> putExtra(key, v)
        is Serializable -> putExtra(key, v)
        is Parcelable -> putExtra(key, v)
        else -> throw IllegalArgumentException("invalid type for putExtras ${v.javaClass}")
    }
}
