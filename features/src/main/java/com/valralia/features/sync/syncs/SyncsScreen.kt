/*
 * Shows the sync records of one type, named by a string, with each row's value, status and a
 * delete button. The list is loaded once into remembered state and reloaded from the repository
 * after each delete, so the rows shown follow the stored records.
 */
package com.valralia.features.sync.syncs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.app.LocalAppModule
import com.valralia.core.models.Either

/** The sync records of one type, each with its value and status; an entry can be deleted. */
class SyncsScreen(private val type: String) : Screen {
    @Composable
    override fun Content() {
        val syncs = LocalAppModule.current.syncRepository
        // remember keeps the first load across recompositions; only the delete handler assigns a
        // new list.
        var entries by remember { mutableStateOf((syncs.loadByType(type) as Either.Right).b) }
        Column(Modifier.padding(24.dp)) {
            Text(type, style = MaterialTheme.typography.headlineSmall)
            entries.forEach { sync ->
                Row {
                    Text("${sync.value}   ${sync.status}", Modifier.padding(8.dp))
                    // Reloading after deleteById, rather than dropping the row locally, makes the
                    // list match what the repository now holds.
                    TextButton(onClick = { syncs.deleteById(sync.id); entries = (syncs.loadByType(type) as Either.Right).b }) { Text("Delete") }
                }
            }
        }
    }
}
