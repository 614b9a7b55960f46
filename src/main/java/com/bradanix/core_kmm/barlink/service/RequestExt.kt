/*
 * Extension functions on Request.Builder that JSON-encode values with myJson and store them in
 * params, under fixed keys or keys built from arguments. Each encoding runs inside runCatching and
 * goes through logException, and the key is written only from onSuccess, so a failed encoding
 * leaves that key unset and the builder is still returned. For addAuth, addLocationIdParams and
 * addDeviceParams, a null input returns paramsAreMissing(required); the other helpers skip null
 * values. Both paging helpers start with the private addPageParams(PagingArg) and then add their
 * own sort keys.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.util.RESULTS_PER_PAGE
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.logException

import kotlinx.serialization.json.encodeToJsonElement

/**
 * Only these two result codes give false; every other code, including other failures, gives true.
 */
fun isSuccessMinusInvalid(code: Int): Boolean =
    code != ServerResultCode.INVALID_AUTHENTICATION.id && code != ServerResultCode.INVALID_PLAYER_ID.id

/**
 * Adds the player's authentication token and player id.
 * @param required passed to paramsAreMissing when [playerAuth] is null
 * @param onlyId adds only the player id, without the authentication token
 */
fun Request.Builder.addAuth(playerAuth: PlayerAuth?, required: Boolean = true, onlyId: Boolean = false): Request.Builder {
    // A non-null playerAuth always returns the builder, even when both authToken and id are null
    // and nothing is added.
    return playerAuth?.run {
        // The token is skipped when onlyId is true or when authToken is null.
        if (!onlyId) authToken?.let { token ->
            runCatching { myJson.encodeToJsonElement(token) }.logException("add param to request key: authentication").onSuccess { params["authentication"] = it }
        }
        id?.let { id ->
            runCatching { myJson.encodeToJsonElement(id) }.logException("add param to request key: playerId, value: $id").onSuccess { params["playerId"] = it }
        }
        // Inside run, `this` is the PlayerAuth, so the label is needed to return the builder.
        this@addAuth
    } ?: paramsAreMissing(required)
}
/**
 * These four helpers behave the same, because each one only forwards to addParam; the key and
 * value are passed through unchanged.
 */
inline fun <reified T> Request.Builder.add(key: String, value: T) = addParam(key, value)
inline fun <reified T> Request.Builder.addParamOptional(key: String, value: T) = addParam(key, value)
inline fun <reified T> Request.Builder.addParamToJsonBody(key: String, value: T) = addParam(key, value)
inline fun <reified T> Request.Builder.addParamToUrl(key: String, value: T) = addParam(key, value)
/**
 * Calls getDeviceUUID() again on every read; the value is not cached here.
 */
internal val BaseDataStore.deviceUUID: String get() = getDeviceUUID()

/**
 * A currency whose id is null adds nothing, but the builder is still returned.
 */
fun Request.Builder.addCurrency(currency: Currency): Request.Builder {
    currency.id?.let{ id ->
        runCatching { myJson.encodeToJsonElement(id) }.logException("add param to request key: currency, value: $id").onSuccess { params["currency"] = it}
    }
    return this
}

fun Request.Builder.addLocationIdParams(
    locationId: Int?,
    required: Boolean = true,
    key: String = "location"
): Request.Builder {
    // The key is key plus "Id", so the default gives "locationId".
    return locationId?.let { locationId ->
        "${key}Id".let { key ->
            runCatching { myJson.encodeToJsonElement(locationId) }.logException("add param to request key: $key, value: $locationId").onSuccess { params[key] = it}
        }
        // let does not rebind `this`, so this is the builder.
        this
    } ?: paramsAreMissing(required)
}

/**
 * With the defaults the keys are "destinationDeviceId" and "destinationDeviceType"; for example,
 * deviceKey "sourceDevice" with typeSuffix "Id" gives "sourceDeviceId" and "sourceDeviceTypeId". A
 * null deviceId or type id skips only that key.
 */
fun Request.Builder.addDeviceParams(
    device: Device?,
    required: Boolean = true,
    deviceKey: String = "destinationDevice",
    idKey: String = "Id",
    typeSuffix: String = ""
): Request.Builder {
    return device?.let { dev ->
        "${deviceKey}${idKey}".let { key ->
            dev.deviceId?.let { deviceId ->
                runCatching {
                    myJson.encodeToJsonElement(deviceId)
                }.logException("add param to request key: $key, value: $deviceId").onSuccess { params[key] = it}
            }
        }
        "${deviceKey}Type${typeSuffix}".let { key ->
            dev.deviceType.id?.let {id ->
                runCatching {
                    myJson.encodeToJsonElement(id)
                }.logException("add param to request key: $key, value: $id").onSuccess { params[key] = it}
            }
        }
        this
    } ?: paramsAreMissing(required)
}

/**
 * Values are encoded as given, with no range check, so zero or negative numbers reach params
 * unchanged. resultsPerPage is written before page.
 */
fun Request.Builder.addPageParams(page: Int = 1, resultsPerPage: Int = RESULTS_PER_PAGE): Request.Builder {
    resultsPerPage.let {
        runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: resultsPerPage, value: $it").onSuccess { params["resultsPerPage"] = it}
    }
    page.let {
        runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: page, value: $it").onSuccess { params["page"] = it}
    }
    return this
}

fun Request.Builder.addLocale(localeHandler: BaseLocaleHandler, withTag: Boolean = false): Request.Builder {
    // withTag picks the app language's tag; otherwise preferredLanguage is used. A null result
    // adds no locale.
    val locale = if (withTag) localeHandler.appLanguage.tag else localeHandler.preferredLanguage
    locale?.let{ it ->
        runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: locale, value: $it").onSuccess { params["locale"] = it}
    }
    return this
}
/**
 * The PagingArg argument resolves to the private overload below. FROM_SERVER adds no sort keys at
 * all. Otherwise sortOrder is the order's toString() in lower case, and sortBy is added only when
 * serverParam is non-null.
 */
fun Request.Builder.addPagingParams(pagingArg: PagingArg): Request.Builder =
    addPageParams(pagingArg).apply {
        pagingArg.sortType.let { it ->
            if (it != SortType.FROM_SERVER) {
                pagingArg.sortType.order.toString().lowercase().let {
                    runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: sortOrder, value: $it").onSuccess { params["sortOrder"] = it}

                }
                pagingArg.sortType.serverParam?.let {
                    runCatching { myJson.encodeToJsonElement(
                        it
                    ) }.logException("add param to request key: sortBy, value: $it").onSuccess { params["sortBy"] = it }
                }
            }
        }
    }

private fun Request.Builder.addPageParams(pagingArg: PagingArg): Request.Builder =
    apply {
        pagingArg.page.let { it ->
            runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: page, value: $it").onSuccess { params["page"] = it}
        }
        pagingArg.resultsPerPage.let { it ->
            runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: resultsPerPage, value: $it").onSuccess { params["resultsPerPage"] = it}
        }
    }

/**
 * Unlike addPagingParams, sortOrder here comes from order.serverParam and is added even for
 * FROM_SERVER.
 */
fun Request.Builder.addMusicPagingParams(musicType: MusicType, pagingArg: PagingArg): Request.Builder =
    addPageParams(pagingArg).apply {
        musicType.id?.let{ it ->
          runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: mediaType, value: $it").onSuccess { params["mediaType"] = it}
        }
        pagingArg.sortType.order.serverParam?.let{ it ->
            runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: sortOrder, value: $it").onSuccess { params["sortOrder"] = it}
        }
        (when (pagingArg.sortType) {
            // The field name is prefixed with the media type id minus its last character and a
            // dot; for example, an id of "songs" with SONG_TITLE gives "song.title".
            SortType.SONG_TITLE, SortType.ALBUM_TITLE -> "title"
            SortType.NETWORK_POPULARITY -> "popularity"
            else -> pagingArg.sortType.serverParam
        }).let {
            "${musicType.id.dropLast(1)}.$it".let {
                runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: sortBy, value: $it").onSuccess { params["sortBy"] = it}
            }
        }
    }

/**
 * The whole LatLng is encoded as one JSON element under "geocode"; a null latLng adds nothing.
 */
fun Request.Builder.addLatLngParams(latLng: LatLng?): Request.Builder =
    apply {
        latLng?.let { it ->
            runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: geocode, value: $it").onSuccess { params["geocode"] = it}
        }
    }

/**
 * A null uuid adds nothing; key lets the same value be stored under another name.
 */
fun Request.Builder.addDeviceUuidParams(uuid: String?, key: String = "deviceUUID"): Request.Builder =
    apply {
        uuid?.let { it ->
            runCatching { myJson.encodeToJsonElement(it) }.logException("add param to request key: $key, value: $it").onSuccess { params[key] = it}
        }
    }
