/*
 * Sends each URL the WebView is about to load to handleWebViewRedirect with the held context, and
 * returns its result; per the WebViewClient contract, true stops the WebView loading it.
 */
package com.bradanix.amismartbar.util.ui

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class MyWebViewClient(private val context: Context) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return handleWebViewRedirect(url, context)
    }

    // Older path that only receives the URL string; routed through the same redirect handling.
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let {
            return handleWebViewRedirect(it, context)
        }
        // A null URL returns false, so the WebView loads it itself.
        return false
    }
}
