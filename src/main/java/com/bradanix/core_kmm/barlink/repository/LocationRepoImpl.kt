/*
 * Holds the app's location state (recent, favorite and search lists, device coordinates, the
 * checked-in location and a short prediction list) as state flows filled from LocationService, and
 * writes the checked-in location and coordinates to the base repo's store. Check-in fetches the
 * location's details and stores them. When the location changes, it also notifies CheckInUpdater,
 * sends an analytics event, reloads recents and rebuilds predictions in the background. Favorite
 * flags on recent and search entries are copied from the favorite list, so favorites must be
 * loaded first. Purchase updates rewrite the stored location's balances, and losing auth clears
 * all user data.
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
import com.bradanix.core_kmm.barlink.data.PromoType
import com.bradanix.core_kmm.barlink.service.LocationService
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getLatlng
import com.bradanix.core_kmm.barlink.storage.setCurrentLocation
import com.bradanix.core_kmm.barlink.storage.setLatlng
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.IDeviceManager
import com.bradanix.core_kmm.shared.util.replaceFirst
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

internal class LocationRepoImpl(
    private val locationService: LocationService,
    private val deviceLocationManager: IDeviceManager,
    private val purchasePub: PurchasePub,
    private val eventMgr: EventManager
) : BaseRepo(), LocationRepo {
    private val _recent = MutableStateFlow(listOf<LocationInfo>())
    private val _favorite = MutableStateFlow(listOf<LocationInfo>())
    private val _search = MutableStateFlow(listOf<LocationInfo>())

    /**
     * Seeded from the store so the last known coordinates are available before the device is
     * queried again.
     */
    private val _latlng = MutableStateFlow(store.getLatlng())
    private val _currLocation = MutableStateFlow<Location?>(null)
    private val _prediction = MutableStateFlow(listOf<BaseLocation>())
    override val prediction = _prediction.asStateFlow()

    override val recent get() = _recent.asStateFlow()

    override val favorite get() = _favorite.asStateFlow()

    override val search get() = _search.asStateFlow()

    override val latlng get() = _latlng.asStateFlow()

    override val location get() = _currLocation.asStateFlow()

    init {
        // Runs for the life of scope; collectLatest drops an unfinished handler when a newer
        // purchase arrives.
        scope.launch {
            purchasePub.purchased.collectLatest { (_, data) ->
                store.getCurrentLocation()?.let {
                    // Built from the stored location rather than _currLocation; e.g.
                    // bonusCreditBalance 100 and promoCreditBalance 50 give bonusBalance 150.
                    val new = it.copy(
                        bonusBalance = data.bonusCreditBalance + data.promoCreditBalance,
                        sessionProgress = data.sessionProgress
                    )
                    store.setCurrentLocation(new)
                    _currLocation.value = new
                } ?: run {
                    _currLocation.value = _currLocation.value
                }
            }
        }
    }

    /**
     * Favorites load before recent because loadRecent computes each entry's isFavorite from
     * _favorite at that moment.
     */
    override fun onAuthChanged(hasAuth: Boolean) {
        super.onAuthChanged(hasAuth)
        if (hasAuth) {
            scope.launch {
                loadFavorites()
                loadRecent()
            }
        } else {
            resetCheckedInData()
            _recent.value = listOf()
            _favorite.value = listOf()
            // Search results stay visible but lose their favorite marks, since there is no
            // signed-in user to own favorites.
            _search.value = _search.value.map { it.copy(isFavorite = false) }
        }
    }

    private fun resetCheckedInData() {
        store.setCurrentLocation(null)
        _currLocation.value = null
    }

    /**
     * Permission is requested only when asked. Otherwise getGeo runs with whatever access is
     * already granted.
     */
    override suspend fun loadCurrentLatLng(askPermission: Boolean) {
        if (askPermission) {
            deviceLocationManager.getPermission()
        }
        val latlng = deviceLocationManager.getGeo()
        store.setLatlng(latlng)
        _latlng.value = latlng
    }

    /**
     * The lambda given to reduce loads and stores the location's details, so local state changes
     * only through that follow-up call.
     */
    override suspend fun checkIn(locationId: Int, source: LocationSource): Completed<Unit> {
        return locationService.checkIn(locationId).reduce {
            return@reduce loadCurrentLocation(locationId, source)
        }
    }

    /**
     * Local check-in state is cleared before the server call and regardless of its outcome. With
     * nothing stored, no request is sent and InvalidRequest is returned.
     */
    override suspend fun checkOut(): Completed<Unit> {
        val hasCheckedIn = store.getCurrentLocation() != null
        resetCheckedInData()
        return if (hasCheckedIn) {
            CheckInUpdater.onCheckInStatusChanged(null)
            locationService.checkOut()
        } else {
            BaseFailure(BaseError.InvalidRequest)
        }
    }

    override suspend fun getLocationDetails(locationId: Int): Completed<Location> =
        locationService.getLocationDetails(locationId)

    /**
     * A refresh of the same location only updates the stored copy. A different id also notifies
     * CheckInUpdater and sends the check-in event, using device coordinates or else the location's
     * geocode. Reloading recents and predictions is launched on scope, so the caller does not wait
     * for it.
     */
    private suspend fun loadCurrentLocation(locationId: Int, checkInSource: LocationSource): Completed<Unit> =
        getLocationDetails(locationId).map {
            val oldLocation = _currLocation.value

            store.setCurrentLocation(it)
            _currLocation.value = it
            if (oldLocation?.id != it.id) {
                CheckInUpdater.onCheckInStatusChanged(it)
                eventMgr.sendEvent(AppEvent.CheckinEvent(it, _latlng.value ?: it.geocode, checkInSource))
                scope.launch {
                    loadRecent()

                    // Recents come first, then search results, deduplicated by id and cut to
                    // MAX_PREDICTIONS. E.g. 2 recents leave 1 free slot, so if no search has run
                    // and coordinates are known, a nameless nearby search fills _search. The first
                    // new result then takes the third place.
                    _prediction.value = mutableListOf<LocationInfo>().apply {
                        addAll(_recent.value)
                        val locationsToQueryAbout = MAX_PREDICTIONS - _recent.value.size
                        val currentLatLng = _latlng.value
                        if (_search.value.isEmpty() && locationsToQueryAbout >= 1 && currentLatLng != null) {
                            // use device's lat lng to search for nearby locations
                            loadSearch("", currentLatLng, false)
                        }

                        addAll(_search.value)
                    }.distinctBy { location -> location.id }
                        .take(MAX_PREDICTIONS)
                }
            }
        }

    /**
     * Re-fetches the current location with source UNKNOWN. With an unchanged id this only
     * refreshes stored data.
     */
    override suspend fun loadLocationDetails() {
        val loc = _currLocation.value ?: return
        val locationId = loc.id
        loadCurrentLocation(locationId, LocationSource.UNKNOWN)
    }

    override suspend fun loadJukeboxDetails() {
        val loc = location.value ?: return

        val musicDevice = loc.musicDevice ?: return
        // Refreshes only the music device.
        getDeviceDetails(musicDevice.deviceId, Device.Type.MUSIC).doSuccess {
            val refreshData = it as? Device.Music ?: return@doSuccess
            // Without dynamic pricing, the freeplay flag and pricing already held on the location
            // are kept over the refreshed values.
            val updatedData = if (refreshData.dynamicPricingOn) {
                refreshData
            } else {
                // dynamic pricing is off: keep the known freeplay state and pricing
                refreshData.copy(isFreeplay = musicDevice.isFreeplay, pricing = musicDevice.pricing)
            }

            // The refreshed device takes the place of the entry with the same deviceId, and the
            // location is stored and published again.
            val devices = loc.devices.replaceFirst(updatedData) { device -> device.deviceId == updatedData.deviceId }
            val newData = loc.copy(devices = devices)
            store.setCurrentLocation(newData)
            _currLocation.value = newData
        }
    }

    override suspend fun getDeviceDetails(
        deviceId: String,
        deviceType: Device.Type
    ): Completed<Device> =
        locationService.getDeviceDetails(deviceId, deviceType, deviceType == Device.Type.MUSIC)

    /**
     * Uses a snapshot of _favorite taken at call time, so results go stale when favorites change;
     * updateFavoriteStatus recomputes them for that reason.
     */
    private fun LocationInfo.processFavoriteStatus(): LocationInfo {
        val favoriteIds = _favorite.value.map { it.id }
        val isFavorite = favoriteIds.contains(id)
        return copy(isFavorite = isFavorite)
    }

    override suspend fun loadRecent(): Completed<Unit> =
        locationService.getRecent()
            .doSuccess {
                _recent.value = it.map { loc -> loc.processFavoriteStatus() }
            }
            .map { }

    override suspend fun loadFavorites(): Completed<Unit> =
        locationService.getFavorites()
            .doSuccess {
                _favorite.value = it
            }
            .map { }

    override suspend fun loadSearch(
        name: String,
        latlng: LatLng?,
        onlyOnlineLocations: Boolean
    ): Completed<Unit> {
        // With no coordinates given, the device position is refreshed without prompting for
        // permission.
        val lng = latlng ?: run {
            loadCurrentLatLng(false)
            _latlng.value
        }
        // A search needs either a name or coordinates. Without both, results are cleared and
        // InvalidRequest is returned.
        if (name.isEmpty() && lng == null) {
            return BaseFailure(BaseError.InvalidRequest).also {
                _search.value = emptyList()
            }
        }

        // Page 1 is fetched. Online-only searches ask for 200 instead of 40 because filtering on
        // canInteract may drop many entries.
        val initialResults = if (onlyOnlineLocations) 200 else 40
        return locationService.search(name, lng, 1, initialResults)
            .doSuccess { locations ->
                // when only online locations are wanted, drop the ones that can't interact
                _search.value = locations.map { it.processFavoriteStatus() }
                    .filter { !onlyOnlineLocations || it.canInteract }
            }
            .map { }
    }

    override suspend fun updateFavoriteStatus(
        location: LocationInfo,
        isFavorite: Boolean
    ): Completed<Unit> {
        if (isFavorite) {
            // The analytics event is sent only when adding, before the server call, so it fires
            // even if the update fails.
            eventMgr.sendEvent(AppEvent.AddFavoriteLocationEvent(location, store.getLatlng()))
        }

        return locationService.updateFavoriteStatus(location.id, isFavorite)
            .doSuccess {
                // Favorites reload first so the recomputed flags on recent and search lists
                // reflect the new favorite set.
                loadFavorites()
                _recent.value = _recent.value.map { it.processFavoriteStatus() }
                _search.value = _search.value.map { it.processFavoriteStatus() }
            }
    }

    override suspend fun loadLatLng(address: String): Completed<LatLngAddress> =
        locationService.getGeo(address)

    override suspend fun redeemPromoCode(code: String): Completed<PromoCode> {
        // Requires a checked-in location.
        val currentLocation = location.value ?: return BaseFailure(BaseError.InvalidRequest)
        return locationService.redeemPromoCode(currentLocation.id, code).map {
            // For bonus credit, the returned balance becomes the stored bonusBalance. The result's
            // balance is then turned into plays: e.g. old bonus 100, new balance 300 and basePrice
            // 50 give (300 - 100) / 50 = 4. Without a music device, 50 is used as the price.
            if (it.promoType == PromoType.BONUS_CREDIT) {
                val oldLocation = currentLocation

                // update internal location tracking
                val new = oldLocation.copy(bonusBalance = it.balance)
                store.setCurrentLocation(new)
                _currLocation.value = new

                // return the number of virtual play credits they can use after local conversion
                val playBalance = (it.balance - oldLocation.bonusBalance) / (oldLocation.musicDevice?.basePrice ?: 50)
                return@map it.copy(balance = playBalance)
            }
            return@map it
        }
    }

    override fun getNotificationPermission() {
        deviceLocationManager.getNotificationPermission()
    }

    override suspend fun getAds(adType: Ad.AdTypes, limit: Int): List<Ad> =
        locationService.getAds(adType, limit).dataOrNull ?: emptyList()

    companion object {
        // Upper bound on the prediction list's size and on how many recents suppress the nearby
        // search.
        const val MAX_PREDICTIONS = 3
    }
}
