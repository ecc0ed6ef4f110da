/*
 * Builds the splash startup state by running theme loading and token refresh as two async jobs in
 * the caller's scope. Each job replaces the shared info value with a copy that carries its
 * outcome. Failures go into the failure field instead of a Left, so the result is always a Right
 * once both jobs are awaited.
 */
package com.valralia.dynamic.domain.usecase.splash

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.domain.usecase.auth.RefreshTokenUseCase
import com.valralia.dynamic.domain.usecase.theme.LoadThemeUseCase
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class InitUseCase(
    private val refreshTokenUseCase: RefreshTokenUseCase,
    private val loadThemeUseCase: LoadThemeUseCase,
    private val sessionManager: SessionManager,
) : BaseUseCase<InitUseCase.Params, InitInfoParams>() {
    class Params
    override suspend fun execute(
        params: Params,
        scope: CoroutineScope
    ): Either<Failure, InitInfoParams> {
        // Starting values are unauthenticated, the default theme and no failure.
        var info = InitInfoParams(
            isAuth = false,
            theme = ThemeInfoUI.Default,
            failure = null
        )

        val loadTheme = scope.async {
            // The theme is loaded only for an authenticated session, so the default theme stays
            // otherwise.
            if (sessionManager.isAuth) run {
                val operation = loadThemeUseCase.execute(
                    params = LoadThemeUseCase.Params(),
                    scope = scope
                )

                info = when (operation) {
                    is Either.Left -> info.copy(failure = operation.a)
                    is Either.Right -> info.copy(theme = operation.b)
                }
            }
        }

        val refresh = scope.async {
            // The date's string form is compared with lastRefreshTime.
            val currentDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                .toString()

            // The token is refreshed at most once per calendar day
            if (sessionManager.isAuth && sessionManager.lastRefreshTime != currentDate) run {
                val operation = refreshTokenUseCase.execute(
                    params = RefreshTokenUseCase.Params(),
                    scope = scope
                )
                // On success the session counts as authenticated; on failure isAuth keeps its
                // current value.
                info = when (operation) {
                    is Either.Left -> info.copy(failure = operation.a)
                    is Either.Right -> info.copy(isAuth = true)
                }
            } else run {
                // With no refresh due, the session flag is copied, so an authenticated session
                // already refreshed today yields isAuth true.
                info = info.copy(
                    isAuth = sessionManager.isAuth
                )
            }
        }

        // Both jobs are awaited before info is returned.
        loadTheme.await()
        refresh.await()

        return info.toRight()
    }
}
