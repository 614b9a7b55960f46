/*
 * Builds a hidden settings screen that reads BackendManager.secretSettings on each composition and
 * writes back edited copies. Each control copies the settings captured in that composition with
 * one field changed, assigns the copy back to BackendManager, and usually bumps refreshCount so
 * the screen recomposes and reads the new values. Local state holds the typed funds amount, which
 * menus are open, the measured anchor width, a snackbar message that clears itself after four
 * seconds, and a messaging token fetched once. SettingToggle draws each of the four boolean flags
 * as a label and a switch.
 */
package com.bradanix.amismartbar.location_search.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.zIndex

import com.bradanix.amismartbar.util.data.sendTestNotification
import com.bradanix.amismartbar.util.data.shareLogs
import com.bradanix.amismartbar.util.ui.CustomSnackbar
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.M16
import com.bradanix.amismartbar.util.ui.amiSearchBarColors
import com.bradanix.amismartbar.util.ui.amiSwitchColors
import com.bradanix.core_kmm.barlink.repository.BackendManager
import com.bradanix.core_kmm.barlink.util.BarLinkEnvironment
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.ToastData
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.ui.xsp
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.google.firebase.messaging.FirebaseMessaging

import dev.icerock.moko.resources.desc.desc

import kotlinx.coroutines.delay

@Composable
fun SecretOptionsWidget() {
    val serverOptions = BarLinkEnvironment.serverOptions
    // A null wallet list becomes an empty one, so the wallet menu then opens with no items.
    val wallets = BackendManager.wallets ?: emptyList()
    val secretSettings = BackendManager.secretSettings
    // -1 means the text field has no usable number. The field shows it as empty, and the set-funds
    // action turns it into 0.
    val fundsAmount = remember { mutableIntStateOf(-1) }
    var envMenuExpanded by remember { mutableStateOf(false) }
    var walletMenuExpanded by remember { mutableStateOf(false) }
    // The size is measured from the environment row only, but both dropdowns use it as their
    // width.
    val anchorSize = remember { mutableStateOf(Size.Zero) }
    val refreshCount = remember { mutableIntStateOf(0) }
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Reading refreshCount here recomposes the widget after a setting changes
    LaunchedEffect(refreshCount.intValue) {}
    val toastData = remember { mutableStateOf<ToastData?>(null) }
    val clipboardManager = LocalClipboardManager.current
    // Stays empty until the success listener runs. If the token request fails, the token text
    // stays blank.
    val firebaseToken = remember { mutableStateOf("") }
    // Keyed on Unit, so the token request runs only on the first composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            firebaseToken.value = token
        }
    }
    val density = LocalDensity.current
    // Shared by the keyboard Done action and the Set Funds button. Example: an empty field holds
    // -1, gets clamped to 0, setWalletBalance becomes 0, and the snackbar ends with the currency
    // symbol followed by 0. The currency in the message is the one captured in this composition.
    val updateFundsAndShowToast: () -> Unit = {
        focusManager.clearFocus()
        if (fundsAmount.intValue < 0) fundsAmount.intValue = 0
        BackendManager.secretSettings = secretSettings.copy(setWalletBalance = fundsAmount.intValue)
        toastData.value = ToastData("${secretSettings.currency.symbol} ${secretSettings.currency.name} Wallet Set to ${secretSettings.currency.symbol}${fundsAmount.intValue}".desc(),emptyStringDesc, )
        Unit
    }
    // Keyed on the toast value, so setting a new toast cancels the pending delay and starts a
    // fresh 4000 ms wait. The effect clears the toast only when the timer finishes.
    LaunchedEffect(toastData.value) {
        if (toastData.value != null) {
            delay(4000L)
            toastData.value = null
        }
    }
    // The Box lets the snackbar sit on top of the scrolling column, aligned to the bottom. Its
    // zIndex of 1 draws it above the column.
    Box(
        Modifier.fillMaxSize()
    ){
        // Reading toastData here also recomposes the screen whenever a toast is set or cleared.
        toastData.value?.let { data ->
            CustomSnackbar(data = data, modifier = Modifier.align(Alignment.BottomCenter).padding(horizontal = 16.dp).zIndex(1f))
        }
        Column(
            modifier = Modifier.padding(horizontal = 16.dp).verticalScroll(rememberScrollState())
        ) {
            Text(
                "Current Environment: ${secretSettings.currEnv.name}",
                modifier = Modifier.padding(vertical = 16.dp),
                style = M16()
            )
            // Wraps the row and its DropdownMenu together, so the menu anchors to this row's
            // position.
            Column() {
                // onGloballyPositioned comes after padding(16.dp), so the recorded size is the
                // content area inside that padding, not the full bordered row.
                Row(
                    modifier = Modifier.fillMaxWidth().border(2.dp, Color.Black.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).noRippleClickable {
                        envMenuExpanded = !envMenuExpanded
                    }.padding(16.dp).onGloballyPositioned { coordinates ->
                        anchorSize.value = coordinates.size.toSize()
                    }, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(secretSettings.currEnv.name)
                    Icon(
                        imageVector = if (envMenuExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.ArrowDropDown, contentDescription = null
                    )
                }
                // The stored size is in pixels. The density conversion turns it into dp for the
                // menu width.
                DropdownMenu(
                    expanded = envMenuExpanded,
                    onDismissRequest = { envMenuExpanded = false },
                    modifier = Modifier.width(
                        with(density) { anchorSize.value.width.toDp() }
                    )
                ) {
                    // Choosing an environment stores a copy with only currEnv changed, bumps
                    // refreshCount so the header and row text reread the settings, and then closes
                    // the menu.
                    serverOptions.forEach { env ->
                        DropdownMenuItem(text = { Text(env.name) }, onClick = {
                            BackendManager.secretSettings = secretSettings.copy(currEnv = env)
                            refreshCount.intValue += 1
                            envMenuExpanded = false
                        })
                    }
                }
            }
            Text(
                "Current Wallet: ${secretSettings.currency.symbol} ${secretSettings.currency.name}",
                modifier = Modifier.padding(vertical = 16.dp),
                style = M16()
            )

            // Wallet picker, amount field and Set Funds button share one row. The picker column
            // gets 16dp of end padding to separate it from the field.
            Row(
                modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.padding(end = 16.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .border(2.dp, Color.Black.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                            .background(Color.White.copy(alpha = 0.3f), RoundedCornerShape(16.dp)).noRippleClickable {
                                walletMenuExpanded = !walletMenuExpanded
                            }.padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("${secretSettings.currency.symbol} ${secretSettings.currency.name}")
                        Icon(
                            imageVector = if (walletMenuExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.ArrowDropDown, contentDescription = null
                        )
                    }
                    DropdownMenu(
                        expanded = walletMenuExpanded,
                        onDismissRequest = { walletMenuExpanded = false },
                        modifier = Modifier.width(
                            with(density) { anchorSize.value.width.toDp() }
                        )
                    ) {
                        // Each item replaces only the currency in the settings. The typed funds
                        // amount is left unchanged and is not applied until Set Funds or Done.
                        wallets.forEach { wallet ->
                            DropdownMenuItem(text = { Text("${wallet.currency.symbol} ${wallet.currency.name}") }, onClick = {
                                BackendManager.secretSettings = secretSettings.copy(currency = wallet.currency)
                                refreshCount.intValue+=1
                                walletMenuExpanded = false
                            })
                        }
                    }
                }
                // Any text that toIntOrNull rejects becomes -1, and the field then shows as empty.
                // Example: "12a", or a number too large for an Int, clears the field. "007" parses
                // to 7 and shows as "7". "-5" is stored as -5 but also shows as empty.
                TextField(
                    value = if (fundsAmount.intValue >= 0) fundsAmount.intValue.toString() else "", onValueChange = {
                    fundsAmount.intValue = it.toIntOrNull() ?: -1
                }, modifier = Modifier.padding(end = 16.dp).width(75.dp), keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = KeyboardType.Number, imeAction = ImeAction.Done
                ), keyboardActions = KeyboardActions(onDone = {
                    updateFundsAndShowToast()
                }), shape = RoundedCornerShape(16.dp), colors = amiSearchBarColors
                )
                // Does the same as the keyboard Done action, so a value can be committed without
                // the IME.
                ComposeButton(
                    DynamicButton("Set Funds".desc(), onClick = {
                        updateFundsAndShowToast()
                    })
                )
            }
            // The four toggles follow one pattern: the switch shows the stored flag, and a change
            // writes a copy with that single flag set. Bumping refreshCount makes the next
            // composition read the new value.
            SettingToggle(
                "Filter Online Locations Only: ", secretSettings.onlyOnlineLocations, {
                    BackendManager.secretSettings = secretSettings.copy(onlyOnlineLocations = it)
                    refreshCount.intValue += 1
                })

            SettingToggle(
                "Force Onboarding: ", secretSettings.forceOnboarding, {
                    BackendManager.secretSettings = secretSettings.copy(forceOnboarding = it)
                    refreshCount.intValue += 1
                })

            SettingToggle(
                "Skip Validating New Users: ", secretSettings.skipValidatingNewUsers, {
                    BackendManager.secretSettings = secretSettings.copy(skipValidatingNewUsers = it)
                    refreshCount.intValue += 1
                })
            SettingToggle(
                "Enable Logging: ", secretSettings.loggingEnabled, {
                    BackendManager.secretSettings = secretSettings.copy(loggingEnabled = it)
                    refreshCount.intValue += 1
                })
            // weight(1f) on both buttons splits the row width equally, with 8dp between them.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ComposeButton(DynamicButton("Test Notification".desc(), onClick = {
                    sendTestNotification(context)
                }), Modifier.weight(1f))
                ComposeButton(DynamicButton("Export Logs".desc(), onClick = {
                    shareLogs(context)
                }), Modifier.weight(1f))
            }
            Text("Firebase token:", modifier = Modifier.padding(vertical = 8.dp))
            // Tapping the token copies its current value to the clipboard. Before the fetch
            // succeeds, this copies an empty string.
            Text(firebaseToken.value, modifier = Modifier.padding(vertical = 8.dp).clickable { clipboardManager.setText(AnnotatedString(firebaseToken.value)) }, style = TextStyle(
                fontSize = 18.xsp, fontWeight = FontWeight.SemiBold
            ))
        }
    }
}

/**
 * Draws a stateless, right-aligned row with a label and a switch. The switch only changes position
 * when the caller's callback updates the stored value and causes a recomposition with the new
 * checked argument.
 */
@Composable
private fun SettingToggle(
    label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label, modifier = Modifier.padding(end = 16.dp), style = M16()
        )
        Switch(
            checked = checked, onCheckedChange = onCheckedChange, modifier = Modifier.padding(end = 16.dp), colors = amiSwitchColors
        )
    }
}
