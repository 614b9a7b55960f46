/*
 * Implements the trivia and tournament service calls by building each request, sending it through
 * the injected API client and decoding the JSON reply into a typed result. Every call reads the
 * stored player auth from the data store, either as body parameters through addAuth, as a Basic
 * Authorization header, or both. A null from the request builder stops the call early with an
 * InvalidRequest failure, so no network call is made. Successful replies are decoded with the
 * shared JSON configuration inside mapOrFail. Only the tournament schedule reply is reshaped after
 * decoding.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.PlayerScoreDetails
import com.bradanix.core_kmm.barlink.data.PurchaseWithPaymentResponse
import com.bradanix.core_kmm.barlink.data.TournamentPlayerDetails
import com.bradanix.core_kmm.barlink.data.TournamentScheduleDetails
import com.bradanix.core_kmm.barlink.data.TournamentStandings
import com.bradanix.core_kmm.barlink.data.TournamentSummaryListDetails
import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.getMyJson
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed

import io.ktor.util.encodeBase64

import kotlinx.serialization.json.JsonObject

class TriviaServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore
) :
    TriviaService {

    // Basic auth header built from the player's id and auth token
    private fun getTournamentAuth(playerAuth: PlayerAuth): Map<String, String> {
        // For a player with id 42 and token "abc", the string "mobilePlayer_42:abc" is
        // Base64-encoded and prefixed with "Basic ".
        return mapOf("Authorization" to "Basic " + "mobilePlayer_${playerAuth.id}:${playerAuth.authToken}".encodeBase64())
    }

    override suspend fun getSchedules(
        scheduleId: Int,
        locationId: Int,
        channel: String
    ): Completed<TriviaSchedules> {
        // The location id is sent as a one-element list under "locationIds".
        val request = Request.Builder()
            .add("locationIds", listOf(locationId))
            .add("includeInfo", true)
            .add("includeDetails", true)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        val url = AppConfig.currEnv.scheduleUrl
        // When no player auth is stored the map is empty, so the request goes out without an
        // Authorization header instead of failing.
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        return apiClient.post(
            url = url,
            request = request,
            headers = headers
        )
            .mapOrFail { jsonResult: JsonObject ->
                val schedule = getMyJson()
                    .decodeFromJsonElement(
                        scheduleResponse.serializer(),
                        jsonResult
                    )
                // Only the first location schedule is returned; first() throws
                // NoSuchElementException if the decoded list is empty.
                return@mapOrFail schedule.locationSchedules.first()
            }
    }

    override suspend fun getTournamentSchedule(tvId: Int): Completed<TournamentScheduleDetails> {
        // The TV id is sent as a string, not as a number.
        val request = Request.Builder()
            .add("tvId", tvId.toString())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        val url = AppConfig.currEnv.tournamentWebService + "tournament/schedule/get"
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        return apiClient.post(
            url,
            request,
            headers
        )
            .mapOrFail { jsonResult: JsonObject ->
                val schedule = getMyJson().decodeFromJsonElement(
                    TournamentScheduleDetails.serializer(),
                    jsonResult
                )
                // Rewrite the "+0000" offset into the ".000+00:00" form
                return@mapOrFail schedule.copy(
                    runningTournaments = schedule.runningTournaments.map { t ->
                        t.copy(
                            startTime = t.startTime.replace("+0000", ".000+00:00"),
                            endTime = t.endTime.replace("+0000", ".000+00:00"),
                        )
                    }
                )
            }
    }

    /**
     * Unlike the POST calls, this one sends its arguments as GET parameters and needs no
     * Request.Builder step, so it has no InvalidRequest path.
     */
    override suspend fun getTournamentStandings(tournamentId: Int, onlyWinners: Boolean): Completed<TournamentStandings> {
        val url = AppConfig.currEnv.tournamentWebService + "tournament/details/getstandings/" + tournamentId
        // Fixed paging: ranks 1 to 15, 15 results per page, page 0. Only onlyWinners varies with
        // the caller.
        val methodArgs = mapOf(
            "rankIntervalStart" to 1,
            "rankIntervalEnd" to 15,
            "resultsPerPage" to 15,
            "page" to 0,
            "onlyWinners" to onlyWinners
        )
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        return apiClient.get(url, methodArgs, headers = headers)
            .mapOrFail { jsonResult: JsonObject ->
                getMyJson()
                    .decodeFromJsonElement(TournamentStandings.serializer(), jsonResult)
            }
    }

    override suspend fun getTournamentPlayerDetails(tournamentId: Int): Completed<TournamentPlayerDetails> {
        // The stored auth is read here for the parameters and again below for the header, so both
        // come from the same store.
        val data = Request.Builder()
            .addAuth(store.getPlayerAuth())
            .add("includeLegalTermsSummary", true)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        val url = AppConfig.currEnv.tournamentWebService + "tournamentplayer/details/get/" + tournamentId
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        // The builder's params, not the Request itself, are passed as GET query arguments.
        return apiClient.get(
            url,
            data.params,
            headers = headers
        )
            .mapOrFail { jsonResult: JsonObject ->
                getMyJson().decodeFromJsonElement(
                    TournamentPlayerDetails.serializer(),
                    jsonResult
                )
            }
    }

    override suspend fun purchaseWithPayment(tournamentId: Int): Completed<PurchaseWithPaymentResponse> {
        // The destination location and the first TRIVIA-type device both come from the current
        // location. Either is passed as null when there is no current location or no matching
        // device.
        val data = Request.Builder()
            .addAuth(store.getPlayerAuth())
            .addLocationIdParams(locationId = store.getCurrentLocation()?.id, key = "destinationLocation")
            .addDeviceParams(device = store.getCurrentLocation()?.devices?.find { it.deviceType == Device.Type.TRIVIA })
            .add("purchaseItemId", tournamentId)
            .add("purchaseItemType", 11)
            .add("price", 0)
            .add("sourceDeviceType", 7)
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        // This call uses a relative URL and sends no Authorization header. Auth travels only in
        // the request body via addAuth.
        return apiClient.post(
            url = "transaction/purchasewithpayment",
            request = data
        )
            .mapOrFail { jsonResult: JsonObject ->
                getMyJson().decodeFromJsonElement(
                    PurchaseWithPaymentResponse.serializer(),
                    jsonResult
                )
            }
    }

    /**
     * The request body carries only the player auth. The tournament is identified through the URL
     * path.
     */
    override suspend fun getScores(tournamentId: Int): Completed<PlayerScoreDetails> {
        val data = Request.Builder()
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        // The URL ends with a trailing slash after the tournament id, unlike the other tournament
        // paths.
        val url = AppConfig.currEnv.tournamentWebService + "tournamentplayer/details/getscores/" + tournamentId + "/"
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        return apiClient.post(
            url,
            data,
            headers
        )
            .mapOrFail {  jsonResult: JsonObject ->
                getMyJson().decodeFromJsonElement(
                    PlayerScoreDetails.serializer(),
                    jsonResult
                )
            }
    }

    /**
     * Takes no arguments. The list is scoped only by the stored player auth, which is sent both in
     * the body and as the header.
     */
    override suspend fun summaryList(): Completed<TournamentSummaryListDetails> {
        val data = Request.Builder()
            .addAuth(store.getPlayerAuth())
            .build()
            ?: return BaseFailure(BaseError.InvalidRequest)

        val url = AppConfig.currEnv.tournamentWebService + "tournamentplayer/summary/getlist"
        val headers = store.getPlayerAuth()?.let { getTournamentAuth(it) } ?: emptyMap()
        return apiClient.post(
            url,
            data,
            headers
        )
            .mapOrFail {  jsonResult: JsonObject ->
                getMyJson().decodeFromJsonElement(
                    TournamentSummaryListDetails.serializer(),
                    jsonResult
                )
            }
    }
}
