/*
 * Renders the email-confirmation step of the login flow. It shows a centered title and message
 * from screen.data, then an email field bound both ways to screen.email, then a button pinned to
 * the bottom. Typing writes into screen.email, and the field reads the value back through
 * collectAsState, so the flow is the only holder of the text. The keyboard Done key and the bottom
 * button both run the action of the first entry in screen.data.buttons. Separately, a
 * LaunchedEffect watches LoginHandler.completed and calls LoginHandler.onExit whenever it emits.
 */
package com.bradanix.amismartbar.login.compose

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getStringRes
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.amiTextFieldColors
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginScreen
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

import kotlinx.coroutines.flow.collectLatest

@Composable
fun LoginConfirmEmailScreen(screen: LoginScreen.EmailConfirmScreen) {
    // Read here during composition because the onDone lambda runs later, outside composition,
    // where LocalFocusManager.current cannot be read.
    val focusManager = LocalFocusManager.current

    // Leave the login flow as soon as the handler reports completion
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once when the screen enters composition and is
        // cancelled when it leaves; every emission calls onExit, not only the first.
        LoginHandler.completed.collectLatest {
            LoginHandler.onExit()
        }
    }

    // Children stack from the top, and the weighted Spacer below takes whatever height is left
    // over.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = screen.data.title.getLocal(),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 24.dp),
            color = Color.White,
            fontSize = 28.getXsp(),
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.36.getXsp(),
            textAlign = TextAlign.Center,
        )

        androidx.compose.material3.Text(
            text = screen.data.message.getLocal(),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 8.dp, bottom = 26.dp),
            style = TextStyle(fontSize = 16.getXsp(), lineHeight = 24.getXsp(), letterSpacing = 0.3.getXsp(), textAlign = TextAlign.Center),
        )

        // Recomposes the field whenever screen.email changes, whether the change comes from typing
        // or from code elsewhere.
        val email by screen.email.collectAsState()

        TextField(
            value = email,
            onValueChange = { screen.email.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(vertical = 12.dp)
                .border(
                    width = 2.dp,
                    color = Color.Black.copy(alpha = .3f),
                    shape = RoundedCornerShape(16.dp)
                )
                .height(56.dp),
            textStyle = androidx.compose.ui.text.TextStyle(
                fontSize = 16.getXsp(),
                fontWeight = FontWeight.Bold,
            ),
            label = {
                Text(
                    text = getStringRes(R.string.email),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            },
            isError = false,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    screen.data.buttons.first().action()
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            colors = amiTextFieldColors,
        )

        // A weight of 1f gives this spacer all the Column height left after the fixed-size
        // children, which pushes the button to the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        ComposeButton(
            screen.data.buttons.first(),
            modifier = Modifier
                .padding(horizontal = 16.dp),
        )
    }
}
