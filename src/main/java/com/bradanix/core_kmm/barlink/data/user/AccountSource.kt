package com.bradanix.core_kmm.barlink.data.user

/**
 * Where an account signs in; provider is the name SSO calls send, null for the app's own accounts.
 */
enum class AccountSource(val provider: String?) {
    AMI(null),
    Google("google"),
    Apple("apple"),
    Facebook("facebook"),
}
