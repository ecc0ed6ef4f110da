/*
 * Declares suspending loaders for dynamic screens, QR lookups against a form definition, and
 * query-driven form items.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI

interface DynamicScreenRepository {
    /**
     * Only this method returns Either; screenParameters defaults to an empty list, so callers may
     * omit it.
     */
    suspend fun loadScreen(
        screenId: String,
        actionFlagGuid: String,
        screenParameterValues: String,
        offlineMainTableSysObjectsGuid: String,
        screenParameters: List<ScreensParameterUI> = emptyList(),
    ): Either<Failure, ScreenUI>

    /**
     * Yields a nullable KeyValueUI, not Either, so callers handle null instead of a Failure.
     */
    suspend fun loadQRInfo(
        formDefinitionUI: FormDefinitionUI,
        value: String,
    ): KeyValueUI?

    suspend fun loadFormItems(
        query: String,
        params: List<ScreensParameterUI>,
        queryKey: String?,
        queryValue: String?,
        offlineKey: String?,
    ): List<KeyValueUI>
}
