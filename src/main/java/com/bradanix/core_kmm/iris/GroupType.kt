package com.bradanix.core_kmm.iris

/**
 * @brief Enumeration for the different message distribution mechanisms
 */
enum class GroupType {
    /**
     * @brief Anycast distribution method
     */
    Single,

    /**
     * @brief Dynamically targeted multicast method
     */
    Balanced,

    /**
     * @brief Unconditional multicast method
     */
    Broadcast
}
