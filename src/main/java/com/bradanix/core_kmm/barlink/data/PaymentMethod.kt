/*
 * Describes one payment option and derives its PaymentType and display icon from name. Equality
 * and hashing consider only name, description and nonce. matching() and updateMatching() let a
 * partially filled method take its missing fields from an equivalent one.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.shared.util.isTrue
import dev.icerock.moko.resources.ImageResource

data class PaymentMethod(
    val name: String,
    val description: String?,
    val nonce: String,
    val deviceData: String,
    val source: Source,
    val id: String = "",
    val postalCode: String = "",
) {
    enum class Source {
        Recent, Default, User
    }

    /**
     * Compares name case-insensitively with each PaymentType's string form; a name that matches
     * none becomes CREDIT_CARD.
     */
    val type: PaymentType
        get() = PaymentType.entries.firstOrNull { it.toString().equals(name, true) }
            ?: PaymentType.CREDIT_CARD

    val icon: ImageResource
        get() = when(type) {
            PaymentType.GOOGLE_PAY -> CoreRes.images.google_pay
            PaymentType.APPLE_PAY -> CoreRes.images.apple_pay
            PaymentType.PAYPAL -> CoreRes.images.paypal
            PaymentType.VENMO -> CoreRes.images.venmo
            // Card brands resolve here: name "VISA" finds no PaymentType, becomes CREDIT_CARD,
            // then matches "visa" for the visa image.
            PaymentType.CREDIT_CARD -> {
                when {
                    this.name.equals("visa", true) -> CoreRes.images.visa
                    this.name.equals("mastercard", true) -> CoreRes.images.mastercard
                    this.name.equals("discover", true) -> CoreRes.images.discover
                    this.name.equals("amex", true) -> CoreRes.images.amex
                    this.name.equals("diners", true) -> CoreRes.images.diners
                    this.name.equals("maestro", true) -> CoreRes.images.maestro
                    this.name.equals("jcb", true) -> CoreRes.images.jcb
                    this.name.equals("unionpay", true) -> CoreRes.images.unionpay
                    else -> CoreRes.images.generic_card
                }
            }
            PaymentType.REWARD, PaymentType.GPT -> CoreRes.images.generic_card
        }

    /**
     * Equality on name, description and nonce
     */
    override fun equals(other: Any?): Boolean {
        // deviceData, source, id and postalCode are ignored, so hashCode below must hash only
        // these three fields.
        return (other as? PaymentMethod)?.let {
            name == other.name &&
                description == other.description &&
                nonce == other.nonce
        }.isTrue
    }

    /**
     * Generate a hash, which plays nicely with our equals() override
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null description hashes as 0, keeping null-description methods equal and
        // hash-consistent.
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + nonce.hashCode()
        return result
    }

    /**
     * Runs a comparison on the lightest set (name and description)
     */
    fun matching(other: PaymentMethod?): Boolean {
        return other?.let {
            // Non-card types match on name alone; cards must also share description to tell apart
            // cards of one brand.
            name == other.name &&
                (type != PaymentType.CREDIT_CARD || description == other.description)
        }.isTrue
    }

    /**
     * Returns this unchanged when other is null or doesn't match.
     */
    fun updateMatching(other: PaymentMethod?): PaymentMethod {
        return other?.takeIf { matching(it) }?.let {
            copy(
                description = description.orEmpty().ifEmpty { it.description } ?: "",
                nonce = nonce.ifEmpty { it.nonce },
                deviceData = deviceData.ifEmpty { it.deviceData },
                source = it.source,
                id = id.ifEmpty { other.id },
                postalCode = postalCode.ifEmpty { other.postalCode }
            )
        } ?: this
    }
}
