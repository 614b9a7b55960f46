package com.bradanix.core_kmm.iris

/**
 * Two-way mapping between name and client id. Overloads are picked by argument type: a String name
 * or an Int clientId. Each removeMapping returns the other side of the pair, which is nullable, so
 * callers must handle null.
 */
interface IResolvedNameCache {
    /**
     * @brief Stores the mapping between name and client Id
     *
     * @param name
     * @param clientId
     */
    fun addMapping(name: String, clientId: Int)

    /**
     * @brief Removes mapping by searching using the name
     *
     * @param name as the client name
     */
    fun removeMapping(name: String): Int?

    /**
     * @brief Removes mapping by searching using the name
     *
     * @param name       as the client name
     * @param delete
     */
    fun removeMapping(name: String, delete: Boolean): Int?

    /**
     * @brief Removes mapping by searching using the id
     *
     * @param clientId as the integer to find the client with
     */
    fun removeMapping(clientId: Int): String?

    /**
     * @brief Removes mapping by searching using the id
     *
     * @param clientId as the integer to find the client with
     * @param delete
     */
    fun removeMapping(clientId: Int, delete: Boolean): String?

    /**
     * @brief Gets the id when provided a name
     *
     * @param name as the string to search with
     * @return the id or null if not found
     */
    operator fun get(name: String): Int?

    /**
     * @brief Gets the name when provided an id
     *
     * @param clientId as the integer to search with
     * @return the client name
     */
    operator fun get(clientId: Int): String?

    /**
     * @brief Removes all of the stored mappings, effectively completely clearing the cache
     */
    fun emptyCache()
}
