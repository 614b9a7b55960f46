package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.service.DeviceTypeSerializer
import com.bradanix.core_kmm.barlink.service.PurchaseItemStatusSerializer
import com.bradanix.core_kmm.barlink.service.PurchaseTypeSerializer
import com.bradanix.core_kmm.barlink.service.TransactionSerializer
import com.bradanix.core_kmm.barlink.service.TransactionStatusSerializer
import com.bradanix.core_kmm.barlink.service.TransactionTypeSerializer
import com.bradanix.core_kmm.barlink.util.NO_VALUE
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.IdAware
import com.bradanix.core_kmm.shared.util.toDesc
import dev.icerock.moko.resources.desc.ResourceStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.desc.image.ImageDesc
import dev.icerock.moko.resources.desc.image.ImageDescResource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonNames

@Serializable(TransactionSerializer::class)
sealed interface Transaction {
    val id: Int
    val amount: Int
    val transactionType: Type
    val status: Status
    val displayStatus: StringDesc
    val startTime: String
    val displayIcon: ImageDesc?
    val completionTime: String

    @Serializable(TransactionTypeSerializer::class)
    enum class Type(override val id: Int) : IdAware<Int> {
        PURCHASE(0),
        PAYMENT(1),
    }

    @Serializable(TransactionStatusSerializer::class)
    enum class Status(override val id: Int) : IdAware<Int> {
        /** The transaction was a success and all actions related to it were successful **/
        COMPLETE_SUCCESS(0),

        /** The transaction failed in some way for some reason related to it directly and ended immediately
         *  (ie. server error, cancelled purchase)
         * **/
        COMPLETE_FAILED(1),

        /** The transaction was cancelled by the user **/

        COMPLETE_CANCELED(2),

        /** The transaction was declined by the user's bank or credit card company **/
        COMPLETE_CARD_DECLINED(3),

        /** A failure occurred not directly related to this transaction, but it cannot be completed**/
        COMPLETE_FAILED_TIMEOUT(4),

        /** It is known that the transaction has been initiated but proceeding from Pending**/
        INCOMPLETE_INITIALIZED(100),

        /** It is known that the the transaction has been initiated and is waiting,
         * but the current status is not know **/
        INCOMPLETE_WAITING(101),
        /**
         * UNKNOWN uses the shared NO_VALUE id rather than a status code.
         */
        UNKNOWN(Int.NO_VALUE),
    }

    /**
     * Inside Purchase, "Status" and "Type" resolve to the nested enums below, which shadow
     * Transaction.Status and Transaction.Type. That is why the overridden properties name
     * Transaction.Type and Transaction.Status explicitly.
     */
    @Serializable
    data class Purchase(
        override val id: Int,
        override val transactionType: Transaction.Type,
        val itemId: Int,
        val itemType: Int,
        val itemDetails: String = "",
        val itemStatus: Status = Status.UNKNOWN,
        override val amount: Int,
        @SerialName("startTime") private val _startTime: String = "",
        @SerialName("completionTime") private val _completionTime: String = "",
        val sourceDeviceType: Int,
        val destinationLocationId: Int,
        val destinationDeviceId: String,
        val destinationDeviceType: Device.Type,
        override val status: Transaction.Status,

        val locationName: String = "",
        @JsonNames("song") val song: Song? = null,
        val credits: Int = 0,
        val bonusCredits: Int = 0,
        val promoCredits: Int = 0,
    ) : Transaction {
        /**
         * Computed once at construction from the private server value and excluded from
         * serialization. The replace adds a line break after every lowercase "m" in the formatted
         * text, not only one in an am/pm suffix.
         */
        @Transient
        override val startTime: String = BaseLocaleHandler.displayDateTime(
            _startTime,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayFull
        ).replace("m", "m\n")

        /**
         * Same rule as startTime: every lowercase "m" in the formatted completion time is followed
         * by a line break.
         */
        @Transient
        override val completionTime: String = BaseLocaleHandler.displayDateTime(
            _completionTime,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayFull
        ).replace("m", "m\n")

        /**
         * An itemType with no matching Type entry gives null, so no icon is shown.
         */
        @Transient
        override val displayIcon: ImageDescResource? = when (Type.getFromId(itemType)) {
            Type.SONG, Type.VIDEO -> CoreRes.images.ic_music
            Type.AC_GAME -> CoreRes.images.ic_arcade
            else -> null
        }?.toDesc()

        /**
         * Derived from itemStatus (Purchase.Status), not from the transaction-level status.
         */
        @Transient
        override val displayStatus: ResourceStringDesc = when (itemStatus) {
            // A negative amount marks a refunded item, so it is labelled Refunded rather than
            // Playing.
            Status.INCOMPLETE_SONG_PLAYING -> when {
                amount < 0 -> CoreRes.strings.transactionListItemRefunded
                else -> CoreRes.strings.transactionListItemPlaying
            }

            // An arcade game that is still only queued is shown as Failed.
            Status.INCOMPLETE_SONG_QUEUED -> when (Type.getFromId(itemType)) {
                Type.SONG,
                Type.VIDEO,
                -> CoreRes.strings.transactionListItemQueued
                Type.AC_GAME -> CoreRes.strings.transactionListItemFailed
                else -> CoreRes.strings.transactionListItemUnknown
            }

            Status.INCOMPLETE_PURCHASE_INITIALIZED -> when (Type.getFromId(itemType)) {
                // An initialized arcade game is shown as Failed; every other item type, including
                // an unmatched one, is shown as Pending.
                Type.AC_GAME -> CoreRes.strings.transactionListItemFailed
                else -> CoreRes.strings.transactionListItemPending
            }

            Status.COMPLETE_SUCCESS -> when (Type.getFromId(itemType)) {
                // Fees have no play step, so a successful fee shows Success instead of Played.
                Type.DAILY_BUY_IN,
                Type.ONE_TIME_FEE,
                -> CoreRes.strings.transactionListItemSuccess
                else -> when {
                    amount < 0 -> CoreRes.strings.transactionListItemRefunded
                    else -> CoreRes.strings.transactionListItemPlayed
                }
            }

            // Both failure states show Canceled here, while Payment shows Failed and Timeout for
            // them.
            Status.COMPLETE_FAILED -> CoreRes.strings.transactionListItemCanceled
            Status.COMPLETE_FAILED_TIMEOUT -> CoreRes.strings.transactionListItemCanceled
            else -> CoreRes.strings.transactionListItemUnknown
        }.desc()

        @Serializable(PurchaseItemStatusSerializer::class)
        enum class Status(override val id: Int) : IdAware<Int> {
            /* A Media item was successfully sent to speaker and shall be played*/
            COMPLETE_SUCCESS(0),

            /* A Media item failed to playback (eg. couldn't find file, didnt download etc.) */
            COMPLETE_FAILED(1),

            /* A Failure occurred with the device itself, it can no longer perform any actions requested */
            COMPLETE_FAILED_TIMEOUT(2),

            /* A transaction has been initialized, but no device has received any commands */
            INCOMPLETE_PURCHASE_INITIALIZED(100),

            /* A transaction has been initialized and the device has been sent data to get the media ready,
             but it has NOT played
             * (still downloading or sent to speaker but waiting for a downloaded file) */
            INCOMPLETE_SONG_QUEUED(101),

            /* A transaction has been initialized, the device has been sent data to get the media ready, and then it starts playing */
            INCOMPLETE_SONG_PLAYING(102),
            UNKNOWN(Int.NO_VALUE),
            ;

            // True only for the three INCOMPLETE states, whose ids are 100 to 102.
            fun isPurchasePending(): Boolean = when (this) {
                INCOMPLETE_SONG_QUEUED,
                INCOMPLETE_SONG_PLAYING,
                INCOMPLETE_PURCHASE_INITIALIZED -> true

                else -> false
            }
        }

        @Serializable(PurchaseTypeSerializer::class)
        enum class Type(override val id: Int) : IdAware<Int> {
            UNKNOWN(Int.NO_VALUE),

            /* A MUSIC Item was purchased */
            SONG(1),

            /* A VIDEO Item was purchased */
            VIDEO(2),

            /* A DAILY_BUY_IN Item was purchased to for a day of play */
            DAILY_BUY_IN(10),

            /* A one time fee was required for use of a device */
            ONE_TIME_FEE(11),

            /* Player paid for a point after having not used a device that was partially used */
            INACTIVITY_FEE(20),

            /* player purchased an arcade game */
            AC_GAME(40);

            /**
             * Only item purchases count; DAILY_BUY_IN, ONE_TIME_FEE, INACTIVITY_FEE and UNKNOWN
             * return false.
             */
            fun isPurchase(): Boolean = when (this) {
                SONG,
                VIDEO,
                AC_GAME -> true

                else -> false
            }

            companion object {
                /**
                 * Returns the first entry with an equal id, or null when none matches. UNKNOWN
                 * matches only Int.NO_VALUE.
                 */
                fun getFromId(id: Int): Type? = entries.firstOrNull { it.id == id }
            }
        }
    }

    /**
     * Here "Status" resolves to Transaction.Status, because Payment declares no nested enum of its
     * own.
     */
    @Serializable
    data class Payment(
        override val id: Int,
        override val transactionType: Transaction.Type,
        override val amount: Int,
        val paymentType: Int,
        @SerialName("startTime") private val _startTime: String = "",
        @SerialName("completionTime") private val _completionTime: String = "",
        val sourceDeviceId: String = "",
        val sourceDeviceType: Device.Type = Device.Type.MUSIC,
        val accNumber: String = "",
        val cardType: String = "",
        override val status: Status,
        val currency: String,
    ) : Transaction {


        /**
         * Same line-break rule as in Purchase: every lowercase "m" in the formatted text is
         * followed by a newline.
         */
        @Transient
        override val completionTime: String = BaseLocaleHandler.displayDateTime(
            _completionTime,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayFull
        ).replace("m", "m\n")

        @Transient
        override val displayIcon: ImageDescResource = CoreRes.images.ic_wallet.toDesc()

        @Transient
        override val startTime: String = BaseLocaleHandler.displayDateTime(
            _startTime,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayFull
        ).replace("m", "m\n")

        /**
         * The when has no else branch, so adding a Transaction.Status entry stops compilation here
         * until it is mapped.
         */
        @Transient
        override val displayStatus: ResourceStringDesc = when (status) {
            Status.COMPLETE_SUCCESS -> CoreRes.strings.transactionListItemSuccess
            Status.COMPLETE_FAILED -> CoreRes.strings.transactionListItemFailed
            Status.COMPLETE_CANCELED -> CoreRes.strings.transactionListItemCanceled
            Status.COMPLETE_CARD_DECLINED -> CoreRes.strings.transactionListItemCardDeclined
            Status.COMPLETE_FAILED_TIMEOUT -> CoreRes.strings.transactionListItemTimeout
            Status.INCOMPLETE_INITIALIZED -> CoreRes.strings.transactionListItemInitialized
            Status.INCOMPLETE_WAITING -> CoreRes.strings.transactionListItemWaiting
            Status.UNKNOWN -> CoreRes.strings.transactionListItemUnknown
        }.desc()
    }
}
