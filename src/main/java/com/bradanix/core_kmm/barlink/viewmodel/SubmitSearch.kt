package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.util.ConfigManager
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun MusicHandler.submitSearch(query: String) {
    val resultsFlow = MutableStateFlow(MusicResult())
    (screen.value as? MusicScreen.SearchScreen)?.query = query
    // Navigates before searching, so the results screen first shows an empty MusicResult.
    navigate(
        MusicScreen.SearchResultScreen(
            query = query,
            resultsFlow = resultsFlow
        )
    )
    // On failure, resultsFlow keeps its empty value.
    processFailure(musicRepo.search(query))
        .doSuccess { response ->
            // Albums are only shown when the albums feature flag is on
            resultsFlow.value = response.copy(
                albums = response.albums
                    .takeIf { ConfigManager.featureFlags.value.albums }
                    .orEmpty()
            )
        }
}
