package com.valralia.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.navigation.api.Navigation
import kotlinx.coroutines.coroutineScope

val LocalAppModule = compositionLocalOf<AppModule> { error("No AppModule") }

/** Values that Choose screens hand back, under the result key their opener gave them. */
val chooseResults = mutableStateMapOf<String, String>()

/** Runs a use case in a scope of its own. */
suspend fun <P, T> BaseUseCase<P, T>.call(params: P): Either<Failure, T> = coroutineScope { execute(params, this) }

/**
 * The app's window content: the theme in force (its dark or light scheme), a Navigator on MainScreen when signed
 * in, else AuthScreen, with a Back control while the navigator can pop, and the NotificationManager's messages
 * shown as snackbars.
 */
@Composable
fun AppContent(app: AppModule, signedIn: Boolean) {
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(Unit) {
        for (notification in app.notificationManager.notification) snackbar.showSnackbar(notification.message)
    }
    CompositionLocalProvider(LocalAppModule provides app) {
        val info = app.themeState.value
        MaterialTheme(colorScheme = if (info.isDarkMode) info.theme.colorSchemeDark else info.theme.colorSchemeLight) {
            Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
                Navigator(ScreenRegistry.get(if (signedIn) Navigation.MainScreen else Navigation.AuthScreen)) { navigator ->
                    Column(Modifier.padding(padding)) {
                        if (navigator.canPop) TextButton(onClick = { navigator.pop() }) { Text("Back") }
                        CurrentScreen()
                    }
                }
            }
        }
    }
}
