/*
 * Lets the user edit the email address and username of the current account, and sends both to the
 * handler. The two text fields are filled once from handler.user and then keep their own local
 * state. Save is enabled only while either field differs from the stored value. Save passes the
 * raw field text to handler.checkUserNameEmail, and Back calls handler.onBackClick. A private
 * helper gives both inputs the same single-line, rounded styling.
 */
package com.bradanix.amismartbar.account.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.amismartbar.util.ui.amiSearchBarColors
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp

@Composable
fun AccountUsernameScreen(
    handler: AccountHandler
) {
    val focusManager = LocalFocusManager.current
    // Reading the flow as state recomposes the screen on every user update, but that only affects
    // the Save check below, not the field contents.
    val user = handler.user.collectAsState().value
    // remember has no key, so the stored email is copied in only on first composition; later user
    // emissions never overwrite what was typed, and a null user starts the field empty.
    val emailValue = remember { mutableStateOf(user?.email ?: "") }
    val usernameValue = remember { mutableStateOf(user?.username ?: "") }
    // getActivity can yield null, in which case the window is null and the bar colour step below
    // does nothing.
    val activity = LocalContext.current.getActivity()
    val window = activity?.window

    // Keyed on Unit, this runs once per entry into composition, tinting the system navigation bar
    // to match the 0.05f white background of the bottom button row.
    LaunchedEffect(Unit) {
        window?.navigationBarColor = android.graphics.Color.parseColor("#0DFFFFFF") // 5% Opacity Alpha
    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = getStringRes(R.string.labelEmailAddress),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 4.dp),
            style = TextStyle(fontSize = 20.xsp)
        )

        UsernameField(
            placeholder = getStringRes(R.string.labelEmailAddress),
            value = emailValue.value,
            onValueChange = { emailValue.value = it },
            imeAction = ImeAction.Next
        )

        Text(
            text = getStringRes(R.string.username),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 4.dp),
            style = TextStyle(fontSize = 20.xsp)
        )

        UsernameField(
            placeholder = getStringRes(R.string.username),
            value = usernameValue.value,
            onValueChange = { usernameValue.value = it },
            imeAction = ImeAction.Done,
            onDone = { focusManager.clearFocus() }
        )

        // Taking all leftover height pushes the button row to the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.05f))
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .fillMaxWidth()
        ) {
            Button(
                onClick = { handler.onBackClick() },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White.copy(alpha = 0.12f)
                )
            ) {
                Text(getStringRes(R.string.btnBack))
            }

            // Compares against the latest collected user, e.g. stored "ann" and typed "anna"
            // enables Save, and retyping "ann" disables it again; with a null user, "" != null
            // holds, so Save starts enabled.
            val isCanChangeCredentials =
                emailValue.value != user?.email || usernameValue.value != user?.username
            // Field text is passed unchanged, without trimming or validation here.
            Button(
                onClick = { handler.checkUserNameEmail(emailValue.value, usernameValue.value) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(4.dp),
                enabled = isCanChangeCredentials,
                colors = ButtonDefaults.buttonColors(
                    containerColor = amiBlue,
                    disabledContentColor = Color.White.copy(alpha = 0.12f)
                )
            ) {
                Text(getStringRes(R.string.btnSave))
            }
        }
    }

}

/**
 * Shared text input for both fields; the caller owns the value and receives every edit through
 * onValueChange.
 */
@Composable
private fun UsernameField(
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    imeAction: ImeAction,
    onDone: () -> Unit = {}
) {
    val shape = RoundedCornerShape(16.dp)
    val colors = amiSearchBarColors
    val textStyle = TextStyle(fontSize = 16.xsp)
    val keyboardOptions = KeyboardOptions(imeAction = imeAction)
    // Only Done is overridden; for the Next action no callback is set, so Compose runs its default
    // and moves focus to the following field.
    val keyboardActions = KeyboardActions(onDone = { onDone() })

    // singleLine keeps Enter from inserting a newline, so the IME action key is what advances to
    // the next field or finishes editing.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        textStyle = textStyle,
        placeholder = {
            Text(
                text = placeholder,
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 14.xsp
                )
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        shape = shape,
        colors = colors
    )
}
