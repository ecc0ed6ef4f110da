package com.valralia.app

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.russhwolf.settings.PropertiesSettings
import com.russhwolf.settings.Settings
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.usecase.auth.AuthUseCase
import com.valralia.stubs.StubServer
import java.util.Properties

/** The app's composition over an in-memory database, against a stand-in server on a free localhost port. */
fun testApp(server: StubServer, offline: Boolean = false, settings: Settings = PropertiesSettings(Properties())) =
    AppModule(settings, listOf("http://localhost:${server.port}"), isDebug = true, cacheAllEnabled = offline, databaseUrl = "jdbc:sqlite:")

fun <T> Either<Failure, T>.right(): T = (this as? Either.Right)?.b ?: throw AssertionError("expected Right, got $this")

fun <T> Either<Failure, T>.leftMessage(): String? = (this as? Either.Left)?.a?.message

suspend fun AppModule.signIn() = authUseCase.call(AuthUseCase.Params("demo", "demo123")).right()

/** Waits in real time too, for answers of the stand-in server that effects wait on. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitFor(text: String) {
    repeat(200) {
        waitForIdle()
        if (onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()) return
        Thread.sleep(50)
    }
    throw AssertionError("No text $text")
}

/** Opens Sales > Orders from MainScreen's menus and waits for its rows. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.openOrders() {
    waitFor("Sales")
    onNodeWithText("Sales").performClick()
    waitFor("• Orders")
    onNodeWithText("• Orders").performClick()
    waitFor("Marko Kos")
}
