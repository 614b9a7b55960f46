/*
 * Renders a password-change form with two masked text fields, one for the current password and one
 * for the new one, above a bottom row of cancel and confirm buttons. The screen holds both field
 * values and their show/hide flags in remembered Compose state. It passes them to the
 * AccountHandler only when the user submits, either with the confirm button or with the Done key
 * of the second field. The private PasswordField composable draws each field and gets its text,
 * visibility flag and callbacks from the caller, so it keeps no state of its own.
 */
package com.bradanix.amismartbar.account.compose

import android.graphics.Color as AndroidColor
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.amismartbar.util.ui.amiSearchBarColors
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.xsp

/**
 * All behaviour comes from handler: the screen does not check the entered passwords, so empty or
 * identical values are passed on unchanged.
 */
@Composable
fun AccountPasswordScreen(
    handler: AccountHandler
) {
    // Used only by the Done action of the new-password field, to close the keyboard before
    // submitting.
    val focusManager = LocalFocusManager.current

    // Each field keeps its text and its visibility flag in separate remembered state. The flags
    // start false, so both fields open masked. The values survive recomposition but are reset if
    // the screen leaves composition.
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }

    val newPassword = remember { mutableStateOf("") }
    val newPasswordVisible = remember { mutableStateOf(false) }

    // getActivity can yield null, so window is nullable and the colour change below is skipped in
    // that case.
    val context = LocalContext.current
    val window = context.getActivity()?.window
    // Keyed on Unit, so the effect runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        window?.setNavigationBarColor(AndroidColor.parseColor("#0DFFFFFF"))
    }

    Column {
        Text(
            getStringRes(R.string.currentPassword),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 4.dp),
            style = TextStyle(
                fontSize = 20.xsp,
            )
        )

        // The current-password field uses ImeAction.Next and passes no onClicked, so its keyboard
        // action key never submits.
        PasswordField(
            placeholder = getStringRes(R.string.password),
            password = password.value,
            onValueChange = { password.value = it },
            passwordVisible = passwordVisible.value,
            onPasswordVisibleChanged = { passwordVisible.value = !passwordVisible.value},
            imeAction = ImeAction.Next
        )

        Text(
            getStringRes(R.string.newPassword),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 4.dp),
            style = TextStyle(
                fontSize = 20.xsp,
            )
        )

        // Only this field passes a trailing lambda, which becomes PasswordField's onClicked and
        // runs when the keyboard's Done key is pressed.
        PasswordField(
            placeholder = getStringRes(R.string.newPassword),
            password = newPassword.value,
            onValueChange = { newPassword.value = it },
            passwordVisible = newPasswordVisible.value,
            onPasswordVisibleChanged = { newPasswordVisible.value = !newPasswordVisible.value},
            imeAction = ImeAction.Done,
        ) {
            // Focus is cleared first so the keyboard is dismissed before the update starts. The
            // confirm button below calls the same update without clearing focus.
            focusManager.clearFocus()
            handler.updateUserPassword(current = password.value, new = newPassword.value)
        }

        // A weight of 1 makes the spacer take all the height the Column has left after the fields,
        // which pushes the button row to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier
                .background(Color.White.copy(alpha = 0.05f))
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1, so after the 12 dp gap each takes half of the remaining
            // row width.
            Button(
                onClick = { handler.onBackClick() },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White.copy(alpha = 0.12f),
                )
            ) {
                Text(
                    getStringRes(R.string.cancel),
                    style = TextStyle(
                        fontSize = 14.xsp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }

            // Sends the same current/new pair as the Done key. The values are read from state at
            // click time, so it submits whatever the fields hold at that moment.
            Button(
                onClick = {
                    handler.updateUserPassword(
                        current = password.value,
                        new = newPassword.value
                    )
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = amiBlue,
                )
            ) {
                Text(
                    getStringRes(R.string.confirm),
                    style = TextStyle(
                        fontSize = 14.xsp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
        }
    }
}

/**
 * Stateless field: the caller owns the text and the visibility flag and changes them through
 * onValueChange and onPasswordVisibleChanged. onClicked defaults to a no-op.
 */
@Composable
private fun PasswordField(
    placeholder: String,
    password: String,
    onValueChange: (String) -> Unit,
    passwordVisible: Boolean,
    onPasswordVisibleChanged: () -> Unit,
    imeAction: ImeAction,
    onClicked: () -> Unit = {},
) {
    val shape = RoundedCornerShape(16.dp)
    // Masking is applied by PasswordVisualTransformation only while passwordVisible is false, and
    // the value passed back is the plain text. Only onDone is wired to onClicked, so a field with
    // ImeAction.Next does not call it.
    TextField(
        value = password,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        textStyle = TextStyle(fontSize = 16.xsp),
        placeholder = {
            Text(
                placeholder,
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 14.xsp,
                )
            )
        },
        trailingIcon = {
            if (password.isNotEmpty()) {
                // The toggle appears only while the field holds text. The flag itself is kept when
                // the text is cleared, so retyped text shows in the last chosen mode.
                IconButton(
                    onClick = onPasswordVisibleChanged,
                    modifier = Modifier
                        .padding(end = 8.dp),
                ) {
                    // The icon and its content description both follow passwordVisible: while the
                    // text is shown, the description offers to hide it, and the reverse.
                    Icon(
                        painter = getDrawableRes(
                            if (passwordVisible) R.drawable.ic_eye_visible else R.drawable.ic_eye_visible_off
                        ),
                        tint = Color.White.copy(alpha = 0.5f),
                        contentDescription = getStringRes(
                            if (passwordVisible) R.string.hide_password else R.string.show_password
                        )
                    )
                }
            }
        },
        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(onDone = { onClicked() }),
        singleLine = true,
        shape = shape,
        colors = amiSearchBarColors
    )
}
