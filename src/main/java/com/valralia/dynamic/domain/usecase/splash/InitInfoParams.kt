/*
 * Bundles the splash startup result: auth flag, theme and optional failure.
 */
package com.valralia.dynamic.domain.usecase.splash

import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI

data class InitInfoParams(
    val isAuth: Boolean,
    val theme: ThemeInfoUI,
    val failure: Failure?
)
