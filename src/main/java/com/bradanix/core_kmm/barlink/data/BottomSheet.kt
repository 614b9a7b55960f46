/*
 * Defines the bottom sheets the app can show, each a Dismissable whose buttons call close() before
 * or while acting. Purchase hands its button flows, subtitle and playlist selection to a
 * PurchaseHandler it builds, and passes close as that handler's completion callback. Location
 * turns LocationSearchHandler predictions into a flow of buttons, each paired with whether the
 * location can be interacted with, and adds a fixed "view more" screen. Login builds its screen
 * from a credential read once at construction and exposes SSO requests through a state flow for
 * the UI to collect.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.PurchaseHandler
import com.bradanix.core_kmm.barlink.viewmodel.SelectPlaylistData
import com.bradanix.core_kmm.barlink.viewmodel.TriviaHandler
import com.bradanix.core_kmm.shared.model.Dismissable
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicScreenData
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.asList
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.stateMap
import com.bradanix.core_kmm.shared.util.toDesc

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.koin.core.component.KoinComponent

sealed class BottomSheet : Dismissable() {
    /** Bottomsheet to Buy [play], allow selecting number of times to play
    * @param showPurchase display Play Now and Buy Credit Options
    * @param isMultiSelect can only select one at a time singleOption or multiple plays at a time selectMultiple */
    class Purchase(
        val play: List<MusicPlay>,
        code: SelectionCode,
        showArtist: Boolean = true,
        showPurchase: Boolean = true,
        maxCredits: Int,
        val isMultiSelect: Boolean = true,
    ): BottomSheet(), KoinComponent {
        /**
         * Single-play form: wraps the play in a list, sets maxCredits to Int.MAX_VALUE so credits
         * are not capped here, and forces single selection.
         */
        constructor(play: MusicPlay, code: SelectionCode, showArtist: Boolean, showPurchase: Boolean):
                this(play.asList(), code, showArtist, showPurchase, Int.MAX_VALUE, false)

        /**
         * The trailing lambda lets the handler dismiss this sheet itself, for example once a
         * purchase flow ends.
         */
        private val handler = PurchaseHandler(play, code, showArtist, maxCredits, showPurchase, isMultiSelect) {
            close()
        }
        val actionBtns: StateFlow<List<DynamicButton>> = handler.actionBtns
        val playBtns: StateFlow<List<DynamicButton>> = handler.playBtns
        /**
         * A getter, so each read returns the handler's current subtitle instead of a value fixed
         * at construction.
         */
        val subtitle: StringDesc? get() = handler.subtitle
        val selectPlaylist: SharedFlow<SelectPlaylistData> = handler.selectPlaylist
    }

    /**
     * Being a data object, one instance is shared by every showing, so locationButtons and
     * screenData are created once and reused.
     */
    data object Location: BottomSheet() {
        private val triviaHandler = TriviaHandler

        /**
         * Each prediction becomes a pair of canInteract and its button. The small loading status
         * is set before the branch, so it is shown whether the location is selected or handled as
         * disconnected.
         */
        val locationButtons = LocationSearchHandler.prediction.stateMap {locs ->
            locs.map {loc ->
                loc.canInteract to DynamicButton(loc.name.desc(), CoreRes.images.icon_map_pin.toDesc(),
                    loc.address1?.desc(), ButtonStyles.Custom, onClick = {
                        CheckedInHandler.updateIsLoading(LoadingStatus.Small)
                        if (loc.canInteract) {
                            // The sheet is closed and trivia is backgrounded before the location
                            // is selected with BOTTOMSHEET as its source.
                            close()
                            triviaHandler.onBackgrounded()
                            LocationSearchHandler.onClickLocation(loc, LocationSource.BOTTOMSHEET, CheckedInHandler)
                        } else
                            LocationSearchHandler.handleDisconnectedLocation(loc, CheckedInHandler)
                    })
            }
        }
        /**
         * The single "view more" button follows the same close-then-background order, then
         * navigates to the full location search.
         */
        val screenData = DynamicScreenData(title = CoreRes.strings.bottomSheetLocationTitle.desc(),
            buttons = DynamicButton(CoreRes.strings.viewMore.desc(), onClick = {
                close()
                triviaHandler.onBackgrounded()
                CoreNavigator.navigate(NavAction.GoToLocationSearch)
            }).asList())
    }

    /**
     * The secondary constructor maps a null isWarn to false and a null sourceType to
     * LoginClickSource.Account, so force and source are never null.
     */
    class Login(val force: Boolean, private val source: LoginClickSource): BottomSheet() {
        // isWarn and sourceType are the other names callers use (nullable only so the JVM signature differs).
        constructor(isWarn: Boolean?, sourceType: LoginClickSource?) : this(isWarn == true, sourceType ?: LoginClickSource.Account)
        private val handler = LoginHandler

        /**
         * The saved credential is read once when the sheet is built, so screenData always uses
         * this snapshot.
         */
        val savedCredential = handler.savedCredential

        /**
         * Starts as null and is set by the SSO button. Because StateFlow skips values equal to the
         * current one, tapping the same saved credential twice notifies collectors only once.
         */
        private val _triggerSSO = MutableStateFlow<LoginCred.SSO?>(null)
        val triggerSSO = _triggerSSO.asStateFlow()

        /**
         * The sheet is always closed first. A Passkey credential does nothing beyond that close.
         */
        fun login(cred: LoginCred) {
            close()
            when(cred){
                is LoginCred.AMI -> handler.login(cred)
                is LoginCred.SSO -> handler.loginSSO(cred, false)
                LoginCred.Passkey -> {}
            }
        }

        /**
         * Rebuilt on every read. The title depends on force, and the body is the message of the
         * source that opened the sheet.
         */
        val screenData: DynamicScreenData get() {
            val title = if (force) CoreRes.strings.loginRequired.desc()
                else CoreRes.strings.login_again.desc()
            val subtitle = source.message
            val buttons = buildList {
                // The debug log is wrapped in runCatching so a failure while logging or formatting
                // the credential cannot stop the buttons from being built.
                runCatching {
                    logger.d { "$TAG showingLoginBtmSheet savedCred $savedCredential" }
                }.logException("dSafe")
                val button = when (val saved = savedCredential) {
                    is LoginCred.AMI -> DynamicButton(CoreRes.strings.login_as.format(saved.loginId),
                        icon = AppConfig.appIcon) {
                        close()
                        CoreNavigator.navigate(NavAction.GoToLogin)
                    }
                    is LoginCred.SSO -> {
                        // Picks a label and icon per account source. AMI gets an empty label with
                        // the app icon.
                        val (label, icon) = when (saved.source) {
                            AccountSource.AMI -> emptyStringDesc to AppConfig.appIcon
                            AccountSource.Google -> CoreRes.strings.login_google.desc() to
                                    CoreRes.images.Google.toDesc()
                            AccountSource.Apple -> CoreRes.strings.login_apple.desc() to
                                    CoreRes.images.icApple.toDesc()
                            AccountSource.Facebook -> CoreRes.strings.login_facebook.desc() to
                                    CoreRes.images.facebook.toDesc()
                        }
                        DynamicButton(label, icon) {
                            // Unlike the other buttons, this one does not close the sheet; it only
                            // publishes the credential for the UI to start SSO.
                            _triggerSSO.tryEmit(saved)
                        }
                    }
                    // With no usable saved credential and force false, reading screenData closes
                    // the sheet and the button list stays empty. When force is true, it offers a
                    // button that leads to the account screen instead.
                    LoginCred.Passkey, null -> {
                        if (!force){
                            close()
                            null
                        }
                        else
                            DynamicButton(CoreRes.strings.account_login_title.desc(),
                                icon = CoreRes.images.icon_account.toDesc()){
                                close()
                                CoreNavigator.navigate(NavAction.GoToAccount)
                            }
                    }
                }
                // The "not now" option is only offered alongside a login button
                if (button != null) {
                    add(button)
                    add(DynamicButton(CoreRes.strings.notNow.desc(), style = ButtonStyles.Text){
                        close()
                    })
                }
            }

            // Subtitle goes in as the body.
            return DynamicScreenData(title = title, body = subtitle, buttons = buttons)
        }
    }
}
