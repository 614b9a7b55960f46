package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.util.ItemHolder

/**
 * Hands back the given holder unchanged; no fetch happens for any arg.
 */
private suspend fun <T, U> viewAllHolderLoader(holder: ItemHolder<T, U>, arg: PagingArg): ItemHolder<T, U> = holder
