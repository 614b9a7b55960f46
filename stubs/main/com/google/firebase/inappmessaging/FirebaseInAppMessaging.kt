// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging-display), which
// no registry here serves. Only what MainActivity calls: the instance and its click listeners. No
// campaigns are fetched, so no message is shown and no listener is ever called.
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

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
