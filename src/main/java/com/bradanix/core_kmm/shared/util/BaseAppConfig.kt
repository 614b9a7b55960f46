/*
 * Keeps app-wide settings in a companion object and derives the brand names, trivia name, currency
 * and type from the single region value. The derived getters recompute on every read, so changing
 * region changes all of them at once. The instance properties forward to the companion, leaving
 * only appName to each subclass.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.model.Region

abstract class BaseAppConfig {

    enum class Type {
        AMI, NSM;

        val isNsm: Boolean get() = this == NSM
        val isAmi: Boolean get() = this == AMI
    }

    companion object {
        /**
         * Must be assigned before any derived getter is read, or the lateinit access throws.
         */
        lateinit var region: Region
        var supportPhoneNumber = ""
        var appVersion = ""

        val appCompanyShort: String
            get() = when (region) {
                Region.US -> "AMI"
                Region.UK -> "NSM"
            }

        /**
         * Goes through type rather than region directly, so it still follows region.
         */
        val appCompanyFull: String
            get() = when (type) {
                Type.AMI -> "AMI Entertainment Network"
                Type.NSM -> "NSM Music LTD"
            }

        val defaultCurrency: Currency
            get() = when (region) {
                Region.US -> Currency.USD
                Region.UK -> Currency.GBP
            }

        val type: Type
            get() = when (region) {
                Region.US -> Type.AMI
                Region.UK -> Type.NSM
            }

        val appTriviaName: String
            get() = when (type) {
                Type.AMI -> "AMI Trivia"
                Type.NSM -> "NSM Quiz"
            }
    }

    val supportPhoneNumber: String get() = Companion.supportPhoneNumber

    val appCompanyShort: String get() = Companion.appCompanyShort

    val defaultCurrency: Currency get() = Companion.defaultCurrency

    val appTriviaName: String get() = Companion.appTriviaName

    abstract val appName: String
}
