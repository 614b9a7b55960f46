/*
 * Two-way lookup between names and client ids, where both maps share one CacheEntry for each
 * mapping. Removal either deletes the entry or only flags it as removed; a flagged entry stays in
 * both maps, but get then returns null for it from either side.
 */
package com.bradanix.core_kmm.iris

class ResolvedNameCache : IResolvedNameCache {
    private val mapNameToId: MutableMap<String, CacheEntry> = LinkedHashMap()
    private val mapIdToName: MutableMap<Int, CacheEntry> = LinkedHashMap()

    override fun addMapping(name: String, clientId: Int) {
        logger.d { "addMapping:  IN - name=$name, clientId=$clientId" }
        // A fresh entry replaces both sides, so adding "a"→1 and then "a"→2 leaves 1 still mapped
        // to the old entry whose name now points elsewhere.
        val entry = CacheEntry(name, clientId)
        mapNameToId[name] = entry
        mapIdToName[clientId] = entry
        logger.d { "addMapping:  OUT" }
    }

    override fun removeMapping(name: String): Int? {
        return removeMapping(name, true)
    }

    override fun removeMapping(name: String, delete: Boolean): Int? {
        var result: Int? = null
        val entry = mapNameToId[name]
        if (entry != null) {
            if (delete) {
                mapNameToId.remove(name)
                // The identity check keeps a newer mapping alive: with 1→old and "a"→new, removing
                // id 1 deletes only the id side and leaves "a" untouched.
                if (mapIdToName[entry.id] === entry) mapIdToName.remove(entry.id)
            } else {
                // A soft removal still reports the id; a later addMapping creates a fresh,
                // unflagged entry.
                entry.isRemoved = true
            }
            result = entry.id
        }
        logger.d { "removeMapping:  OUT - clientId=$result}" }
        return result
    }

    override fun removeMapping(clientId: Int): String? {
        return removeMapping(clientId, true)
    }

    override fun removeMapping(clientId: Int, delete: Boolean): String? {
        logger.d { "removeMapping:  IN - clientId=$clientId, delete=$delete" }
        var result: String? = null
        val entry = mapIdToName[clientId]
        if (entry != null) {
            if (delete) {
                mapIdToName.remove(clientId)
                if (mapNameToId[entry.name] === entry) mapNameToId.remove(entry.name)
            } else {
                entry.isRemoved = true
            }
            result = entry.name
        }
        logger.d { "removeMapping:  OUT - name=$result" }
        return result
    }

    override fun emptyCache() {
        logger.d { "emptyCache:  IN" }
        mapNameToId.clear()
        mapIdToName.clear()
        logger.d { "emptyCache:  OUT" }
    }

    override fun get(name: String): Int? {
        logger.d { "get:  IN - name=$name" }
        var result: Int? = null
        val entry = mapNameToId[name]
        // A flagged entry reads as absent, the same as a missing one.
        if (entry != null && !entry.isRemoved) result = entry.id
        logger.d { "get:  OUT - clientId=$result" }
        return result
    }

    override fun get(clientId: Int): String? {
        logger.d { "get:  IN - clientId=$clientId" }
        var result: String? = null
        val entry = mapIdToName[clientId]
        if (entry != null && !entry.isRemoved) result = entry.name
        logger.d { "get:  OUT - name=$result" }
        return result
    }

    /**
     * Because one instance sits in both maps, flagging it through either lookup hides it from
     * both.
     */
    private class CacheEntry(val name: String, val id: Int) {
        var isRemoved = false
    }
}
