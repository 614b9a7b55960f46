/*
 * Declares the account calls for a player: loading, updating and deleting the user, password
 * checks and changes, SSO link listing, paged transaction history, notification preferences,
 * logout, policy status and referral data. Every member suspends and returns Completed.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.data.user.UserReferStatus
import com.bradanix.core_kmm.barlink.viewmodel.ReferralIsValidResponse
import com.bradanix.core_kmm.shared.util.Completed

interface UserService {
    /**
     * Unlike the other members here, this takes the user id and an auth string as explicit
     * arguments.
     */
    suspend fun getUser(
        id: Int,
        auth: String
    ): Completed<User>

    suspend fun deleteUser(): Completed<Unit>

    suspend fun getSSOLinks(): Completed<List<AccountSource>>

    suspend fun updateUser(
        email: String?,
        username: String?
    ): Completed<Unit>

    /**
     * Both arguments are nullable, and a successful result carries a PlayerAuth.
     */
    suspend fun checkPassword(
        email: String?,
        password: String?
    ): Completed<PlayerAuth>

    suspend fun updateUserPassword(
        current: String?,
        new: String?
    ): Completed<String>

    suspend fun resendValidation(): Completed<Unit>

    /**
     * Paging uses page and resultsPerPage. purchaseType is nullable, so callers may leave out a
     * purchase type.
     */
    suspend fun getTransactions(
        page: Int,
        resultsPerPage: Int,
        purchaseType: Transaction.Purchase.Type?
    ): Completed<List<Transaction>>

    suspend fun getNotificationPreferences(): Completed<NotificationPrefData>

    suspend fun updateNotificationPreferences(
        prefs: NotificationPrefData
    ): Completed<Unit>

    suspend fun logOut(): Completed<Unit>

    suspend fun resetPassword(userId: String): Completed<Unit>

    suspend fun checkPolicyStatus(): Completed<String>

    suspend fun referFriendIsValid(): Completed<ReferralIsValidResponse>
    /**
     * barcodeText is nullable, and the QR code comes back as a String.
     */
    suspend fun getReferralQRCodeBase64(barcodeText: String?): Completed<String>
    suspend fun getReferralCode(): Completed<String>
    /**
     * The referral amount is an Int count of cents.
     */
    suspend fun getReferralAmountCents(): Completed<Int>
    suspend fun getUserReferStatus(): Completed<UserReferStatus>
}
