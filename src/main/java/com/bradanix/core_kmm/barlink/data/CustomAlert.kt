/*
 * Defines the alert dialogs the app shows, each with a title, a message, a positive button and an
 * optional negative button. Each subclass builds its text from string resources, app config or
 * tracker data when it is constructed, and its buttons call handlers or lambdas the caller passes
 * in. The UI should read posBtn and negBtn rather than the raw buttons, because those wrappers run
 * the button's action and then call close() from Dismissable. Several alerts expose
 * MutableStateFlow fields (text, name, disableConfirmation) that the UI writes and the button
 * actions read at click time.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.model.Dismissable
import com.bradanix.core_kmm.shared.model.Region
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.addIf
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.goToStore
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.orZero

import dev.icerock.moko.resources.desc.RawStringDesc
import dev.icerock.moko.resources.desc.ResourceFormattedStringDesc
import dev.icerock.moko.resources.desc.ResourceStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

/**
 * Subclasses must supply title, message and positiveButton; negativeButton defaults to null, so
 * there is no second button unless a subclass overrides it.
 */
sealed class CustomAlert : Dismissable() {

    abstract val title: StringDesc
    abstract val message: StringDesc

    protected abstract val positiveButton: DynamicButton
    protected open val negativeButton: DynamicButton? = null

    /**
     * Every read builds a new copy whose action runs the original action and then closes the
     * alert. The one exception is a Default with persist set to true, which stays open. For
     * example, Review's Rate button opens the store, calls neverRate, and is then closed by this
     * wrapper.
     */
    val posBtn: DynamicButton
        get() = positiveButton.copy(action = {
            positiveButton.action()
            if(this !is Default || !persist) { close() }
        })
    /**
     * This is null when there is no negative button. Otherwise the wrapped action runs the
     * original action and then always closes the alert, even for a persisting Default.
     */
    val negBtn: DynamicButton? get() = negativeButton?.copy(action = {
        negativeButton?.action?.invoke()
        close()
    })

    //Simple message alert, with an OK button by default
    data class Default(override val title: StringDesc, override val message: StringDesc,
                       override val positiveButton: DynamicButton = DynamicButton(CoreRes.strings.ok.desc()),
                       override val negativeButton: DynamicButton? = null,
                       val persist : Boolean = false) : CustomAlert() {
        // The other names callers use for the same parts: headings go to title, body texts to
        // message, the first or accepting button to positiveButton, the second to negativeButton.
        constructor(
            title: StringDesc? = null, message: StringDesc? = null, button: DynamicButton? = null,
            negativeButton: DynamicButton? = null, persist: Boolean? = null,
            headerText: StringDesc? = null, headLine: StringDesc? = null, subHeaderText: StringDesc? = null,
            text: StringDesc? = null, desc: StringDesc? = null, description: StringDesc? = null, body: StringDesc? = null, msg: StringDesc? = null,
            positiveButton: DynamicButton? = null, primaryButton: DynamicButton? = null, primaryBtn: DynamicButton? = null,
            acceptBtn: DynamicButton? = null, confirm: DynamicButton? = null, dismissButton: DynamicButton? = null,
            button1: DynamicButton? = null, secondaryButton: DynamicButton? = null, secondaryBtn: DynamicButton? = null,
            undo: DynamicButton? = null,
        ) : this(
            title ?: headerText ?: headLine ?: emptyStringDesc,
            message ?: subHeaderText ?: text ?: desc ?: description ?: body ?: msg ?: emptyStringDesc,
            button ?: positiveButton ?: primaryButton ?: primaryBtn ?: acceptBtn ?: confirm ?: dismissButton ?: button1
                ?: DynamicButton(CoreRes.strings.ok.desc()),
            negativeButton ?: secondaryButton ?: secondaryBtn ?: undo,
            persist ?: false,
        )

        // Maps the header to title and the sub header to message, with no negative button and
        // persist false.
        constructor(headerText: StringDesc, subHeaderText: StringDesc, positiveButton: DynamicButton = DynamicButton(CoreRes.strings.ok.desc())) :
            this(headerText, subHeaderText, positiveButton, null, false)
    }

    /**
     * The message is always empty. The changing text comes from the msg flow instead, so it can
     * update while the alert is shown. With the default empty button, the alert has nothing that
     * runs an action.
     */
    class Loading(override val title: StringDesc, val msg: StateFlow<StringDesc>, override val positiveButton: DynamicButton = DynamicButton.empty) : CustomAlert() {
        override val message: StringDesc = emptyStringDesc
    }

    //Review app alert
    class Review(override val title: StringDesc, override val message: StringDesc, val neverRate: () -> Unit) : CustomAlert() {
        /**
         * This button is not wrapped by posBtn or negBtn, so it closes the alert itself after
         * calling neverRate.
         */
        val neverButton: DynamicButton = DynamicButton(CoreRes.strings.rateNever.desc(), style = ButtonStyles.Text, action = {
            logger.debug { "SG never selected" }
            neverRate()
            close()
        })
        /**
         * Passes true to goToStore only when the configured region is UK. It also calls neverRate,
         * just as the never button does. The posBtn wrapper does the closing.
         */
        override val positiveButton: DynamicButton = DynamicButton(CoreRes.strings.rateRateIt.desc(), action = {
            goToStore(BaseAppConfig.region == Region.UK)
            neverRate()
        })
        /**
         * Has no action of its own. Through negBtn it only closes the alert, so choosing Not now
         * does not call neverRate.
         */
        override val negativeButton: DynamicButton = DynamicButton(CoreRes.strings.rateNotNow.desc(), style = ButtonStyles.Text)
    }

    class Bonus(tracker: PurchaseTracker, device: Device.Music, purchaseType: Purchase.Type, private val onClose : () -> Unit) : CustomAlert() {

        /**
         * Picks the item label by purchase type. Only NORMAL and PRIORITY take a plural: with
         * playsPurchased 2, NORMAL gives "Songs". Free-play, video and game types always stay
         * singular.
         */
        override val title: ResourceFormattedStringDesc =
            when(purchaseType) {
                Purchase.Type.NORMAL -> CoreRes.strings.play_added.format("Song".addIf(tracker.playsPurchased > 1) { "s" })
                Purchase.Type.PRIORITY -> CoreRes.strings.play_added.format("Priority Song".addIf(tracker.playsPurchased > 1) { "s" })
                Purchase.Type.FREE_PLAY -> CoreRes.strings.play_added.format("Song")
                Purchase.Type.VIDEO -> CoreRes.strings.play_added.format("Video")
                Purchase.Type.VIDEO_PRIORITY -> CoreRes.strings.play_added.format("Priority Video")
                Purchase.Type.VIDEO_FREE_PLAY -> CoreRes.strings.play_added.format("Video")
                Purchase.Type.AC_GAME -> CoreRes.strings.play_added.format("Game")
            }

        /**
         * Progress at the starting point, used only when current progress is higher. For example,
         * a start of 0.3 and a current value of 0.5 give 0.3. If the current value is not higher,
         * or the tracker is not a PurchaseTracker.Bonus, the result is 0.
         */
        val startProgress : Float = (tracker as? PurchaseTracker.Bonus)?.run {
            if(bonusProgressPercentage() > bonusProgressPercentage(startingProgress)) {
                bonusProgressPercentage(startingProgress)
            } else { 0f }
        } ?: 0f

        /**
         * The current bonus progress. A non-bonus tracker yields null, which orZero turns into 0.
         */
        val finalProgress : Float = (tracker as? PurchaseTracker.Bonus)?.bonusProgressPercentage().orZero()
        val bonusEarned : Int = (tracker as? PurchaseTracker.Bonus)?.run { bonusCreditsEarned }.orZero()

        /**
         * Converts current progress from pennies to credits and asks the device for the next bonus
         * level at that credit count. This is null for non-bonus trackers.
         */
        private val bonusLevel = (tracker as? PurchaseTracker.Bonus)?.run { device.getNextBonusLevel(device.convertPenniesToCredits(currentProgress)) }

        /**
         * Shows the bar only when the next level awards bonus credits and some paid credits were
         * spent. A bonus-only or free purchase hides it.
         */
        val showProgressBar = (bonusLevel?.bonusEarned.orZero() > 0) && (tracker.creditsSpent > 0)

        /**
         * An earned bonus takes priority. Otherwise the message shows the credits still needed.
         * Inside run, bonusEarned resolves to the level's own field, not this class's bonusEarned.
         * With no level, the message is empty.
         */
        val subMessage : StringDesc = if(bonusEarned > 0) {
            CoreRes.strings.bonus_earned.format(bonusEarned)
        } else {
            bonusLevel?.run { CoreRes.strings.credits_needed.format(creditsUntilBonus, bonusEarned) } ?: emptyStringDesc
        }

        /**
         * Chooses the text by which credits were spent: paid only, paid plus bonus, bonus only, or
         * neither, which falls back to the free play message. For example, creditsSpent 3 with
         * bonusCreditsSpent 0 formats credits_used_message with 3.
         */
        override val message: StringDesc =  if(tracker.creditsSpent > 0 && tracker.bonusCreditsSpent == 0) {
                CoreRes.strings.credits_used_message.format(tracker.creditsSpent)
            } else if(tracker.creditsSpent > 0 && tracker.bonusCreditsSpent > 0) {
                CoreRes.strings.credits_used_bonus_message.format(tracker.creditsSpent, tracker.bonusCreditsSpent)
            } else if(tracker.creditsSpent == 0 && tracker.bonusCreditsSpent > 0) {
                CoreRes.strings.bonus_used_message.format(tracker.bonusCreditsSpent)
            } else {
                CoreRes.strings.free_play_purchase_message.desc()
            }

        /**
         * Done calls onClose, and then the posBtn wrapper closes the alert.
         */
        override val positiveButton = DynamicButton(CoreRes.strings.done.desc(), action = { onClose() })
    }

    class SongConfirmation(val play: MusicPlay, amount: StringDesc, onConfirm: () -> Unit) : CustomAlert() {

        val disableConfirmation = MutableStateFlow(false)
        /**
         * Clicking flips the shared disableConfirmation flow, which the Confirm action reads when
         * pressed.
         */
        val toggle = DynamicToggle(CoreRes.strings.dont_ask.desc(), isChecked = disableConfirmation, onClick = { it.isChecked.value = !it.isChecked.value })

        override val title: ResourceStringDesc = CoreRes.strings.confirm_purchase.desc()
        override val message: ResourceFormattedStringDesc = CoreRes.strings.confirm_purchase_message.format(amount)

        /**
         * When the toggle is checked, song purchase confirmation is switched off through
         * AccountHandler before onConfirm runs. When it is unchecked, the setting is left
         * unchanged.
         */
        override val positiveButton: DynamicButton = DynamicButton(CoreRes.strings.confirm.desc(), action = { if(disableConfirmation.value) { AccountHandler.updateSongPurchaseConfirmation(false) }; onConfirm() })
        /**
         * Cancel has no action, so through negBtn it only closes the alert, and onConfirm never
         * runs.
         */
        override val negativeButton: DynamicButton = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
    }

    //Alert that asks the user to enter text
    class TextInput(val hideInput: Boolean, val hint: StringDesc, oldText: String? = null,
                    posText: StringDesc = CoreRes.strings.save.desc(),
                    override val title: StringDesc, override val message: StringDesc,
                    override val negativeButton: DynamicButton = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text),
                    posAction: (String) -> Unit
    ) : CustomAlert() {
        // The other names callers use: the field's hint, initial text and accept label, the
        // cancel button, and the action that gets the entered text (also as a trailing lambda).
        constructor(
            hideInput: Boolean? = null, biometricAlert: Boolean? = null, title: StringDesc? = null, message: StringDesc? = null,
            fieldTitle: String? = null, initialText: String? = null, fieldText: StringDesc? = null, textField: StringDesc? = null,
            titleStr: StringDesc? = null, futureTimeText: StringDesc? = null, buttonText: StringDesc? = null,
            confirmText: StringDesc? = null, placeholderStr: StringDesc? = null, titleDesc: StringDesc? = null,
            messageDesc: StringDesc? = null, acceptBtn: DynamicButton? = null, cancelButton: DynamicButton? = null,
            validator: ((String) -> Unit)? = null, onAcceptWithText: ((String) -> Unit)? = null,
            onInputConfirmed: ((String) -> Unit)? = null, posAction: ((String) -> Unit)? = null,
        ) : this(
            hideInput ?: biometricAlert ?: false,
            fieldText ?: textField ?: titleStr ?: futureTimeText ?: emptyStringDesc,
            initialText ?: fieldTitle,
            buttonText ?: confirmText ?: placeholderStr ?: CoreRes.strings.save.desc(),
            title ?: titleDesc ?: emptyStringDesc,
            message ?: messageDesc ?: emptyStringDesc,
            acceptBtn ?: cancelButton ?: DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text),
            validator ?: onAcceptWithText ?: onInputConfirmed ?: posAction ?: {},
        )

        /**
         * Starts from oldText, or empty when null. The UI writes edits here.
         */
        val text = MutableStateFlow(oldText ?: "")

        /**
         * Passes whatever text holds at the moment of the click, not the initial text.
         */
        override val positiveButton: DynamicButton = DynamicButton(posText, action = {posAction(text.value)})

    }

    class PlaylistName(playlist: Playlist?, play: MusicPlay? = null) : CustomAlert() {

        /**
         * Prefilled with the existing playlist title when editing, or empty when creating.
         */
        val name = MutableStateFlow(playlist?.title ?: "")

        /**
         * A null playlist means a new playlist is being created, which picks the create title.
         * Otherwise the edit title is used.
         */
        override val title: ResourceStringDesc = (if (playlist == null) CoreRes.strings.create_playlist else CoreRes.strings.edit_playlist_name).desc()
        override val message: RawStringDesc = emptyStringDesc

        /**
         * Renames the existing playlist by its id, or creates a new one with the entered name and
         * the optional play. The name is read when Save is pressed.
         */
        override val positiveButton: DynamicButton = DynamicButton(CoreRes.strings.save.desc(), action = {
            if(playlist != null) {
                MusicHandler.updatePlaylistName(playlist.id, name.value)
            } else {
                MusicHandler.createPlaylist(name.value, play)
            }
        })
        override val negativeButton: DynamicButton = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)

    }

    //All the tutorials share the same dialog base
    @Serializable
    enum class TutorialType {
        Music,
        Trivia,
        Arcade,
        Tournament,
        Onboarding
    }

    class TutorialAlert(val tutorialType: TutorialType, hasNext : Boolean = false, private val onClick: () -> Unit) : CustomAlert() {
        // hasMoreAlert and nextAlert are the other names callers use for hasNext and onClick.
        constructor(tutorialType: TutorialType, hasMoreAlert: Boolean?, nextAlert: () -> Unit) : this(tutorialType, hasMoreAlert == true, nextAlert)

        /**
         * Next is shown when another tutorial follows, otherwise OK. Only Music, Trivia and Arcade
         * use this label. Tournament always shows OK, and Onboarding shows lets_go.
         */
        private val buttonTitle = if (hasNext) CoreRes.strings.next.desc() else CoreRes.strings.ok.desc()

        /**
         * Trivia and Arcade insert the configured names into their titles. Onboarding has an empty
         * title.
         */
        override val title: StringDesc = when (tutorialType) {
            TutorialType.Music -> CoreRes.strings.tutorial_music_title.desc()
            TutorialType.Trivia -> CoreRes.strings.tutorial_trivia_title.format(AppConfig.triviaName)
            TutorialType.Arcade -> CoreRes.strings.tutorial_arcade_title.format(AppConfig.appName)
            TutorialType.Tournament -> CoreRes.strings.tutorial_tournament_title.desc()
            TutorialType.Onboarding -> emptyStringDesc
        }

        override val message: StringDesc = when(tutorialType) {
            TutorialType.Music -> CoreRes.strings.tutorial_music_description.desc()
            TutorialType.Trivia -> CoreRes.strings.tutorial_trivia_description.format(AppConfig.triviaName)
            TutorialType.Arcade -> CoreRes.strings.tutorial_arcade_description.format(AppConfig.appName)
            TutorialType.Tournament -> CoreRes.strings.tutorial_tournament_description.desc()
            // Onboarding chooses between two descriptions depending on whether arcade is enabled
            // in AppConfig. Both are formatted with the app and trivia names.
            TutorialType.Onboarding -> if (AppConfig.arcadeEnabled) CoreRes.strings.tutorial_onboarding_description.format(AppConfig.appName, AppConfig.triviaName) else CoreRes.strings.tutorial_onboarding_no_arcade_description.format(AppConfig.appName, AppConfig.triviaName)
        }

        /**
         * Every branch calls onClick, and posBtn then closes the alert after it.
         */
        override val positiveButton: DynamicButton = when(tutorialType) {
            TutorialType.Music -> DynamicButton(buttonTitle, action = { onClick() })
            TutorialType.Trivia -> DynamicButton(buttonTitle, action = { onClick() })
            TutorialType.Arcade -> DynamicButton(buttonTitle, action = { onClick() })
            TutorialType.Tournament -> DynamicButton(CoreRes.strings.ok.desc(), action = { onClick() })
            TutorialType.Onboarding -> DynamicButton(CoreRes.strings.lets_go.desc(), action = { onClick() })
        }
    }

    class PlaylistAlert(val play : MusicPlay, val playlist : StateFlow<List<Playlist>>, onClickPlaylist: (Playlist) -> Unit) : CustomAlert() {

        override val title: ResourceStringDesc = CoreRes.strings.select_a_playlist.desc()
        override val message: RawStringDesc = emptyStringDesc

        /**
         * The single button is Cancel with no action, so it only closes the alert.
         */
        override val positiveButton: DynamicButton = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)

        /**
         * Closes the alert first, then hands the chosen playlist on. Inside the lambda the name
         * refers to the constructor parameter, so the call does not recurse into this property.
         */
        val onClickPlaylist : (Playlist) -> Unit = {pl ->
            close()
            onClickPlaylist(pl)
        }
    }
}
