/*
 * Declares the suspend operations for venues: loading a location, searching, favorite and recent
 * lists, geocoding an address, checking in and out, ads, device details and promo codes. Every
 * result comes back wrapped in Completed, and the interface is internal to this module.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.LatLngAddress
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.LocationInfo
import com.bradanix.core_kmm.barlink.data.PromoCode
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.util.Completed

internal interface LocationService {
    suspend fun getLocationDetails(locationId: Int): Completed<Location>

    /**
     * latlng is nullable, so a search by name alone can be expressed; paging is passed as page and
     * resultsPerPage.
     */
    suspend fun search(name: String, latlng: LatLng?, page: Int, resultsPerPage: Int): Completed<List<LocationInfo>>
    suspend fun getFavorites(): Completed<List<LocationInfo>>
    suspend fun getRecent(): Completed<List<LocationInfo>>
    suspend fun getGeo(address: String): Completed<LatLngAddress>

    suspend fun checkIn(locationId: Int): Completed<Unit>
    /**
     * Unlike checkIn, checkOut takes no location id, so the caller does not choose which check-in
     * ends.
     */
    suspend fun checkOut(): Completed<Unit>
    suspend fun updateFavoriteStatus(locationId: Int, isFavorite: Boolean): Completed<Unit>

    suspend fun getAds(adType: Ad.AdTypes, limit: Int): Completed<List<Ad>>
    suspend fun getDeviceDetails(deviceId: String, deviceType: Device.Type, withSong: Boolean): Completed<Device>

    suspend fun redeemPromoCode(locationId: Int, code: String): Completed<PromoCode>
}
