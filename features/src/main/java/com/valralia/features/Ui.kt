/*
 * Compose controls shared by the feature screens; Choice pairs an outlined button with a dropdown
 * of KeyValueUI items.
 */
package com.valralia.features

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.valralia.dynamic.models.domain.base.KeyValueUI

/** A labelled choice among items: shows the chosen item's value and hands on its key. */
@Composable
fun Choice(label: String, selectedKey: String, items: List<KeyValueUI>, onChoose: (KeyValueUI) -> Unit) {
    // The menu's open flag is local to each Choice; choosing an item or dismissing the menu closes
    // it.
    var expanded by remember { mutableStateOf(false) }
    Box {
        // The tag is "choice:" plus the label, so tests can find each Choice by its label.
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.testTag("choice:$label")) {
            // If no item has selectedKey, the raw key is shown. For example, key "7" with no match
            // reads "Label: 7", and an empty key reads "Label: ".
            Text("$label: " + (items.firstOrNull { it.key == selectedKey }?.value ?: selectedKey))
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEach { item ->
                DropdownMenuItem(text = { Text(item.value) }, onClick = { expanded = false; onChoose(item) })
            }
        }
    }
}
