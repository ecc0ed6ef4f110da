package com.valralia.app

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.russhwolf.settings.PreferencesSettings
import com.valralia.core.models.Either
import com.valralia.dynamic.domain.usecase.splash.InitUseCase
import com.valralia.dynamic.navigation.impl.registerScreens
import java.io.File
import java.util.prefs.Preferences
import kotlinx.coroutines.runBlocking

/**
 * Starts the app. Settings (environment variables): VALRALIA_SERVERS, the comma-separated server addresses that
 * make the environments (default: the stand-in server on this machine, http://localhost:8080); VALRALIA_DEBUG
 * (EnvManager.isDebug); VALRALIA_OFFLINE (DynamicAppConfig.cacheAllEnabled); VALRALIA_HOME, where the SQLite
 * database is kept (default ~/.valralia). Other settings persist in the user's Java preferences.
 */
fun main() {
    val home = File(System.getenv("VALRALIA_HOME") ?: "${System.getProperty("user.home")}/.valralia").apply { mkdirs() }
    val app = AppModule(
        settings = PreferencesSettings(Preferences.userRoot().node("valralia")),
        servers = (System.getenv("VALRALIA_SERVERS") ?: "http://localhost:8080").split(",").map { it.trim() },
        isDebug = System.getenv("VALRALIA_DEBUG").toBoolean(),
        cacheAllEnabled = System.getenv("VALRALIA_OFFLINE").toBoolean(),
        databaseUrl = "jdbc:sqlite:${File(home, "valralia.db")}",
    )
    registerScreens()
    val info = runBlocking { app.initUseCase.call(InitUseCase.Params()) }.let { (it as Either.Right).b }
    app.themeState.value = info.theme
    info.failure?.message?.let(app.notificationManager::error)
    application {
        Window(onCloseRequest = ::exitApplication, title = "Valralia") { AppContent(app, info.isAuth) }
    }
}
