/*
 * Models the three kinds of bar devices (jukebox, trivia and arcade game) as one sealed interface
 * whose JSON goes through DeviceSerializer, with each variant supplying defaults for keys the
 * server may omit. The Music variant holds most of the logic. Its pause state and pause alert come
 * from mode, canInteract and the reason fields. Its price is basePrice plus optional surcharges,
 * and credits are money divided by basePrice. Its pricing tiers are walked to find the next bonus
 * within a session.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.service.DeviceModeSerializer
import com.bradanix.core_kmm.barlink.service.DeviceSerializer
import com.bradanix.core_kmm.barlink.service.DeviceTypeSerializer
import com.bradanix.core_kmm.barlink.service.NowPlayingTypeSerializer
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.service.CurrencySerializer
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.IdAware
import com.bradanix.core_kmm.shared.util.orZero
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.ImageDesc
import dev.icerock.moko.resources.desc.image.asImageUrl
import dev.icerock.moko.resources.format
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = DeviceSerializer::class)
sealed interface Device {
    val deviceId: String
    val deviceType: Type
    val deviceName: String
    val currency: Currency
    val canInteract: Boolean

    @Serializable(with = DeviceTypeSerializer::class)
    enum class Type(override val id: Int): IdAware<Int> {
        MUSIC(id = 1),
        TRIVIA(id = 4),
        AC_GAME_DEVICE(id = 9),
    }

    @Serializable
    data class Music(
        override val deviceId: String,
        override val deviceType: Type = Type.MUSIC,
        override val deviceName: String = "",
        @SerialName(value = "mode") @Serializable(with = DeviceModeSerializer::class) val mode: DeviceMode = DeviceMode.NORMAL,
        @SerialName(value = "reasonMessage") val reasonMessage: String = "",
        @SerialName(value = "reasonMessageEndTime") val _reasonMessageEndTime: String = "",
        @SerialName(value = "canInteract") override val canInteract: Boolean = false,
        @SerialName(value = "canInteractReason") val canInteractReason: String = "",
        @SerialName(value = "priority") val priority: Boolean = false,
        @SerialName(value = "basePrice") val basePrice: Int = 0,
        @SerialName(value = "priorityPrice") val priorityPrice: Int = 0,
        @SerialName(value = "downloadPrice") val downloadPrice: Int = 0,
        val isFreeplay: Boolean = false,
        @SerialName(value = "videoPrice") private val videoPrice: Int = 0,
        @SerialName(value = "canPlayVideo") val canPlayVideo: Boolean = false,
        @SerialName(value = "currency") @Serializable(with = CurrencySerializer::class) override val currency: Currency = AppConfig.defaultCurrency,
        val pricing: List<JukeboxPricing> = emptyList(),
        @SerialName(value = "nowPlayingSongInfo") val nowPlaying: Song? = null,
        @SerialName(value = "nowPlayingType") @Serializable(with = NowPlayingTypeSerializer::class) val nowPlayingType: NowPlayingType = NowPlayingType.SONG,
        @SerialName(value = "dynamicPricingOn") val dynamicPricingOn: Boolean = false,
        @SerialName(value = "dpLevelUsed") val dynPriceLevel: Int? = null,
        @SerialName(value = "dpAdditionalCredits") val dynPriceAdditionalCredits: Int? = null,
        @SerialName(value = "dpEstPosInQueue") val dynPriceQueuePos: Int? = null,
    ) : Device {

        // The raw server time is reformatted on every access. pausedAlert tests this formatted
        // value, not the raw one, for emptiness.
        val reasonMessageEndTime: String get() = BaseLocaleHandler.displayTime(_reasonMessageEndTime, fromType = DateFormatType.BarLinkFromServer, toType = DateFormatType.DisplayTime)

        // A special event pauses regardless of canInteract, but a suspension pauses only while
        // canInteract is false. For example, SUSPENDED with canInteract true is not paused.
        val isPaused: Boolean get() = (!canInteract && mode == DeviceMode.SUSPENDED) || mode == DeviceMode.SPECIAL_EVENT
        // The property getters would compile to isFreeplay()/isPaused() on the JVM, so these
        // functions need their own JVM names to avoid a signature clash.
        @JvmName("isFreeplayOf") fun isFreeplay() = isFreeplay
        @JvmName("isPausedOf") fun isPaused() = isPaused

        val pausedAlert: CustomAlert.Default
            get(){
                val title = CoreRes.strings.errorMessageJukeboxPausedTitle.desc()
                // Picks between two string formats, one with only the reason and one that adds the
                // end time.
                val message = if (reasonMessageEndTime.isEmpty()){
                    CoreRes.strings.errorMessageJukeboxPausedMessage.format(reasonMessage)
                }else{
                    CoreRes.strings.errorMessageJukeboxPausedMessageEndTime.format(reasonMessage, reasonMessageEndTime)
                }
                return CustomAlert.Default(title = title, message = message)
            }

        // A basePrice of 0 returns 0 even if surcharges are set. Example: base 100, download 50,
        // priority 200, remote priority song: 100 + 50 + 200 = 350.
        fun getPriceInPennies(isLocal: Boolean, isPriority: Boolean, isVideo: Boolean = false): Int{
            if (basePrice == 0) return 0
            var price = basePrice
            if (!isLocal) price += downloadPrice
            if (isPriority) price += priorityPrice
            if (isVideo) price += videoPrice
            return price
        }

        // Integer division truncates, so 250 pennies at a base of 100 gives 2 credits. A basePrice
        // of zero or less yields 0 instead of dividing.
        fun convertPenniesToCredits(moneyAmount: Int): Int = if (basePrice > 0) moneyAmount / basePrice else 0

        // Session credits wrap modulo the top tier's totalCreditsNeeded, so progress restarts
        // after each full cycle. Tiers charging exactly basePrice per credit carry no discount and
        // are dropped.
        internal fun getNextBonusLevel(sessionCredits: Int): BonusData?{
            val lastLevel = pricing.lastOrNull() ?: return null
            val info = lastLevel.getBonus(basePrice) ?: return null
            val credits = sessionCredits % info.totalCreditsNeeded
            if (info.bonusEarned > 0){
                val allBonuses = pricing.filter { it.price / it.credits != basePrice }.map { it.getBonus(basePrice) }
                val firstBonus = allBonuses.firstOrNull { credits < it.totalCreditsNeeded } ?: return null
                val bonusLevel = firstBonus.totalCreditsNeeded
                val creditsNeeded = bonusLevel - credits
                // Reports only the extra bonus over the previous discounted tier. The first tier
                // gets index -1, so its predecessor is null and orZero gives 0. Example: tiers
                // earning 1 bonus at 5 credits and 3 at 10, with 7 session credits. The 10-credit
                // tier is next, 3 credits are needed, and the bonus is 3 - 1 = 2.
                val bonusAmount = firstBonus.bonusEarned - allBonuses.getOrNull(allBonuses.indexOf(firstBonus) - 1)?.bonusEarned.orZero()
                // In the returned copy, totalCreditsNeeded now means credits still needed, not the
                // tier's total.
                return firstBonus.copy(bonusEarned = bonusAmount, totalCreditsNeeded = creditsNeeded)
            }
            // The top tier earns no bonus, so none is reported.
            return null
        }
    }

    @Serializable
    data class Trivia(
        override val deviceId: String,
        override val deviceType: Type = Type.TRIVIA,
        override val deviceName: String = "",
        @SerialName(value = "mode") @Serializable(with = DeviceModeSerializer::class) val mode: DeviceMode = DeviceMode.NORMAL,
        @SerialName(value = "canInteract") override val canInteract: Boolean = false,
        @SerialName(value = "currency") @Serializable(with = CurrencySerializer::class) override val currency: Currency = AppConfig.defaultCurrency,
        @SerialName(value = "isDemo") val isDemo: Boolean = false,
        @SerialName(value = "gameChannel") val gameChannel: Boolean = false,
    ): Device

    /**
     * Unlike Music and Trivia, canInteract defaults to true here when the key is absent.
     */
    @Serializable
    data class Game(
        override val deviceId: String,
        override val deviceType: Type = Type.AC_GAME_DEVICE,
        override val deviceName: String = "",
        @SerialName(value = "canInteract") override val canInteract: Boolean = true,
        @SerialName(value = "locationId") val locationId: Int = 0,
        @SerialName(value = "currency") @Serializable(with = CurrencySerializer::class) override val currency: Currency = AppConfig.defaultCurrency,
        @SerialName(value = "imageUrl") val imageUrl: String = "",
        @SerialName(value = "pricing") val pricing: List<GamePricing> = emptyList(),
    ): Device
}

/** The cabinet artwork for a game. */
val Device.Game.imageDesc: ImageDesc get() = imageUrl.asImageUrl()
