/*
 * Runs sign-in, token refresh, sign-out, theme loading and start-up against a stub server. It
 * checks what each use case leaves in the session and config managers. Tests that need a session
 * call app.signIn() first, and several assertions compare state before and after a call.
 */
package com.valralia.app

import com.valralia.dynamic.domain.usecase.auth.AuthUseCase
import com.valralia.dynamic.domain.usecase.auth.RefreshTokenUseCase
import com.valralia.dynamic.domain.usecase.auth.SignOutUseCase
import com.valralia.dynamic.domain.usecase.splash.InitUseCase
import com.valralia.dynamic.domain.usecase.theme.LoadThemeUseCase
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI
import com.valralia.platform.color.color
import com.valralia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AuthAndThemeTest {
    /**
     * JUnit creates a fresh instance per test, so each test gets its own started server and app,
     * and stop shuts that server down afterwards.
     */
    private val server = StubServer().start()
    private val app = testApp(server)

    @AfterEach
    fun stop() = server.stop()

    @Test
    fun signInRefreshAndSignOut() = runBlocking {
        app.signIn()
        assertTrue(app.sessionManager.isAuth)
        assertEquals("5edac271-4de3-49b9-b2f7-dfbc9c867b45", app.sessionManager.userId)
        assertEquals("ad61084b-b1d1-4bb8-bc89-9cada66ef4ee", app.sessionManager.tenantId)

        // The token is saved first so the test can check that the refresh replaced it.
        val token = app.sessionManager.token
        app.refreshTokenUseCase.call(RefreshTokenUseCase.Params()).right()
        assertNotEquals(token, app.sessionManager.token)
        assertTrue(app.sessionManager.lastRefreshTime.isNotBlank())

        // The environment key is saved to check that sign-out clears the session but keeps the
        // environment.
        val env = app.envManager.env
        app.signOutUseCase.call(SignOutUseCase.Params()).right()
        assertFalse(app.sessionManager.isAuth)
        assertEquals(env.key, app.envManager.env.key)
    }

    @Test
    fun wrongPasswordGivesTheServersMessageAndLeavesTheSessionEmpty() = runBlocking {
        val result = app.authUseCase.call(AuthUseCase.Params("demo", "wrong"))
        assertEquals("Wrong user name or password", result.leftMessage())
        assertFalse(app.sessionManager.isAuth)
    }

    @Test
    fun revokedRefreshTokenGivesLeft() = runBlocking {
        app.signIn()
        // Overwriting the stored refresh token with one the stub rejects makes the refresh return
        // a failure carrying a message.
        app.sessionManager.refreshToken = "revoked"
        assertTrue(app.refreshTokenUseCase.call(RefreshTokenUseCase.Params()).leftMessage() != null)
    }

    @Test
    fun themeBecomesLightAndDarkColorSchemes() = runBlocking {
        app.signIn()
        val theme = app.loadThemeUseCase.call(LoadThemeUseCase.Params()).right()
        assertEquals("Green", theme.themeName)
        // Expected colours go through the same color() parser, so the checks compare parsed
        // colours.
        assertEquals("#1B5E20".color(), theme.theme.colorSchemeLight.primary)
        assertEquals("#81C784".color(), theme.theme.colorSchemeDark.primary)
        assertEquals(theme, app.configManager.theme)
    }

    @Test
    fun initRefreshesTheTokenOnlyWhenNotRefreshedToday() = runBlocking {
        // Before sign-in, init reports no session and the default theme.
        val signedOut = app.initUseCase.call(InitUseCase.Params()).right()
        assertFalse(signedOut.isAuth)
        assertEquals(ThemeInfoUI.Default, signedOut.theme)

        app.signIn()
        val first = app.sessionManager.token
        val refreshing = app.initUseCase.call(InitUseCase.Params()).right()
        assertTrue(refreshing.isAuth)
        assertEquals("Green", refreshing.theme.themeName)
        val refreshed = app.sessionManager.token
        assertNotEquals(first, refreshed)

        // A second init right after the refreshing one keeps the token, because the first call
        // already set a refresh time. The three init calls must run in this order.
        val info = app.initUseCase.call(InitUseCase.Params()).right()
        assertEquals(refreshed, app.sessionManager.token)
        assertTrue(info.isAuth)
        assertEquals("Green", info.theme.themeName)
    }
}
