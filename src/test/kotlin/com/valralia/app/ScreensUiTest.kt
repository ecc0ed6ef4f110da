/*
 * Drives the Compose UI of AppContent with a test app and a StubServer that each test instance
 * creates. The server field comes before the app field so that testApp can read the server's port.
 * A test either starts at sign-in with signedIn = false, or uses signedIn(), which signs in
 * through the use case and then sets the content. Clicks are followed by waitFor, which polls the
 * semantics tree in real time until a text appears, because answers arrive from a real HTTP
 * server.
 */
package com.valralia.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.test.ComposeUiTest
import com.valralia.dynamic.domain.repository.SyncType
import com.valralia.dynamic.domain.usecase.task.AddTaskUseCase
import com.valralia.dynamic.navigation.impl.registerScreens
import com.valralia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class ScreensUiTest {
    private val server = StubServer().start()
    private val app = testApp(server)

    init {
        // Called in init so it runs for each test instance before any test sets content.
        registerScreens()
    }

    @AfterEach
    fun stop() = server.stop()

    private fun ComposeUiTest.signedIn() {
        // Signing in blocks outside composition, so the first frame already has a session.
        runBlocking { app.signIn() }
        setContent { AppContent(app, signedIn = true) }
    }

    @Test
    fun signingInReachesTheMenusAndAWrongPasswordShowsTheServersMessage() = runComposeUiTest {
        setContent { AppContent(app, signedIn = false) }
        onNodeWithText("User name").performTextInput("demo")
        onNodeWithText("Password").performTextInput("nope")
        // Two nodes contain "Sign in", and the second one is clicked, so adding or reordering such
        // text changes which node gets the click.
        onAllNodes(hasText("Sign in"))[1].performClick()
        // The text of the server's 400 answer has to reach the screen.
        waitFor("Wrong user name or password")
        onNodeWithText("Password").performTextReplacement("demo123")
        onAllNodes(hasText("Sign in"))[1].performClick()
        waitFor("Sales")
        waitFor("Tools")
    }

    @Test
    fun choosingAnEnvironmentKeepsIt() = runComposeUiTest {
        // The second environment points at port 1, where nothing listens; the test only chooses it
        // and never sends a request there.
        val two = AppModule(com.russhwolf.settings.PropertiesSettings(java.util.Properties()), listOf("http://localhost:${server.port}", "http://localhost:1"), true, false, "jdbc:sqlite:")
        setContent { AppContent(two, signedIn = false) }
        onNodeWithText("Environment: http://localhost:${server.port}").performClick()
        waitFor("✓ http://localhost:${server.port}")
        onNodeWithText("http://localhost:1", substring = true).performClick()
        waitFor("Environment: http://localhost:1")
        // The choice has to reach envManager, not only the label shown.
        assertEquals("http://localhost:1", two.envManager.env.key)
    }

    @Test
    fun menusOpenAScreenAndSignOutReturnsToSignIn() = runComposeUiTest {
        signedIn()
        openOrders()
        waitFor("Ana Novak")
        onNodeWithText("Sign out").performClick()
        waitFor("User name")
    }

    @Test
    fun taskQueueListsAQueuedTaskAndBackReturnsToTheMenus() = runComposeUiTest {
        signedIn()
        // cache = true keeps the task in the local queue, where it starts as CREATED, as
        // TaskAndSyncTest also shows.
        runBlocking { app.addTaskUseCase.call(AddTaskUseCase.Params("Queued order", "t", emptyList(), cache = true)) }
        onNodeWithText("Task queue").performClick()
        waitFor("Queued order   CREATED")
        onNodeWithText("Back").performClick()
        waitFor("Sales")
        // After Back, no node with the Back text may remain.
        assertEquals(0, onAllNodes(hasText("Back")).fetchSemanticsNodes().size)
    }

    @Test
    fun designSystemShowsTheThemesColourRoles() = runComposeUiTest {
        signedIn()
        onNodeWithText("Design system").performClick()
        waitFor("surfaceContainerLowest")
    }

    @Test
    fun aTypedQRCodeIsStoredAsASyncAndListedAmongSyncs() = runComposeUiTest {
        signedIn()
        openOrders()
        waitFor("Choose QR code")
        onNodeWithText("Choose QR code").performClick()
        onNodeWithText("Code").performTextInput("f713984c-dd0d-42a1-b3e9-e03c1ea0a68a")
        onNodeWithText("Scan").performClick()
        waitFor("QR code: Marko Kos")
        // The scan is stored as exactly one ScanQR sync.
        assertEquals(1, app.syncRepository.loadByType(SyncType.ScanQR).size)

        onNodeWithText("Syncs").performClick()
        waitFor("ScanQR: 1 pending")
        onNodeWithText("ScanQR: 1 pending").performClick()
        // The sync's value is stored as JSON text, so the code shows with a leading quote.
        waitFor("\"f713984c")
        onNodeWithText("Delete").performClick()
        // Any text with ScanQR passes here at once, so waitForIdle follows to let the delete
        // finish before the repository is read.
        waitFor("ScanQR")
        waitForIdle()
        assertEquals(0, app.syncRepository.loadByType(SyncType.ScanQR).size)
    }
}
