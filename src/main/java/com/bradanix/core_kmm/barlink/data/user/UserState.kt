package com.bradanix.core_kmm.barlink.data.user

/**
 * Represents the current state of the user session.
 */
sealed interface UserState {
    /**
     * Represents the default [None] state.
     */
    data object None : UserState

    /**
     * Represents the [Login] state when the user has signed in.
     */
    data object Login : UserState

    /**
     * Represents the [Logout] state when the user has been logged out.
     */
    data object Logout : UserState

    /**
     * Represents the [Updated] state carrying the updated user.
     *
     * @property user data to be broadcasted
     */
    data class Updated(val user: User) : UserState
}
