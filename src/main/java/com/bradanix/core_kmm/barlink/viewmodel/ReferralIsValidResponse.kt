/*
 * Deserialized referral check result; absent fields keep false and null defaults.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import kotlinx.serialization.Serializable

@Serializable
class ReferralIsValidResponse {
    var blocked: Boolean = false
        private set
    var blockedMsg: String? = null
        private set
}
