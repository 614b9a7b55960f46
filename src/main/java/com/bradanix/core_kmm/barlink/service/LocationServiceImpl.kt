/*
 * Implements the venue calls against the mobile API. Most methods assemble a Request.Builder with
 * auth from store.playerAuth, the device UUID from the store and the call's parameters, post it
 * through apiClient and decode one key of the JSON reply with myJson. When build() yields null, no
 * call is made and InvalidRequest is returned. Calls without a reply body map success to Unit, and
 * getGeo instead issues a GET to the Google geocoding service.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.LatLngAddress
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.PromoCode
import com.bradanix.core_kmm.barlink.storage.currentLocation
import com.bradanix.core_kmm.barlink.storage.playerAuth
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.optJsonArray
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Venue calls. Paths (mobile base URL, POST with a JSON body unless stated; A = authentication +
 * playerId):
 * - location/search          {name, geocode:{lat,lng}, page, resultsPerPage, deviceUUID, A?} -> {"locations":[Location]}
 * - location/recent          {A}                                   -> {"locations":[Location]}
 * - location/favorites       {A}                                   -> {"locations":[Location]}
 * - location/favorite/set    {A, locationId, favorite}             -> {}
 * - location/checkIn         {A?, locationId, deviceUUID}          -> {}
 * - location/checkOut        {A?, deviceUUID}                      -> {}
 * - location/details         {locationId, deviceUUID, A?}          -> {"location":Location}
 * - device/details           {deviceId, deviceType, withSong}      -> {"device":Device}
 * - ad/get                   {locationId, adType, limit}           -> {"ads":[Ad]}
 * - promo/redeem             {A, locationId, promoCode}            -> PromoCode
 * - GET https://maps.googleapis.com/maps/api/geocode/json?address=&key= -> {"results":[GoogleGeo]}
 */
internal class LocationServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore
) : LocationService {

    /**
     * Shared by search, favorites and recent. A null request fails with InvalidRequest; otherwise
     * the "locations" array is decoded into LocationInfo entries.
     */
    private suspend fun getLocations(path: String, request: Request?): Completed<List<LocationInfo>> =
        request?.let {
            apiClient.post(path, it).mapOrFail { json ->
                myJson.decodeFromJsonElement<List<LocationInfo>>(json.optJsonArray("locations"))
            }
        } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Auth is added with false, matching the optional A in the path list. The single "location"
     * object is decoded as the full Location rather than LocationInfo.
     */
    override suspend fun getLocationDetails(locationId: Int): Completed<Location> =
        Request.Builder().addAuth(store.playerAuth, false)
            .addLocationIdParams(locationId)
            .addDeviceUuidParams(store.getDeviceUUID())
            .build()?.let {
                apiClient.post("location/details", it).mapOrFail { json ->
                    myJson.decodeFromJsonElement<Location>(json.optJsonObject("location"))
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Sends the name, the coordinates, the paging values and the device UUID; auth is optional
     * here, as it is in details.
     */
    override suspend fun search(
        name: String,
        latlng: LatLng?,
        page: Int,
        resultsPerPage: Int
    ): Completed<List<LocationInfo>> =
        getLocations(
            "location/search",
            Request.Builder().addAuth(store.playerAuth, false)
                .addParam("name", name)
                .addLatLngParams(latlng)
                .addPageParams(page, resultsPerPage)
                .addDeviceUuidParams(store.getDeviceUUID())
                .build()
        )

    /**
     * Favorites and recent use the one-argument addAuth, since the path list marks these calls as
     * needing A.
     */
    override suspend fun getFavorites(): Completed<List<LocationInfo>> =
        getLocations("location/favorites", Request.Builder().addAuth(store.playerAuth).build())

    override suspend fun getRecent(): Completed<List<LocationInfo>> =
        getLocations("location/recent", Request.Builder().addAuth(store.playerAuth).build())

    /**
     * Uses the builder's params map directly rather than build(), so there is no InvalidRequest
     * branch. The address and the configured Google key go as query parameters, and only the first
     * result is kept.
     */
    override suspend fun getGeo(address: String): Completed<LatLngAddress> =
        apiClient.get(
            GEOCODE_URL,
            Request.Builder().addParam("address", address).addParam("key", ConfigManager.googleApiKey).params
        ).mapOrFail { json ->
            myJson.decodeFromJsonElement<List<GoogleGeo>>(json.optJsonArray("results")).firstOrNull()?.let {
                // An empty results list makes the mapper return null instead of a LatLngAddress.
                LatLngAddress(it.geometry.location.lat, it.geometry.location.lng, it.formatted_address)
            }
        }

    /**
     * map { } drops the empty reply body and leaves Unit on success.
     */
    override suspend fun checkIn(locationId: Int): Completed<Unit> =
        Request.Builder().addAuth(store.playerAuth, false)
            .addLocationIdParams(locationId)
            .addDeviceUuidParams(store.getDeviceUUID())
            .build()?.let { apiClient.post("location/checkIn", it).map { } }
            ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Checks out by device UUID alone; no venue id is sent.
     */
    override suspend fun checkOut(): Completed<Unit> =
        Request.Builder().addAuth(store.playerAuth, false)
            .addDeviceUuidParams(store.getDeviceUUID())
            .build()?.let { apiClient.post("location/checkOut", it).map { } }
            ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Favorite changes require auth, so the one-argument addAuth is used, and favorite is sent as
     * a boolean.
     */
    override suspend fun updateFavoriteStatus(locationId: Int, isFavorite: Boolean): Completed<Unit> =
        Request.Builder().addAuth(store.playerAuth)
            .addLocationIdParams(locationId)
            .addParam("favorite", isFavorite)
            .build()?.let { apiClient.post("location/favorite/set", it).map { } }
            ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * The venue comes from store.currentLocation rather than from a parameter. When none is
     * stored, its id reaches addLocationIdParams as null; adType is sent by its enum name.
     */
    override suspend fun getAds(adType: Ad.AdTypes, limit: Int): Completed<List<Ad>> =
        Request.Builder().addLocationIdParams(store.currentLocation?.id)
            .addParam("adType", adType.name)
            .addParam("limit", limit)
            .build()?.let {
                apiClient.post("ad/get", it).mapOrFail { json ->
                    myJson.decodeFromJsonElement<List<Ad>>(json.optJsonArray("ads"))
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * No auth is sent. deviceType goes by its id, and the "device" object is decoded with
     * DeviceSerializer.
     */
    override suspend fun getDeviceDetails(deviceId: String, deviceType: Device.Type, withSong: Boolean): Completed<Device> =
        Request.Builder().addParam("deviceId", deviceId)
            .addParam("deviceType", deviceType.id)
            .addParam("withSong", withSong)
            .build()?.let {
                apiClient.post("device/details", it).mapOrFail { json ->
                    myJson.decodeFromJsonElement(DeviceSerializer, json.optJsonObject("device"))
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun redeemPromoCode(locationId: Int, code: String): Completed<PromoCode> =
        Request.Builder().addAuth(store.playerAuth)
            .addLocationIdParams(locationId)
            .addParam("promoCode", code)
            .build()?.let {
                // Unlike the other calls, this one decodes the whole reply object as PromoCode
                // rather than a nested key.
                apiClient.post("promo/redeem", it).mapOrFail { json -> myJson.decodeFromJsonElement<PromoCode>(json) }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Holds the Google geocoding endpoint that getGeo queries.
     */
    companion object {
        private const val GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json"
    }
}
