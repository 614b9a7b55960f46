/*
 * Shows a centered paragraph in which chosen substrings act as clickable links. The whole text is
 * appended once under a default span style. Each Link's stringResource is then located with
 * indexOf and covered by a Clickable annotation that carries the link's own style and calls its
 * action when tapped.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun ClickableLinkText(fullText: String, defaultSpanStyle: SpanStyle, links: List<Link>) {
    // Ranges are measured in fullText, so the default style spans everything and link styles layer
    // on top; for example, "Read terms" with the link "terms" gives start 5 and end 10.
    val annotatedText =
        AnnotatedString.Builder().apply {
            withStyle(defaultSpanStyle) {
                append(fullText)
            }

            // Each link.stringResource must occur in fullText, and only its first occurrence
            // becomes clickable.
            // The listener is remembered per link, so it is rebuilt only when that link changes.
            links.forEach { link ->
                addLink(
                    LinkAnnotation.Clickable(
                        tag = link.stringResource,
                        styles = TextLinkStyles(link.spanStyle),
                        linkInteractionListener = remember(link) { LinkInteractionListener { link.action() } }
                    ),
                    start = fullText.indexOf(link.stringResource),
                    end = fullText.indexOf(link.stringResource) + link.stringResource.length
                )
            }
        }.toAnnotatedString()

    // The annotated string goes straight to Text, which renders the link styles and dispatches
    // taps to each link's listener.
    Text(
        modifier = Modifier.padding(horizontal = 16.dp),
        text = annotatedText,
        textAlign = TextAlign.Center,
    )
}
