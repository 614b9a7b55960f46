/*
 * Hosts the app's Compose UI and sends every incoming link, notification, deep link and in-app
 * message click to CoreNavigator. The navigator's screen state picks the base screen, and an
 * optional dynamic module is drawn over it in the same Box. onCreate starts coroutines for the
 * biometric check and deep-link collection, sets up the device and module handlers, and then sets
 * the content. The later lifecycle callbacks pass show, background and back events to the
 * navigator. The click-listener field is shared by onResume and onDestroy, so at most one listener
 * stays registered.
 */
package com.bradanix.amismartbar

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.adaptive.currentWindowSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.TextStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.bradanix.amismartbar.account.AccountApp
import com.bradanix.amismartbar.checked_in.CheckedInApp
import com.bradanix.amismartbar.location_search.LocationSearchApp
import com.bradanix.amismartbar.login.LoginApp
import com.bradanix.amismartbar.onboarding.OnboardingApp
import com.bradanix.amismartbar.util.biometric.BiometricPromptUtils
import com.bradanix.amismartbar.util.data.DropInHandler
import com.bradanix.core_kmm.barlink.data.BaseNotification
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.ui.UiTheme
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ModuleHandler
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.FundsHandler
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler
import com.bradanix.core_kmm.shared.ui.setFontScaler
import com.bradanix.core_kmm.shared.util.DeepLinkHandler
import com.bradanix.core_kmm.shared.util.DeviceManager
import com.bradanix.core_kmm.shared.util.PermissionHandlerActivity
import com.bradanix.core_kmm.shared.util.parseUrlParams
import com.bradanix.core_kmm.barlink.util.DynamicModuleScreen
import com.bradanix.core_kmm.barlink.util.ModuleScreen
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainActivity : PermissionHandlerActivity() {

    /**
     * A getter that returns the CoreNavigator object on each access, so nav and the direct
     * CoreNavigator references below refer to the same navigator.
     */
    internal val nav get() = CoreNavigator
    val linkHandler = DeepLinkHandler
    /**
     * Holds the listener added in onResume so it can be removed before a new one is added and
     * again in onDestroy; it is null when none is registered.
     */
    private var inAppMessagingClickListener: FirebaseInAppMessagingClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Launched in lifecycleScope, so the biometric check is cancelled if the activity is
        // destroyed before it finishes.
        lifecycleScope.launch {
            BackendManager.hasBiometrics = BiometricPromptUtils.hasBio(this@MainActivity)
        }
        linkHandler.checkStoreLink()
        lifecycleScope.launch {
            // Null emissions are skipped. For each URL, the value that comes last in the parsed
            // parameter map's iteration order is the one handed to the navigator.
            linkHandler.deepLinkUrl.filterNotNull().collect {
                val params = parseUrlParams(it)
                nav.handleLink(params.values.last())
                // Clear the handled link
                linkHandler.clearLinkMap()
            }
        }
        super.onCreate(savedInstanceState)
        // Edge-to-edge is set here before any content and set again in the SideEffect after each
        // composition.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Handles the intent that launched the activity; intents that arrive later come through
        // onNewIntent.
        intent?.let { handleLink(it) }
        DeviceManager.initialize(this)
        // FundsHandler and AccountHandler both receive this single DropInHandler instance.
        val dropInHandler = DropInHandler(this)
        FundsHandler.initialize(dropInHandler)
        AccountHandler.initialize(dropInHandler)
        observeHandler(CheckedInHandler)
        observeHandler(LocationSearchHandler)

        setContent {
            SideEffect {
                window?.statusBarColor = Color.TRANSPARENT
                window?.navigationBarColor = Color.TRANSPARENT
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
            // The returned size is not used.
            currentWindowSize()
            setFontScaler(1.15)
            MaterialTheme(colorScheme = UiTheme.darkColorScheme) {
                CompositionLocalProvider(
                    LocalTextStyle provides TextStyle.Default
                ) {
                    // Both flows are collected as state, so a change to either recomposes this
                    // block. The module is drawn after the base screen in the same Box, so it sits
                    // on top of it.
                    val showModule = CoreNavigator.goToDynamicModule.collectAsState().value
                    Box(contentAlignment = Alignment.TopStart) {
                        when (nav.screen.collectAsState().value) {
                            is ModuleScreen.LocationSearch -> LocationSearchApp()
                            is ModuleScreen.CheckedIn -> CheckedInApp()
                        }
                        when (showModule) {
                            is DynamicModuleScreen.Account -> AccountApp()
                            is DynamicModuleScreen.Login -> LoginApp()
                            is DynamicModuleScreen.Onboarding -> OnboardingApp()
                            // With no dynamic module, only the base screen is shown.
                            null -> {}
                        }
                    }

                }
            }
        }
    }

    /**
     * Back presses go only to the navigator; super is not called, so the default back behaviour
     * does not run here.
     */
    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()", "amismartbar.libraries.ui_components.activities.BaseActivity"))
    override fun onBackPressed() {
        nav.onBackClick()
    }

    override fun onResume() {
        super.onResume()
        nav.onShow()
        // A new listener is built on every resume, and the previous one is removed first so
        // repeated resumes do not stack listeners.
        val listener = FirebaseInAppMessagingClickListener { _, action ->
            // Handle the click on the UI thread
            this@MainActivity.runOnUiThread {
                if (!action.actionUrl.isNullOrEmpty()) {
                    // In-app navigation is tried first. If handleLink returns false, the URL is
                    // opened with an ACTION_VIEW intent instead.
                    val opened = CoreNavigator.handleLink(action.actionUrl ?: "")
                    if (!opened) {
                        startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(action.actionUrl))
                        )
                    }
                }
            }
        }
        inAppMessagingClickListener?.let {
            FirebaseInAppMessaging.getInstance().removeClickListener(it)
        }
        FirebaseInAppMessaging.getInstance().addClickListener(listener)
        inAppMessagingClickListener = listener
    }

    override fun onStop() {
        super.onStop()
        // The navigator is told about backgrounding in onStop, when the activity is no longer
        // visible, not in onPause.
        nav.onBackgrounded()
    }

    override fun onDestroy() {
        super.onDestroy()
        inAppMessagingClickListener?.let {
            FirebaseInAppMessaging.getInstance().removeClickListener(it)
        }
        inAppMessagingClickListener = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLink(intent)
    }

    /**
     * The checks run in this order: notification payload, then the "action" extra, then the parsed
     * data URI, then the raw data string. The extras are wrapped as a RemoteMessage, and if the
     * navigator accepts the resulting notification, nothing else is tried.
     */
    private fun handleLink(intent: Intent) {
        val extras = intent.extras ?: Bundle.EMPTY
        if (CoreNavigator.handleNotification(BaseNotification(RemoteMessage(extras).data))) return
        val action = intent.getStringExtra("action")
        if (action == null) {
            val link = linkHandler.parseParams(intent.data?.toString())
            if (link != null){
                nav.handleLink(link)
            } else {
                // If linkHandler cannot parse the data, the raw URI string is passed on, or an
                // empty string when the intent has no data.
                nav.handleLink(intent.data?.toString() ?: "")
            }
        } else {
            nav.handleLink(action)
        }
    }

    /**
     * Each handler's finished emissions close the activity. Its toast emissions show a short Toast
     * whose title is resolved against the base context. Both collections stop when lifecycleScope
     * is cancelled.
     */
    private fun observeHandler(handler: ModuleHandler<*, *>) {
        handler.finished.onEach {
            finish()
        }.launchIn(lifecycleScope)
        handler.toast.onEach {
            Toast.makeText(this, it.title.toString(baseContext), Toast.LENGTH_SHORT).show()
        }.launchIn(lifecycleScope)
    }
}
