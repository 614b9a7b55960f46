package com.bradanix.core_kmm.barlink.data.config

/**
 * This represents the state of the version as it relates to any previous version.
 */
enum class VersionState {
    /**
     * NEW_INSTALL applies when there is no previous version to compare.
     */
    NEW_INSTALL, UPDATED, UNCHANGED
}
