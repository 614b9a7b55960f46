/*
 * Supplies EnumIdAwareSerializer with every ServerResultCode entry and FAILED.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object ResultCodeSerializer : EnumIdAwareSerializer<ServerResultCode>(ServerResultCode.entries.toTypedArray(), ServerResultCode.FAILED)
