package com.bradanix.core_kmm

import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails

/**
 * Android actual for the expect object in common code. Each member here must match an expect
 * member by name and type, or the build fails.
 */
public actual object CoreRes {
    private val contentHash: String = "a26b978b5dc0bef0f2e7c097db0cebe1"

    /**
     * The lowercase name is kept because common code reaches these colours through CoreRes.colors.
     */
    public actual object colors : ResourceContainer<ColorResource> {
        /**
         * Default platform details. These colours need nothing beyond their R ids.
         */
        actual override val __platformDetails: ResourcePlatformDetails = ResourcePlatformDetails()

        /**
         * Each ColorResource holds only an R.color id from this module's own R class. No colour
         * value is stored here. Property names mirror the resource names exactly, so renaming a
         * resource means renaming the property and its expect counterpart.
         */
        public actual val androidBlue: ColorResource = ColorResource(R.color.androidBlue)

        public actual val amiDivider: ColorResource = ColorResource(R.color.amiDivider)

        public actual val amiText: ColorResource = ColorResource(R.color.amiText)

        public actual val amiGreen: ColorResource = ColorResource(R.color.amiGreen)

        public actual val amiRed: ColorResource = ColorResource(R.color.amiRed)

        /**
         * Snake_case names are kept as they stand because they must match the resource names.
         */
        public actual val trivia_button_gradient_blue: ColorResource = ColorResource(R.color.trivia_button_gradient_blue)

        public actual val trivia_button_gradient_purple: ColorResource = ColorResource(R.color.trivia_button_gradient_purple)

        public actual val trivia_button_gradient_pink: ColorResource = ColorResource(R.color.trivia_button_gradient_pink)

        public actual val bonus_credit_pink: ColorResource = ColorResource(R.color.bonus_credit_pink)

        public actual val amiBlue: ColorResource = ColorResource(R.color.amiBlue)

        public actual val amiBlueDark: ColorResource = ColorResource(R.color.amiBlueDark)

        public actual val amiBluePressed: ColorResource = ColorResource(R.color.amiBluePressed)

        public actual val amiLightBlue: ColorResource = ColorResource(R.color.amiLightBlue)

        public actual val amiPurple: ColorResource = ColorResource(R.color.amiPurple)

        public actual val amiGradientBlueStart: ColorResource = ColorResource(R.color.amiGradientBlueStart)

        public actual val amiGradientBlueEnd: ColorResource = ColorResource(R.color.amiGradientBlueEnd)

        public actual val addFundsGradientYellowStart: ColorResource = ColorResource(R.color.addFundsGradientYellowStart)

        public actual val addFundsGradientYellowEnd: ColorResource = ColorResource(R.color.addFundsGradientYellowEnd)

        public actual val amiBLPrimaryBlue: ColorResource = ColorResource(R.color.amiBLPrimaryBlue)

        public actual val amiBLsecondaryLightBlue: ColorResource = ColorResource(R.color.amiBLsecondaryLightBlue)

        public actual val amiBLTextDarkBlue: ColorResource = ColorResource(R.color.amiBLTextDarkBlue)

        public actual val addFundsGradientBlueStart: ColorResource = ColorResource(R.color.addFundsGradientBlueStart)

        public actual val addFundsGradientBlueEnd: ColorResource = ColorResource(R.color.addFundsGradientBlueEnd)

        public actual val amiBLInformationBlueBackground: ColorResource = ColorResource(R.color.amiBLInformationBlueBackground)

        public actual val amiBLInformationBlueText: ColorResource = ColorResource(R.color.amiBLInformationBlueText)

        public actual val amiWhiteSubtitle: ColorResource = ColorResource(R.color.amiWhiteSubtitle)

        public actual val amiWhiteSearch: ColorResource = ColorResource(R.color.amiWhiteSearch)

        public actual val amiSearchBlueBackground: ColorResource = ColorResource(R.color.amiSearchBlueBackground)

        public actual val amiViewAll: ColorResource = ColorResource(R.color.amiViewAll)

        public actual val horizontalMusicBackground: ColorResource = ColorResource(R.color.horizontalMusicBackground)

        public actual val bottomSheetBackground: ColorResource = ColorResource(R.color.bottomSheetBackground)

        public actual val googleBlue: ColorResource = ColorResource(R.color.googleBlue)

        public actual val facebookBlue: ColorResource = ColorResource(R.color.facebookBlue)

        public actual val unavailableGray: ColorResource = ColorResource(R.color.unavailableGray)

        public actual val triviaSkipPlayNowText: ColorResource = ColorResource(R.color.triviaSkipPlayNowText)

        public actual val triviaUnselectedPill: ColorResource = ColorResource(R.color.triviaUnselectedPill)

        public actual val triviaSelectedPill: ColorResource = ColorResource(R.color.triviaSelectedPill)

        public actual val triviaPillBorder: ColorResource = ColorResource(R.color.triviaPillBorder)

        /**
         * This is a separate entry from amiWhiteSubtitle; both exist and both are listed in
         * values().
         */
        public actual val amiSubtitleWhite: ColorResource = ColorResource(R.color.amiSubtitleWhite)

        public actual val clickableLinkBlue: ColorResource = ColorResource(R.color.clickableLinkBlue)

        public actual val iconLightBlue: ColorResource = ColorResource(R.color.iconLightBlue)

        public actual val amiGold: ColorResource = ColorResource(R.color.amiGold)

        public actual val amiGoldSoft: ColorResource = ColorResource(R.color.amiGoldSoft)

        public actual val amiDarkThemeBackground: ColorResource = ColorResource(R.color.amiDarkThemeBackground)

        public actual val amiInversionSurface: ColorResource = ColorResource(R.color.amiInversionSurface)

        /**
         * The "Grey" spelling here and "Gray" elsewhere are distinct names and must be used
         * exactly as written.
         */
        public actual val amiSubtitleGrey: ColorResource = ColorResource(R.color.amiSubtitleGrey)

        public actual val amiArtistGray: ColorResource = ColorResource(R.color.amiArtistGray)

        public actual val amiLabelGray: ColorResource = ColorResource(R.color.amiLabelGray)

        public actual val amiTabBarGray: ColorResource = ColorResource(R.color.amiTabBarGray)

        public actual val clearBackground: ColorResource = ColorResource(R.color.clearBackground)

        /**
         * Lists all 50 colour properties, each once, in declaration order. A property added above
         * but not added here is left out of values(). listOf builds a new list on each call.
         */
        actual override fun values(): List<ColorResource> = listOf(androidBlue,
        amiDivider, amiText, amiGreen, amiRed, trivia_button_gradient_blue,
        trivia_button_gradient_purple, trivia_button_gradient_pink, bonus_credit_pink,
        amiBlue, amiBlueDark, amiBluePressed, amiLightBlue, amiPurple,
        amiGradientBlueStart, amiGradientBlueEnd, addFundsGradientYellowStart,
        addFundsGradientYellowEnd, amiBLPrimaryBlue, amiBLsecondaryLightBlue,
        amiBLTextDarkBlue, addFundsGradientBlueStart, addFundsGradientBlueEnd,
        amiBLInformationBlueBackground, amiBLInformationBlueText, amiWhiteSubtitle,
        amiWhiteSearch, amiSearchBlueBackground, amiViewAll, horizontalMusicBackground,
        bottomSheetBackground, googleBlue, facebookBlue, unavailableGray,
        triviaSkipPlayNowText, triviaUnselectedPill, triviaSelectedPill,
        triviaPillBorder, amiSubtitleWhite, clickableLinkBlue, iconLightBlue,
        amiGold, amiGoldSoft, amiDarkThemeBackground, amiInversionSurface,
        amiSubtitleGrey, amiArtistGray, amiLabelGray, amiTabBarGray, clearBackground)

      }
}
