/*
 * Serializes BiometricStatus through EnumIdAwareSerializer, given every entry and
 * BiometricStatus.None.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.BiometricStatus
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object BiometricStatusSerializer :
    EnumIdAwareSerializer<BiometricStatus>(BiometricStatus.entries.toTypedArray(), BiometricStatus.None)
