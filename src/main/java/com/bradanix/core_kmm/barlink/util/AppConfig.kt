/*
 * Provides the app's branding, contact addresses, legal links and asset URLs. Each value is picked
 * at read time from the region, the brand type or the app language. Every value is computed in a
 * getter, so it follows later changes in region, language or stored URL rather than being fixed
 * when the object is created. The environment is derived from the URL saved in the injected data
 * store, and it decides which host the asset and redirect URLs use.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.storage.getUrl
import com.bradanix.core_kmm.shared.model.Region
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Language
import com.bradanix.core_kmm.shared.util.toDesc

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppConfig : BaseAppConfig(), KoinComponent {
    /**
     * Koin injects this lazily on first use, so a Koin module providing BaseDataStore must be
     * started before currEnv, mobileAssetsUrl or redirectUrl is read.
     */
    private val store: BaseDataStore by inject()

    /**
     * Resolved lazily like the store, so terms and privacyPolicy need a started Koin module that
     * provides BaseLocaleHandler.
     */
    private val localeHandler: BaseLocaleHandler by inject()

    /**
     * Read from the base config on every access, so appName and both icons switch as soon as that
     * value changes.
     */
    val region: Region get() = Companion.region

    override val appName
        get() = when (region) {
            Region.US -> "AMI Play"
            Region.UK -> "NSM Play"
        }

    val appIcon
        get() = when (region) {
            Region.US -> CoreRes.images.icon_amiplay.toDesc()
            Region.UK -> CoreRes.images.icon_nsmplay.toDesc()
        }

    val appIconMonocolor
        get() = when (region) {
            Region.US -> CoreRes.images.icon_amiplay_monocolor.toDesc()
            Region.UK -> CoreRes.images.icon_nsmplay_monocolor.toDesc()
        }

    /**
     * This and the values below depend on the brand type, not on the region used for the app name
     * and icons.
     */
    val triviaName
        get() = when (Companion.type) {
            Type.AMI -> "Trivia"
            Type.NSM -> "Quiz"
        }

    val arcadeEnabled
        get() = when (Companion.type) {
            Type.AMI -> true
            Type.NSM -> false
        }

    val onboardingHeader
        get() = when (Companion.type) {
            Type.AMI -> CoreRes.images.ami_onboarding_icon.toDesc()
            Type.NSM -> CoreRes.images.onboarding_nsm_header.toDesc()
        }

    val supportEmail
        get() = when (Companion.type) {
            Type.AMI -> "appsupport@brand-a.example"
            Type.NSM -> "techsupport@brand-b.example"
        }

    val musicRequestEmail
        get() = when (Companion.type) {
            Type.AMI -> "musicrequests@brand-a.example"
            Type.NSM -> "content@brand-b.example"
        }

    /**
     * The brand type is chosen first and the app language second. For the NSM type, both languages
     * return the same UK page.
     */
    val terms get() = when (Companion.type) {
        Type.AMI -> when (localeHandler.appLanguage) {
            Language.English -> "https://playersupport.brand-a.example/us/terms-and-conditions"
            Language.Spanish -> "https://playersupport.brand-a.example/esp/terms-and-conditions"
        }

        Type.NSM -> when (localeHandler.appLanguage) {
            Language.English -> "https://playersupport.brand-b.example/uk/terms-and-conditions"
            Language.Spanish -> "https://playersupport.brand-b.example/uk/terms-and-conditions"
        }
    }

    /**
     * Chosen in the same two steps as terms, and for the NSM type both languages again resolve to
     * one page.
     */
    val privacyPolicy get() = when (Companion.type) {
        Type.AMI -> when (localeHandler.appLanguage) {
            Language.English -> "https://playersupport.brand-a.example/us/privacy-policy"
            Language.Spanish -> "https://playersupport.brand-a.example/esp/privacy-policy"
        }

        Type.NSM -> when (localeHandler.appLanguage) {
            Language.English -> "https://playersupport.brand-b.example/uk/privacy-policy"
            Language.Spanish -> "https://playersupport.brand-b.example/uk/privacy-policy"
        }
    }

    val help
        get() = when (type) {
            Type.AMI -> "https://playersupport.brand-a.example/app-help"
            Type.NSM -> "https://playersupport.brand-b.example/app-help"
        }

    /**
     * A fixed relative path that does not depend on region, type, language or environment.
     */
    val onBoarding get() = "menu/displayMessages/template/onboarding/v2/onboarding.json"

    /**
     * Each read goes through currEnv, which reads the stored URL again, so switching the stored
     * URL changes the host right away.
     */
    val mobileAssetsUrl
        get() = if ( currEnv.isProd ) {
            "https://web-content.brand-a.example/mobile/"
        } else {
            "https://web-content01.qa.brand-a.example/mobile/"
        }

    /**
     * Inherits the production or QA host from mobileAssetsUrl; the path segment uses
     * appCompanyShort lowercased.
     */
    val redirectUrl
        get() = "$mobileAssetsUrl" +
                "assets/template/store/${appCompanyShort.lowercase()}/barlink/redirect.html"

    /**
     * Nothing is cached here: every access reads the store and maps the saved URL through
     * envFromUrl.
     */
    val currEnv: BarLinkEnvironment
        get() {
            val url = store.getUrl()
            return BarLinkEnvironment.envFromUrl(url)
        }

}
