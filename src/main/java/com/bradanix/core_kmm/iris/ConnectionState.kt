package com.bradanix.core_kmm.iris

/**
 * Disconnected differs from Unconnected: it marks an instance that was connected at some earlier
 * point.
 */
enum class ConnectionState {
    /**
     * @brief Completely unconnected state
     */
    Unconnected,

    /**
     * @brief Attempting to connect state
     */
    Connecting,

    /**
     * @brief Successfully connected state
     */
    Connected,

    /**
     * @brief Disconnecting state
     */
    Disconnecting,

    /**
     * @brief Instance was successfully connected, but has since been disconnected
     */
    Disconnected
}
