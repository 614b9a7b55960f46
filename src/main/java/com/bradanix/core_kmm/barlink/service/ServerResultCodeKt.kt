/*
 * Gives BaseError an alert builder with the common error title. Result errors take their text from
 * ServerResultCode, while all other errors keep their own message.
 */
@file:JvmName("ServerResultCodeKt")

package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.shared.service.BaseError

import dev.icerock.moko.resources.desc.desc

import kotlin.jvm.JvmName

fun BaseError.toAlert() =
    CustomAlert.Default(
        CoreRes.strings.error.desc(),
        when (this) {
            is BaseError.ResultError -> ServerResultCode.getFromId(code).message
            else -> message
        },
    )
