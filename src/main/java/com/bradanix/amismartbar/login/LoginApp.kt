/*
 * Renders the login flow as one composable driven by the screen state held in LoginHandler. Each
 * time the collected screen changes, a side effect may recolor the window's navigation bar. The
 * body then draws a top bar from the navBar flow, picks a screen composable or a WebView for the
 * current LoginScreen case, and ends with the handler's bottom sheet. All three flows are read
 * with collectAsState, so any new value triggers recomposition.
 */
package com.bradanix.amismartbar.login

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.login.compose.LoginConfirmEmailScreen
import com.bradanix.amismartbar.login.compose.LoginCreateScreen
import com.bradanix.amismartbar.login.compose.LoginRequiredScreen
import com.bradanix.amismartbar.util.bottomsheets.ShowBottomSheet
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.AppWrapper
import com.bradanix.amismartbar.util.ui.TopBarV5
import com.bradanix.amismartbar.util.ui.WebView
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginScreen
import com.bradanix.core_kmm.shared.ui.getDrawableRes

@Composable
fun LoginApp() {
    // LoginHandler is referenced as a single object rather than constructed, so every call to
    // LoginApp reads and shows the same shared state.
    val loginHandler = LoginHandler
    val loginScreen = loginHandler.screen.collectAsState().value
    val context = LocalContext.current
    val activity = context.getActivity()
    // The activity can be null, and then window is null too; the safe call in the effect then
    // skips the color change without failing.
    val window = activity?.window
    // Keyed on loginScreen, the effect restarts only when the screen value changes, not on every
    // recomposition. The web view cases do nothing, so they keep whatever color the previous
    // screen set.
    LaunchedEffect(loginScreen) {
        // Nearly transparent navigation bar on every screen except the web views
        when (loginScreen) {
            is LoginScreen.HelpScreen, is LoginScreen.TermsScreen, is LoginScreen.PrivacyScreen -> {}
            else -> {
                window?.navigationBarColor = Color.parseColor("#01FFFFFF")
            }
        }
    }
    AppWrapper(loginHandler) {
        Scaffold {
            Column(
                Modifier
                    .fillMaxSize()
                    .paint(
                        painter = getDrawableRes(R.drawable.bg_choose_venue),
                        contentScale = ContentScale.Crop
                    )
                    .systemBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val title = loginHandler.navBar.collectAsState().value
                TopBarV5(title)
                // Binding the screen to v lets each branch use the fields of its smart-cast case,
                // such as url or data.
                when (val v = loginScreen) {
                    is LoginScreen.EmailConfirmScreen -> LoginConfirmEmailScreen(v)
                    is LoginScreen.LoginCreateScreen -> LoginCreateScreen(v)
                    is LoginScreen.Required -> LoginRequiredScreen(v.data)
                    is LoginScreen.HelpScreen -> WebView(url = v.url)
                    is LoginScreen.TermsScreen -> WebView(url = v.url)
                    is LoginScreen.PrivacyScreen -> WebView(url = v.url)
                }
                // Collected inside the column, so a new sheet value recomposes this part without
                // restarting the navigation bar effect.
                val showBottomSheet = loginHandler.showBottomSheet.collectAsState().value
                ShowBottomSheet(sheet = showBottomSheet)
            }
        }
    }
}
