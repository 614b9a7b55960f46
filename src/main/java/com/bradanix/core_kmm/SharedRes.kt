/*
 * Exposes the app's Android string and color resources through moko-resources containers, so
 * shared code can refer to them as SharedRes.strings.x or SharedRes.colors.x. Each property wraps
 * one generated R id in a StringResource or ColorResource. Each container's values() returns all
 * of its properties as a list. The two containers are separate objects with no shared state, and
 * each builds its properties when it is first accessed.
 */
package com.bradanix.core_kmm

import com.bradanix.amismartbar.R

import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

object SharedRes {
  private val contentHash: String = "cd7399025a76549ee955a9e3c72d0d53"

  /**
   * Holds 24 text resources: general button and dialog labels, three error messages, and the seven
   * weekday names from Sunday to Saturday.
   */
  object strings : ResourceContainer<StringResource> {
    /**
     * ResourceContainer requires this value. It is built here with no arguments, and each
     * container has its own instance.
     */
    override val __platformDetails = ResourcePlatformDetails()

    /**
     * Each property stores only the R.string id, so no text is read from resources when the
     * property is created.
     */
    val ok: StringResource =
        StringResource(R.string.ok)

    val btn_continue: StringResource =
        StringResource(R.string.btn_continue)

    val done: StringResource =
        StringResource(R.string.done)

    val accept: StringResource =
        StringResource(R.string.accept)

    val cancel: StringResource =
        StringResource(R.string.cancel)

    val assign: StringResource =
        StringResource(R.string.assign)

    val error: StringResource =
        StringResource(R.string.error)

    val warning: StringResource =
        StringResource(R.string.warning)

    val notNow: StringResource =
        StringResource(R.string.notNow)

    val please_confirm: StringResource =
        StringResource(R.string.please_confirm)

    val error_general_message: StringResource =
        StringResource(R.string.error_general_message)

    val error_connection_message: StringResource =
        StringResource(R.string.error_connection_message)

    val error_cancellation: StringResource =
        StringResource(R.string.error_cancellation)

    val exit: StringResource =
        StringResource(R.string.exit)

    val go_back: StringResource =
        StringResource(R.string.go_back)

    val back: StringResource =
        StringResource(R.string.back)

    val press_to_exit: StringResource =
        StringResource(R.string.press_to_exit)

    /**
     * The weekdays are declared starting with Sunday, and values() keeps that order. values()[17]
     * is sunday and values()[23] is saturday.
     */
    val sunday: StringResource =
        StringResource(R.string.sunday)

    val monday: StringResource =
        StringResource(R.string.monday)

    val tuesday: StringResource =
        StringResource(R.string.tuesday)

    val wednesday: StringResource =
        StringResource(R.string.wednesday)

    val thursday: StringResource =
        StringResource(R.string.thursday)

    val friday: StringResource =
        StringResource(R.string.friday)

    val saturday: StringResource =
        StringResource(R.string.saturday)

    /**
     * Lists every string property in declaration order, 24 entries in all. A string added above
     * must also be added here, or values() will not return it.
     */
    override fun values(): List<StringResource> = listOf(
        ok,
        btn_continue,
        done,
        accept,
        cancel,
        assign,
        error,
        warning,
        notNow,
        please_confirm,
        error_general_message,
        error_connection_message,
        error_cancellation,
        exit,
        go_back,
        back,
        press_to_exit,
        sunday,
        monday,
        tuesday,
        wednesday,
        thursday,
        friday,
        saturday,
    )
  }

  /**
   * Holds 22 color resources. They include general text, divider and status colors, theme
   * surfaces, and start/end pairs for several gradients.
   */
  object colors : ResourceContainer<ColorResource> {
    /**
     * This is a separate instance from the one in strings, built the same way with no arguments.
     */
    override val __platformDetails = ResourcePlatformDetails()

    /**
     * Each property wraps only an R.color id. The actual color value comes from the app's color
     * resources, not from this object.
     */
    val androidBlue: ColorResource =
        ColorResource(R.color.androidBlue)

    val amiDivider: ColorResource =
        ColorResource(R.color.amiDivider)

    val amiText: ColorResource =
        ColorResource(R.color.amiText)

    val amiGreen: ColorResource =
        ColorResource(R.color.amiGreen)

    val amiRed: ColorResource =
        ColorResource(R.color.amiRed)

    val amiBlue: ColorResource =
        ColorResource(R.color.amiBlue)

    val amiBluePressed: ColorResource =
        ColorResource(R.color.amiBluePressed)

    val amiPurple: ColorResource =
        ColorResource(R.color.amiPurple)

    val amiGold: ColorResource =
        ColorResource(R.color.amiGold)

    val amiGoldSoft: ColorResource =
        ColorResource(R.color.amiGoldSoft)

    val amiDarkThemeBackground: ColorResource =
        ColorResource(R.color.amiDarkThemeBackground)

    val amiInversionSurface: ColorResource =
        ColorResource(R.color.amiInversionSurface)

    /**
     * Each gradient has a Start resource and an End resource, declared separately. Changing one
     * end of a gradient leaves the other end unchanged.
     */
    val addFundsGradientYellowStart: ColorResource =
        ColorResource(R.color.addFundsGradientYellowStart)

    val addFundsGradientYellowEnd: ColorResource =
        ColorResource(R.color.addFundsGradientYellowEnd)

    val amiBLPrimaryBlue: ColorResource =
        ColorResource(R.color.amiBLPrimaryBlue)

    val amiBLsecondaryLightBlue: ColorResource =
        ColorResource(R.color.amiBLsecondaryLightBlue)

    val amiBLTextDarkBlue: ColorResource =
        ColorResource(R.color.amiBLTextDarkBlue)

    val addFundsGradientBlueStart: ColorResource =
        ColorResource(R.color.addFundsGradientBlueStart)

    val addFundsGradientBlueEnd: ColorResource =
        ColorResource(R.color.addFundsGradientBlueEnd)

    val amiSubtitleGrey: ColorResource =
        ColorResource(R.color.amiSubtitleGrey)

    val gradientButtonStart: ColorResource =
        ColorResource(R.color.gradientButtonStart)

    val gradientButtonEnd: ColorResource =
        ColorResource(R.color.gradientButtonEnd)

    /**
     * Follows the same rule as the strings list: 22 entries in declaration order. values()[0] is
     * androidBlue and values()[21] is gradientButtonEnd. A new color property must be added here
     * too, or values() will leave it out.
     */
    override fun values(): List<ColorResource> = listOf(
        androidBlue,
        amiDivider,
        amiText,
        amiGreen,
        amiRed,
        amiBlue,
        amiBluePressed,
        amiPurple,
        amiGold,
        amiGoldSoft,
        amiDarkThemeBackground,
        amiInversionSurface,
        addFundsGradientYellowStart,
        addFundsGradientYellowEnd,
        amiBLPrimaryBlue,
        amiBLsecondaryLightBlue,
        amiBLTextDarkBlue,
        addFundsGradientBlueStart,
        addFundsGradientBlueEnd,
        amiSubtitleGrey,
        gradientButtonStart,
        gradientButtonEnd,
    )
  }
}
