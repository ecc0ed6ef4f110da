/*
 * Shows a 240dp scrolling side column of actions and system menus, with a dynamic screen pane
 * beside it in the same row. System menus load once when the screen is first shown. Clicking a
 * menu loads its items into the column, and clicking an item opens its screen in the pane through
 * the shared dynamic state. Every use-case result passes through orNotify, so a failure appears as
 * an error notification and only a successful value updates state or navigates.
 */
package com.valralia.features.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule
import com.valralia.app.call
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.usecase.auth.SignOutUseCase
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadAppMenuUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadSystemMenuUseCase
import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI
import com.valralia.dynamic.navigation.api.Navigation
import kotlinx.coroutines.launch

/** System menus and their items; an item opens its dynamic screen beside them. */
class MainScreen : Screen {
    /**
     * Held on the Screen object rather than in remember, so the lists last as long as this
     * instance does, even when its content leaves and re-enters composition.
     */
    private val menus = mutableStateOf(emptyList<MenuUI>())
    /**
     * Replaced whole each time a menu's items load successfully; empty until a menu is clicked.
     */
    private val items = mutableStateOf(emptyList<MenuItemUI>())
    /**
     * Item clicks call open on this state, and DynamicScreenView draws it.
     */
    internal val dynamic = DynamicScreenState()

    @Composable
    override fun Content() {
        val app = LocalAppModule.current
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        // A Left shows its failure message as an error notification and yields null, so the ?.let
        // after each call is skipped; a Right yields its value.
        fun <T> Either<Failure, T>.orNotify(): T? = when (this) {
            is Either.Left -> { app.notificationManager.error(a.message.orEmpty()); null }
            is Either.Right -> b
        }
        LaunchedEffect(Unit) {
            // The emptiness check skips reloading when menus came in during an earlier composition
            // of this instance; a failed load leaves the list empty, so the next entry tries
            // again.
            if (menus.value.isEmpty()) app.loadSystemMenuUseCase.call(LoadSystemMenuUseCase.Params()).orNotify()?.let { menus.value = it }
        }
        Row(Modifier.padding(8.dp)) {
            Column(Modifier.width(240.dp).verticalScroll(rememberScrollState())) {
                TextButton(onClick = {
                    scope.launch {
                        // Only a successful sign-out navigates, and replaceAll clears the stack so
                        // back cannot return here.
                        app.signOutUseCase.call(SignOutUseCase.Params()).orNotify()?.let { navigator.replaceAll(ScreenRegistry.get(Navigation.AuthScreen)) }
                    }
                }) { Text("Sign out") }
                TextButton(onClick = {
                    scope.launch {
                        // force = true is passed to LoadAllCacheUseCase; the success notice
                        // appears only when it returns a Right.
                        app.loadAllCacheUseCase.call(LoadAllCacheUseCase.Params(force = true)).orNotify()?.let { app.notificationManager.success("Offline data downloaded") }
                    }
                }) { Text("Download offline data") }
                TextButton(onClick = { navigator.push(ScreenRegistry.get(Navigation.TaskQueueScreen)) }) { Text("Task queue") }
                TextButton(onClick = { navigator.push(ScreenRegistry.get(Navigation.SyncConnectScreen)) }) { Text("Syncs") }
                // The design-system entry appears only when the environment reports debug.
                if (app.envManager.isDebug) {
                    TextButton(onClick = { navigator.push(ScreenRegistry.get(Navigation.DesignScreen)) }) { Text("Design system") }
                }
                Text("Menus", style = MaterialTheme.typography.titleMedium)
                menus.value.forEach { menu ->
                    Text(menu.name, Modifier.clickable {
                        scope.launch { app.loadAppMenuUseCase.call(LoadAppMenuUseCase.Params(menu.systemMenuId)).orNotify()?.let { items.value = it } }
                    }.padding(6.dp), style = MaterialTheme.typography.titleSmall)
                }
                items.value.forEach { item ->
                    Text("• ${item.name}", Modifier.clickable { scope.launch { dynamic.open(app, item.screenId, "") } }.padding(6.dp))
                }
            }
            DynamicScreenView(dynamic)
        }
    }
}
