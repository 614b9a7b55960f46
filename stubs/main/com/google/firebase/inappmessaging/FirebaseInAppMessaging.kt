// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging-display), which
// no registry here serves. Only what MainActivity calls: the instance and its click listeners. No
// campaigns are fetched, so no message is shown; listeners hear a click only from a test's own
// clickMessage call (standing for a user tapping a message's button).
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

fun interface FirebaseInAppMessagingClickListener {
    fun messageClicked(inAppMessage: InAppMessage, action: Action)
}

class FirebaseInAppMessaging private constructor() {
    private val clickListeners = mutableSetOf<FirebaseInAppMessagingClickListener>()

    fun addClickListener(listener: FirebaseInAppMessagingClickListener) {
        clickListeners += listener
    }

    fun removeClickListener(listener: FirebaseInAppMessagingClickListener) {
        clickListeners -= listener
    }

    fun clickMessage(action: Action) = clickListeners.toList().forEach { it.messageClicked(InAppMessage(), action) }

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
