/*
 * Lists envManager.environments with the current one marked; a click calls envManager.set, then
 * pops back to the screen that pushed it.
 */
package com.valralia.features.env

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule

/** Lists the environments, the current one marked; choosing one sets it. */
class EnvBottomScreen : Screen {
    @Composable
    override fun Content() {
        val envManager = LocalAppModule.current.envManager
        val navigator = LocalNavigator.currentOrThrow
        Column(Modifier.padding(24.dp)) {
            Text("Environment", style = MaterialTheme.typography.headlineSmall)
            // The current environment is matched by key, not by identity, so any listed env with
            // the same key as envManager.env is marked.
            envManager.environments.forEach { env ->
                val current = env.key == envManager.env.key
                // set runs before pop, so the new environment is in force by the time the screen
                // below shows again.
                Text(
                    (if (current) "✓ " else "   ") + env.title,
                    Modifier.clickable { envManager.set(env); navigator.pop() }.padding(8.dp),
                    color = if (current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}
