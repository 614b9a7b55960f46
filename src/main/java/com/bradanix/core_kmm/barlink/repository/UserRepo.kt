/*
 * Declares the account operations for the signed-in user on top of AuthPub, mixing one-shot
 * suspend calls that return Completed with observable state. The user, notification preferences
 * and referral amount are held in StateFlows. loadUser and loadNotificationPreferences therefore
 * return no data, and the loaded values are exposed only through those flows. forceLogout is a
 * SharedFlow of Int events.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.ReferralAction
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.data.user.UserReferStatus
import com.bradanix.core_kmm.barlink.util.RESULTS_PER_PAGE
import com.bradanix.core_kmm.barlink.viewmodel.ReferralIsValidResponse
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface UserRepo: AuthPub {

    /**
     * Nullable, so collectors must handle the state where no User is held.
     */
    val user: StateFlow<User?>

    /**
     * Notify the repository that the user has logged out
     */
    fun onLogOut()
    /**
     * This overload takes explicit PlayerAuth and the next takes none. Both return Unit rather
     * than Completed, so neither hands back a failure value.
     */
    suspend fun loadUser(playerAuth: PlayerAuth)
    suspend fun loadUser()
    suspend fun getUserReferStatus(): Completed<UserReferStatus>
    suspend fun resendValidation(): Completed<Unit>
    suspend fun resendEmailValidation(): Completed<Unit>
    suspend fun checkPolicyStatus(): Completed<String>
    suspend fun resetPassword(userId: String): Completed<Unit>
    suspend fun updateUser(email: String?, username: String?): Completed<Unit>
    suspend fun updateUserPassword(current: String, password: String): Completed<String>
    suspend fun checkPassword(password: String): Completed<Unit>
    suspend fun logOut(): Completed<Unit>

    suspend fun deleteUser(): Completed<Unit>

    suspend fun referFriendsIsValid(): Completed<ReferralIsValidResponse>

    /**
     * Defaults declared here also apply to calls through any implementation, because Kotlin
     * overrides inherit default values and cannot redeclare them. Omitting purchaseType passes
     * null.
     */
    suspend fun getTransactions(
        page: Int,
        resultsPerPage: Int = RESULTS_PER_PAGE,
        purchaseType: Transaction.Purchase.Type? = null
    ): Completed<List<Transaction>>

    suspend fun loadNotificationPreferences(): Completed<Unit>

    val notificationPrefs: StateFlow<NotificationPrefData>

    suspend fun updateNotificationPreferences(prefs: NotificationPrefData): Completed<Unit>

    suspend fun getReferralUrl(): Completed<String>

    suspend fun getReferralAmountCents(): Completed<Int>

    val referralAmount: StateFlow<Int>

    suspend fun getReferralQRCodeBase64(): Completed<String>

    val forceLogout: SharedFlow<Int>

    /**
     * Declared as a var, so any holder of the repository can set or clear this flag.
     */
    var referralDataPendingSuccessMessage: Boolean

    fun onReferralAction(action: ReferralAction)
}
