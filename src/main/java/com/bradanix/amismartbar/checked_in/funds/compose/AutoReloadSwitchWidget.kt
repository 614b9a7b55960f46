/*
 * Draws an auto-reload settings row with a title, an optional enabled-date note, a balance message
 * and a switch on the right. The row collects the given StateFlow, so it recomposes whenever the
 * auto-reload data changes. The switch holds no state of its own: it shows the flow's enabled
 * value and hands toggle requests to the caller, so it only moves once the caller publishes new
 * data.
 */
package com.bradanix.amismartbar.checked_in.funds.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.barlink.data.AutoReloadData
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.util.isTrue

import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.flow.StateFlow

@Composable
fun AutoReloadSwitchWidget(autoReloadData: StateFlow<AutoReloadData?>, balanceMsg: StringDesc, onCheckedChange: (Boolean) -> Unit){
    // Collecting here subscribes for as long as the row is in composition. A null value means
    // there is no data, and the row then shows the switch off and leaves out the date text.
    val autoReloadData = autoReloadData.collectAsState().value
    // SpaceBetween keeps the text column at the left edge and pushes the switch to the right edge,
    // whatever the text width.
    Row( modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically){
        Column(modifier = Modifier.padding(vertical = 13.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                Text(
                    text = getStringRes(R.string.auto_reload), color = MaterialTheme.colorScheme.inverseOnSurface, fontSize = getXsp(16),
                    fontWeight = FontWeight.SemiBold
                )
                // The date text appears only when auto-reload is enabled, and the !! on the next
                // line relies on this check excluding a null autoReloadData.
                if(autoReloadData?.enabled.isTrue()){
                    Text(
                        text = format(R.string.auto_reload_enabled_date, autoReloadData!!.lastModified), color = MaterialTheme.colorScheme.inverseOnSurface ,
                        fontSize = getXsp(16))
                }
            }
            Text(text = getLocal(balanceMsg),
                color = MaterialTheme.colorScheme.inverseOnSurface, fontSize = getXsp(14), fontWeight = FontWeight.Medium)
        }
        // A null value or enabled = false both give an unchecked switch; a tap only reports the
        // requested value through onCheckedChange.
        Switch(checked = autoReloadData != null && autoReloadData.enabled,
            onCheckedChange = { onCheckedChange(it) },
            modifier = Modifier.padding(end = 3.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = getColorRes(R.color.amiBLPrimaryBlue),
                uncheckedThumbColor = Color.White
            )
        )

    }
}
