/*
 * Sign-in screen. It reads the AppModule from LocalAppModule and runs AuthUseCase in a coroutine
 * tied to the screen's composition. On success it loads the theme into themeState and replaces the
 * whole navigator stack with MainScreen. A Left answer keeps the user here with the failure's
 * message shown under the button.
 */
package com.valralia.features.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule
import com.valralia.app.call
import com.valralia.core.models.Either
import com.valralia.dynamic.domain.usecase.auth.AuthUseCase
import com.valralia.dynamic.domain.usecase.theme.LoadThemeUseCase
import com.valralia.dynamic.navigation.api.Navigation
import kotlinx.coroutines.launch

/** Sign-in: success loads the user's theme and opens MainScreen; failure shows the server's message. */
class AuthScreen : Screen {
    @Composable
    override fun Content() {
        val app = LocalAppModule.current
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        // rememberSaveable keeps the typed name, password and last error through recomposition and
        // saved-state restore.
        var userName by rememberSaveable { mutableStateOf("") }
        var password by rememberSaveable { mutableStateOf("") }
        var error by rememberSaveable { mutableStateOf("") }
        Column(Modifier.padding(24.dp)) {
            Text("Sign in", style = MaterialTheme.typography.headlineMedium)
            OutlinedTextField(userName, { userName = it }, label = { Text("User name") })
            OutlinedTextField(password, { password = it }, label = { Text("Password") }, visualTransformation = PasswordVisualTransformation())
            Button(onClick = {
                scope.launch {
                    // Both use cases run in the same launched coroutine, so the theme loads only
                    // after auth has returned Right. A Left from the theme load keeps the current
                    // theme and still navigates on.
                    when (val result = app.authUseCase.call(AuthUseCase.Params(userName, password))) {
                        is Either.Left -> error = result.a.message.orEmpty()
                        is Either.Right -> {
                            (app.loadThemeUseCase.call(LoadThemeUseCase.Params()) as? Either.Right)?.let { app.themeState.value = it.b }
                            // replaceAll leaves MainScreen alone on the stack, so canPop is false
                            // and AppContent shows no Back control.
                            navigator.replaceAll(ScreenRegistry.get(Navigation.MainScreen))
                        }
                    }
                }
            }) { Text("Sign in") }
            // A null failure message becomes "" through orEmpty, so a failure without a message
            // shows no text.
            if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
            // The environment link is shown only when envManager.isDebug. It pushes EnvScreen on
            // top of this screen, so popping returns here.
            if (app.envManager.isDebug) {
                TextButton(onClick = { navigator.push(ScreenRegistry.get(Navigation.EnvScreen)) }) { Text("Environment: ${app.envManager.env.title}") }
            }
        }
    }
}
