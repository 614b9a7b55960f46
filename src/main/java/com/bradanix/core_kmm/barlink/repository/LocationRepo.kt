/*
 * Declares what a location repository provides: observable state for predictions, search results,
 * recent and favorite places, the current location and coordinates, plus suspend calls for
 * check-in, search, favorites, promo codes, ads and device lookup. Most calls report their outcome
 * through Completed. The state streams are StateFlows, so collectors always get the latest value.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.LatLngAddress
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.PromoCode
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.util.Completed

import kotlinx.coroutines.flow.StateFlow

interface LocationRepo {
    /**
     * Predictions are typed as BaseLocation, while search, recent and favorite use LocationInfo.
     */
    val prediction: StateFlow<List<BaseLocation>>
    val search: StateFlow<List<LocationInfo>>
    val recent: StateFlow<List<LocationInfo>>
    val favorite: StateFlow<List<LocationInfo>>
    val location: StateFlow<Location?>
    val latlng: StateFlow<LatLng?>

    suspend fun loadSearch(name: String, latlng: LatLng?, onlyOnlineLocations: Boolean): Completed<Unit>

    suspend fun loadLocationDetails()

    suspend fun loadJukeboxDetails()

    suspend fun checkIn(locationId: Int, source: LocationSource): Completed<Unit>

    suspend fun checkOut(): Completed<Unit>

    /**
     * askPermission defaults to true, so a call without arguments may ask the user for location
     * permission.
     */
    suspend fun loadCurrentLatLng(askPermission: Boolean = true)

    suspend fun loadLatLng(address: String): Completed<LatLngAddress>

    suspend fun loadRecent():Completed<Unit>

    suspend fun loadFavorites():Completed<Unit>

    suspend fun updateFavoriteStatus(location: LocationInfo, isFavorite: Boolean): Completed<Unit>

    suspend fun getLocationDetails(locationId: Int): Completed<Location>

	/**
	 * This is not a suspend function, unlike most members here.
	 */
	fun getNotificationPermission()

    suspend fun redeemPromoCode(code: String): Completed<PromoCode>

	/**
	 * This returns a bare list instead of Completed, so callers get no failure value.
	 */
	suspend fun getAds(adType: Ad.AdTypes, limit: Int): List<Ad>

	suspend fun getDeviceDetails(deviceId: String, deviceType: Device.Type): Completed<Device>
}
