/*
 * Marker interface that gives this module its own ApiClient type without adding members.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.shared.service.ApiClient

interface MyApiClient: ApiClient
