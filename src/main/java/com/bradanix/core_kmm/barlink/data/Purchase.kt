/*
 * Models one item a user is about to buy on a device, either a music play on a jukebox or a
 * pricing option on an arcade game, behind a shared set of display and billing fields. Music
 * derives its id, price and cost text from the play and the jukebox: a free-play device charges 0
 * and shows a free label, and any other device prices the play from its local flag, priority and
 * video type. Game copies its id, title and price from the pricing option and formats the cost as
 * money through the locale handler.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.IdAware
import dev.icerock.moko.resources.desc.RawStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

sealed interface Purchase {

    /**
     * Item ID
     */
    val id: Int

    val title: String
    val subtitle: String
    val imageUrl: String

    /**
     * Display confirmation message of purchase
     */
    val costDisplay: StringDesc
    val price: Int

    val selectionCode: SelectionCode

    val type: Type

    val currency: Currency

    val canUseBonus: Boolean

    val deviceId: String
    val deviceType: Device.Type

    /**
     * Each type carries a numeric id through IdAware. Normal, priority and free-play kinds each
     * have a video counterpart, and the game kind stands apart.
     */
    enum class Type(override val id: Int) : IdAware<Int> {
        NORMAL(0),
        PRIORITY(1),
        FREE_PLAY(3),
        VIDEO(4),
        VIDEO_PRIORITY(5),
        VIDEO_FREE_PLAY(6),

        AC_GAME(40)
        ;

        /**
         * Only PRIORITY and VIDEO_PRIORITY count as priority, so free-play kinds are priced as
         * non-priority.
         */
        fun isPriority(): Boolean {
            return when (this) {
                PRIORITY,
                VIDEO_PRIORITY -> true
                else -> false
            }
        }

        fun isVideo(): Boolean {
            return when (this) {
                VIDEO,
                VIDEO_PRIORITY,
                VIDEO_FREE_PLAY -> true
                else -> false
            }
        }
    }
    class Music constructor(
        val play: MusicPlay,
        val device: Device.Music,
        override val type: Type,
        override val selectionCode: SelectionCode
    ) : Purchase {
        // `code` is the other name callers use for selectionCode (listed first so the JVM signature differs).
        constructor(code: SelectionCode, play: MusicPlay, device: Device.Music, type: Type) : this(play, device, type, code)

        /**
         * The video id is used only for a video type and only when the play has one. For example,
         * a VIDEO purchase whose play has a null videoId falls back to songId.
         */
        override val id: Int = play.run {
            videoId?.takeIf { type.isVideo() } ?: songId
        }
        override val title: String = play.title
        override val subtitle: String = play.artistName
        override val imageUrl: String = play.imageUrl

        /**
         * The price is in pennies, and the device's free-play flag overrides whatever the type
         * would cost.
         */
        override val price: Int = if (device.isFreeplay) {
            0
        } else {
            device.getPriceInPennies(play.local, type.isPriority(), type.isVideo())
        }

        /**
         * This reads price, so it must stay declared after price. Initializers run in order, so
         * moving it above would format a price of 0.
         */
        override val costDisplay: StringDesc = if (device.isFreeplay) {
            CoreRes.strings.bottomSheetFree.desc()
        } else {
            CoreRes.strings.num_credits.format(device.convertPenniesToCredits(this.price))
        }

        override val deviceId: String = device.deviceId
        override val deviceType: Device.Type = device.deviceType
        override val currency: Currency = device.currency
        /**
         * Music purchases may draw on bonus credit, while games (below) may not.
         */
        override val canUseBonus: Boolean = true
    }

    class Game(
        val game: com.bradanix.core_kmm.barlink.data.Device.Game,
        pricingOption: GamePricing,
        localeHandler: BaseLocaleHandler,
    ) : Purchase {

        override val id: Int = pricingOption.option
        override val title: String = pricingOption.title
        override val subtitle: String = game.deviceName
        override val imageUrl: String = game.imageUrl
        override val type: Type = Type.AC_GAME
        override val price: Int = pricingOption.price
        /**
         * The cost is shown as a money amount in the game's currency rather than as a credit
         * count.
         */
        override val costDisplay: RawStringDesc =
            localeHandler.displayMoney(price, game.currency).desc()
        override val deviceId: String = game.deviceId
        override val deviceType: Device.Type = game.deviceType
        override val currency: Currency = game.currency
        /**
         * A game has no selection code, so each purchase gets a fresh UNKNOWN value.
         */
        override val selectionCode: SelectionCode = SelectionCode.UNKNOWN()
        override val canUseBonus: Boolean = false
    }
}
