/*
 * Lists the server environments for the two app types, each deriving four service addresses from
 * the host names passed to its constructor. The companion narrows the choice to the environments
 * of BaseAppConfig.type. It also maps a stored mobile URL back to an entry, falling back to that
 * type's production entry when nothing matches.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.shared.util.BaseAppConfig
import org.koin.core.component.KoinComponent

enum class BarLinkEnvironment(mobileHost: String, irisHost: String, scheduleHost: String, tournamentHost: String) : KoinComponent {
    AMI_Prod("mobile-v2.brandone", "tv-iris.brandone", "tapcontent.brandone", "tournament.brandone"),
    AMI_Qa("mobile01-v2.qa.brandone", "tv-iris01.qa.brandone", "tapcontent01.qa.brandone", "tournament01.qa.brandone"),
    AMI_Eng("mobile01-v2.eng.brandone", "tv-iris01.eng.brandone", "tapcontent01.eng.brandone", "tournament01.eng.brandone"),
    NSM_Prod("mobile.brandtwo", "iris.brandtwo", "tapcontent.brandtwo", "tournament.brandtwo"),
    NSM_Hulk ("mobile.hulk.brandtwo", "iris.hulk.brandtwo", "tapcontent.hulk.brandtwo", "tournament.hulk.brandtwo"),
    NSM_Wasp("mobile.wasp.brandtwo", "iris.wasp.brandtwo", "tapcontent.wasp.brandtwo", "tournament.wasp.brandtwo");

    val url = "https://${mobileHost}.example/mobileserver/mobile/"
    /**
     * Unlike the other three addresses, this one has no scheme and carries port 1235.
     */
    val irisUrl = "${irisHost}.example:1235"
    val scheduleUrl = "https://${scheduleHost}.example/tapcontentwebservices/external/triviaScheduleExt/getForLocations/trivia"
    val tournamentWebService = "https://${tournamentHost}.example/tournamentwebservices/external/tournament/"

    val isProd: Boolean get() = this == AMI_Prod || this == NSM_Prod

    companion object {
        val serverOptions: List<BarLinkEnvironment> get() = when (BaseAppConfig.type) {
            BaseAppConfig.Type.AMI -> listOf(AMI_Prod, AMI_Qa, AMI_Eng)
            BaseAppConfig.Type.NSM -> listOf(NSM_Prod, NSM_Hulk, NSM_Wasp)
        }

        internal val defaultEnv: BarLinkEnvironment get() = when (BaseAppConfig.type) {
            BaseAppConfig.Type.AMI -> AMI_Prod
            BaseAppConfig.Type.NSM -> NSM_Prod
        }

        /**
         * Matching is exact, so a URL that differs only by a trailing slash or by case falls back
         * to defaultEnv. An entry of the other app type is still returned if its URL matches.
         */
        fun envFromUrl(url: String) = entries.firstOrNull { it.url == url } ?: defaultEnv
    }
}
