package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Ad

/**
 * Passes only the ad's id; no other ad field is sent.
 */
suspend fun MusicHandler.recordAdClick(ad: Ad) {
    musicRepo.sendAdClick(ad.id)
}
