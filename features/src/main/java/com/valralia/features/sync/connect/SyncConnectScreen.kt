/*
 * Lists every SyncType with the number of its records whose status is SyncStatus.None. Clicking a
 * row pushes the matching SyncsScreen, keyed by the type's name.
 */
package com.valralia.features.sync.connect

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule
import com.valralia.dynamic.domain.repository.SyncStatus
import com.valralia.dynamic.domain.repository.SyncType
import com.valralia.dynamic.navigation.api.Navigation

/** The sync types with their pending count; one opens its SyncsScreen. */
class SyncConnectScreen : Screen {
    @Composable
    override fun Content() {
        val syncs = LocalAppModule.current.syncRepository
        val navigator = LocalNavigator.currentOrThrow
        Column(Modifier.padding(24.dp)) {
            Text("Syncs", style = MaterialTheme.typography.headlineSmall)
            SyncType.entries.forEach { type ->
                val pending = syncs.loadByType(type).count { it.status == SyncStatus.None }
                // The type travels as its name string, which SyncsScreen passes back to
                // loadByType.
                Text("${type.name}: $pending pending", Modifier.clickable { navigator.push(ScreenRegistry.get(Navigation.SyncsScreen(type.name))) }.padding(8.dp))
            }
        }
    }
}
