/*
 * Drives the dynamic screen UI against a stub server: adding an order online and offline, and
 * opening an order's details from a row. Screens are registered in init, before any content is
 * set.
 */
package com.valralia.app

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.v2.runComposeUiTest
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.navigation.impl.registerScreens
import com.valralia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class DynamicScreenUiTest {
    private val server = StubServer().start()

    init {
        registerScreens()
    }

    @AfterEach
    fun stop() = server.stop()

    /**
     * Shared steps: show the signed-in app and call openOrders. Then pick the customer through the
     * Customer choice, replace the amount field showing 0 with 310, and press Add.
     */
    private fun ComposeUiTest.openOrdersAndAdd(app: AppModule) {
        setContent { AppContent(app, signedIn = true) }
        openOrders()
        onNodeWithTag("choice:Customer").performClick()
        onNodeWithText("Marko Kos").performClick()
        onNodeWithText("0").performTextReplacement("310")
        onNodeWithText("Add").performClick()
    }

    @Test
    fun addRunsTheTaskAndTheReloadShowsTheNewRow() = runComposeUiTest {
        val app = testApp(server).apply { runBlocking { signIn() } }
        openOrdersAndAdd(app)
        waitFor("Customer: Marko Kos   Amount: 310")
    }

    @Test
    fun offlineAddIsQueuedAndShownFromTheCache() = runComposeUiTest {
        // Offline mode needs the cache filled first. force = true loads it before any screen
        // opens, and the task then appears in the queue as CREATED.
        val app = testApp(server, offline = true).apply { runBlocking { signIn(); loadAllCacheUseCase.call(LoadAllCacheUseCase.Params(force = true)) } }
        openOrdersAndAdd(app)
        waitFor("Amount: 310")
        onNodeWithText("Task queue").performClick()
        waitFor("Add   CREATED")
    }

    @Test
    fun aRowClickOpensTheEventsScreenWithTheRowsValues() = runComposeUiTest {
        val app = testApp(server).apply { runBlocking { signIn() } }
        setContent { AppContent(app, signedIn = true) }
        openOrders()
        // substring = true matches the row's text, which holds more than the customer name.
        onNodeWithText("Marko Kos", substring = true).performClick()
        waitFor("Order details")
        waitFor("75")
    }
}
