/*
 * Renders the promo-code redemption screen from an AccountScreen.RedeemPromo state object, picking
 * one of two layouts by whether the screen has a location name. Without one, a prompt and the
 * screen's button sit centered between two weighted spacers. With one, a text field bound both
 * ways to the screen's promoCode state, the same button and notes about the venue are shown. The
 * button's action can be fired by the button or by the keyboard's Done key, and a tappable phrase
 * calls the screen's changeVenueAction.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.amismartbar.util.ui.amiSearchBarColors
import com.bradanix.core_kmm.barlink.viewmodel.AccountScreen
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun RedeemPromoScreen(screen: AccountScreen.RedeemPromo) {

    // Captured here so the Done handler below can drop focus from the text field after submitting.
    val focusManager = LocalFocusManager.current
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        // A null location and a location with a null name both lead to the prompt layout.
        val pLocation = screen.location?.name
        if(pLocation==null) {
            // Together with the spacer after the button, each weight of 1f takes half the leftover
            // height, so the prompt and button end up vertically centered.
            Spacer(modifier = Modifier.weight(1f))
            Text(text = getStringRes(R.string.to_redeem_a_promo_code),
                modifier = Modifier.padding(bottom = 48.dp),
                style = TextStyle(fontSize = getXsp(20), fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            )
            ComposeButton(button = screen.btn)
            Spacer(modifier = Modifier.weight(1f))

        } else {

            Text(text = getStringRes(R.string.promo_code), style = TextStyle(fontSize = getXsp(20)))
            // The field shows whatever the promoCode state holds, and each keystroke writes back
            // into it, so the state is the one source of the entered text.
            val promo by screen.promoCode.collectAsState()
            TextField(
                value = promo,
                onValueChange = { string ->
                    screen.promoCode.value =string
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 24.dp),
                textStyle = TextStyle(fontSize = getXsp(16)),
                placeholder = { Text(text = getStringRes(R.string.promo_code)) },
                shape = RoundedCornerShape(16.dp),
                colors = amiSearchBarColors,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    screen.btn.action.invoke()
                    focusManager.clearFocus()
                })
            )
            ComposeButton(button = screen.btn)
            // The location name is substituted into the code_redeemed_at string resource.
            val redeemedAtText = format(R.string.code_redeemed_at, pLocation)
            Text(
                text =redeemedAtText,
                modifier = Modifier.padding(top = 48.dp, bottom = 24.dp),
                style = TextStyle(fontSize = getXsp(14), fontWeight = FontWeight.Light, textAlign = TextAlign.Center)
            )

            Text(
                text = getStringRes(R.string.code_one_time_use),
                style = TextStyle(fontSize = getXsp(14), fontWeight = FontWeight.Light, textAlign = TextAlign.Center),
                modifier = Modifier.padding(bottom = 24.dp)
            )

            val annotatedText = buildAnnotatedString {
                withStyle(SpanStyle(color = Color.White, fontSize = getXsp(14), fontWeight = FontWeight.Light)) {
                    append(getStringRes(R.string.promo_different_venue_1))
                }
                // Tag and value are both the promo_different_venue_2 text, and the annotation
                // covers only what is appended before pop(), so the padding spaces around the link
                // text are tappable too.
                pushStringAnnotation(getStringRes(R.string.promo_different_venue_2), getStringRes(R.string.promo_different_venue_2))
                withStyle(SpanStyle(color= amiBlue, fontWeight = FontWeight.Bold )) {
                    append(" " +getStringRes(R.string.promo_different_venue_2) +" ")
                }
                pop()
                withStyle(SpanStyle(color= Color.White, fontSize = getXsp(14), fontWeight = FontWeight.Light)) {
                    append(getStringRes(R.string.promo_different_venue_3))
                }
            }

            // A tap looks up annotations at the tapped character offset; only offsets inside the
            // annotated span return one, so taps on the surrounding white text do nothing. The
            // annotation's content is not used, only its presence.
            ClickableText(
                text = annotatedText,
                onClick = { offset ->
                    annotatedText.getStringAnnotations(offset, offset).firstOrNull()?.let { _ ->
                        screen.changeVenueAction()
                    }
                },
                style = TextStyle(textAlign = TextAlign.Center)
            )

        }


    }
}
