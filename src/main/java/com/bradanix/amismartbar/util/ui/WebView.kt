/*
 * Shows a web page inside Compose and sends some link schemes out to other apps. The WebView
 * composable creates an Android WebView with JavaScript enabled, gives it a MyWebViewClient built
 * from the same Context, and loads the url. handleWebViewRedirect checks a url and starts a dial,
 * intent or email activity for tel:, intent: and mailto: links. Its Boolean result tells the
 * caller whether the url was taken over (true) or should be left to the WebView (false).
 */
package com.bradanix.amismartbar.util.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebView

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.shared.util.deviceInfo

import org.lighthousegames.logging.Log

/**
 * The factory builds the view once. The update block runs on recomposition, so a changed url is
 * loaded into the same WebView rather than a new one.
 */
@Composable
fun WebView(url: String) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.javaScriptEnabled = true
                this.clipToOutline = true
                webViewClient = MyWebViewClient(context)
                loadUrl(url)
            }
        },
        update = { webView ->
            webView.loadUrl(url)
        }
    )
}

/**
 * Any other scheme falls through the when and returns false. So does an intent: url that throws
 * while being parsed or launched. The lint suppression covers resolveActivity, which queries other
 * apps' activities.
 */
@SuppressLint("QueryPermissionsNeeded")
fun handleWebViewRedirect(url: String, context: Context): Boolean {
    Log.d("WebViewRedirect", url)
    // This is read once up front and may be null when no one is logged in. Only the mailto branch
    // uses it, to add the player id and username.
    val user = LoginHandler.user.value
    when {
        // Handle phone links
        url.startsWith("tel:") -> {
            val callIntent = Intent(Intent.ACTION_DIAL, url.toUri())
            context.startActivity(callIntent)
            return true
        }
        // Handle intent: URLs
        url.startsWith("intent:") -> {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing the component and selector parsed from the url means the activity is
                // chosen by action, data and categories alone, not by a class the url names.
                intent.component = null
                intent.selector = null

                // Check if the app can handle the intent
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                } else {
                    // Fallback: extract fallback URL (browser_fallback_url)
                    val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                    if (fallbackUrl != null) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, fallbackUrl.toUri()))
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Handle email links
        url.startsWith("mailto:") -> {
             val emailBody = (
                     context.getString(R.string.help_string) + "\n\n\n\n\n\n" +
                             context.getString(R.string.platform, "Android") + "\n" +
                             context.getString(R.string.phone_version, Build.VERSION.RELEASE) + "\n" +
                             context.getString(R.string.app_version, deviceInfo.mobileAppVersion) + "\n" +
                             context.getString(R.string.model, Build.MODEL) + "\n" +
                             if(user != null)
                             {
                                 context.getString(
                                     R.string.player_id,
                                     user.playerId
                                 ) + "\n" + context.getString(
                                     R.string.username,
                                     user.username
                                 )
                             }
                             else ""
                     )
             val intent = Intent(Intent.ACTION_SENDTO)
             // The body is URL-encoded. It is joined with & when the mailto url already has a
             // query (mailto:x?subject=Hi becomes mailto:x?subject=Hi&body=...) and with ?
             // otherwise.
             intent.data = (url + (if ("?" in url) "&" else "?") + "body=" + Uri.encode(emailBody)).toUri()
             try {
                 context.startActivity(intent)
             } catch (e: ActivityNotFoundException) {
                 e.printStackTrace()
             }
             return true
        }
    }
    return false
}

// Helper function to check if an app is installed
private fun isPackageInstalled(context: Context, packageName: String): Boolean {
    // Returns true only when the package manager returns info for packageName. Any exception, such
    // as the package not being found, gives false.
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: Exception) {
        false
    }
}
