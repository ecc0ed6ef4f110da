/*
 * Loads the system menu list, a system menu's app items and the user theme through GraphQL
 * queries, and turns the responses into UI models. The two menu methods look in the in-memory
 * cacheSource first. When cacheAllEnabled is set they next try a JSON string from
 * cacheDBRepository. Only if that string is missing, blank or unparsable do they run a GraphQL
 * query, and each result is then stored in memory. loadTheme always runs its query and writes
 * locale, timezone, theme and themes into configManager. Only Failure exceptions are turned into
 * Left; any other exception escapes to the caller.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.cache.CacheSource
import com.valralia.core.data.models.BaseGraphQLResponse
import com.valralia.core.data.models.BaseGraphQLResultResponse
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.data.mapper.toUI
import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.domain.repository.NavigationMenuRepository
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.data.menu.DalGetSysMenusListResponse
import com.valralia.dynamic.models.data.menu.GetAppsMenusGraphQLQuery
import com.valralia.dynamic.models.data.menu.GetSystemMenusGraphQLQuery
import com.valralia.dynamic.models.data.menu.MenuItemResponse
import com.valralia.dynamic.models.data.theme.DalGetUserInfoResponse
import com.valralia.dynamic.models.data.theme.GetThemeGraphQLQuery
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI
import io.ktor.client.call.body
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class NavigationMenuRepositoryImpl(
    private val api: GraphQLApi,
    private val configManager: ConfigManager,
    private val sessionManager: SessionManager,
    private val cacheSource: CacheSource,
    private val json: Json,
    private val cacheDBRepository: CacheDBRepository
) : NavigationMenuRepository {

    /**
     * Read once when the repository is constructed, and each call then checks cacheAllEnabled on
     * this stored value.
     */
    private val configs = DynamicAppConfigManager.configsValue

    override suspend fun loadSystemMenu(): Either<Failure, List<MenuUI>> {
        val key = SYSTEM_MENU
        // A stored null becomes an empty list, and the unchecked cast holds because the key is
        // only written with a List<MenuUI>.
        if (cacheSource.exists(key)) {
            return cacheSource.get(key).let {
                @Suppress("UNCHECKED_CAST")
                (it as List<MenuUI>?) ?: emptyList()
            }.toRight()
        }
        return try {
            // With the persistent cache disabled, data is an empty string, so the blank check
            // falls through to the GraphQL query.
            val data = if (configs.cacheAllEnabled)
                // The findByKey result may be null, and isNullOrBlank treats null the same as
                // blank.
                cacheDBRepository.findByKey("MENUS", CacheKeyEnum.MENUS)
            else ""
            val response = (if (!data.isNullOrBlank()) {
                try {
                    // The persistent cache holds one DalGetSysMenusListResponse, which is wrapped
                    // in a list. A parse failure yields null, so the GraphQL query runs.
                    listOf(json.decodeFromString<DalGetSysMenusListResponse>(data))
                } catch (
                    _: Exception
                ) {
                    null
                }
            } else null) ?: run {
                val query = json.encodeToString(
                    GetSystemMenusGraphQLQuery(
                        locale = configManager.locale,
                        sysApplicationsTypesGuid = configManager.systemApplicationsTypesGuid,
                        tenantId = sessionManager.tenantId,
                    )
                )
                // A response with no data or item yields null, which the mapping below turns into
                // an empty list.
                api.loadQuery(query).call.body<BaseGraphQLResponse<List<DalGetSysMenusListResponse>?>>().data?.item
            }
            // Null fields become empty strings, so a row with no sysMenusGuid produces a MenuUI
            // whose systemMenuId is "".
            val menu = response?.map {
                MenuUI(
                    systemMenuId = it.sysMenusGuid ?: "",
                    name = it.menuName ?: "",
                    description = it.menuDescription ?: ""
                )
            }
                ?: emptyList()
            // An empty list is cached as well, so later calls return it from memory and never
            // query again for this key.
            cacheSource.put(key, menu)
            Either.Right(menu)
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    override suspend fun loadAppsMenu(systemMenuId: String): Either<Failure, List<MenuItemUI>> {
        // Each system menu gets its own key, so "abc" maps to "SYSTEM_MENU_ITEMSabc" and an empty
        // id maps to the bare prefix.
        val key = "$SYSTEM_MENU_ITEMS$systemMenuId"
        if (cacheSource.exists(key)) {
            return cacheSource.get(key).let {
                @Suppress("UNCHECKED_CAST")
                (it as List<MenuItemUI>?) ?: emptyList()
            }.toRight()
        }
        return try {
            val data = if (configs.cacheAllEnabled)
                cacheDBRepository.findByKey(systemMenuId, CacheKeyEnum.MENU_ITEMS)
            else ""
            val response = (if (!data.isNullOrBlank()) {
                try {
                    // For menu items the persistent entry is decoded directly as a list, unlike
                    // the single object stored for system menus.
                    json.decodeFromString<List<MenuItemResponse>>(data)
                } catch (
                    _: Exception
                ) {
                    null
                }
            } else null) ?: run {
                val query = json.encodeToString(
                    GetAppsMenusGraphQLQuery(
                        locale = configManager.locale,
                        sysApplicationsTypesGuid = configManager.systemApplicationsTypesGuid,
                        sysMenusGuid = systemMenuId,
                        tenantId = sessionManager.tenantId,
                        userId = sessionManager.userId,
                    )
                )
                // Only gqlResults of the first returned item is used, and any further items are
                // ignored.
                api.loadQuery(query)
                    .call
                    .body<BaseGraphQLResultResponse<List<MenuItemResponse>?>>()
                    .data?.item?.firstOrNull()?.gqlResults
            }
            val menuItem = response?.map { it.toUI() } ?: emptyList()
            // Like the system menu, an empty result is cached under the per-menu key.
            cacheSource.put(key, menuItem)
            Either.Right(menuItem)
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    override suspend fun loadTheme(): Either<Failure, ThemeInfoUI> {
        // This check sits outside the try, so the caller receives a thrown Failure.NotAuth rather
        // than a Left.
        if (!sessionManager.isAuth) throw Failure.NotAuth
        return try {
            val query = json.encodeToString(
                GetThemeGraphQLQuery(
                    locale = configManager.locale,
                    sysApplicationsTypesGuid = configManager.systemApplicationsTypesGuid,
                )
            )
            val response = api
                .loadQuery(query)
                .call
                .body<BaseGraphQLResponse<List<DalGetUserInfoResponse>>>()
                .data?.item?.firstOrNull()
            // Both a null and a blank locale fall back to "en", while a value such as "fr" is
            // kept.
            configManager.locale = response?.locale?.ifBlank { "en" } ?: "en"
            configManager.timezone = response?.timezone ?: ""
            // apply runs only for its side effects on configManager, and the expression's result
            // is discarded.
            response?.themeJson
                .apply {
                    // A missing themeJson, including when no user info row came back, installs
                    // ThemeInfoUI.Default as both theme and themes.
                    if (this == null) {
                        configManager.theme = ThemeInfoUI.Default
                        configManager.themes = listOf(
                            ThemeInfoUI.Default
                        )
                    } else {
                        // The theme JSON string is converted through toUI before being wrapped
                        // with the row's other fields.
                        val themeUI = this.toUI()
                        configManager.theme =
                            ThemeInfoUI(
                                sysThemesGuid = response?.sysThemesGuid ?: "",
                                isDarkMode = response?.darkMode ?: false,
                                locale = response?.locale ?: "",
                                themeName = response?.themeName ?: "",
                                theme = themeUI
                            )
                        // The themes list only ever holds the theme that was just chosen.
                        configManager.themes = listOf(
                            configManager.theme
                        )
                    }
                }
            // The method returns whatever the branch above assigned, whether the default or the
            // built theme.
            Either.Right(configManager.theme)
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    companion object {
        /**
         * This key is used by the in-memory cache for the system menu list.
         */
        private const val SYSTEM_MENU = "SYSTEM_MENU"
        private const val SYSTEM_THEME = "SYSTEM_THEME"
        /**
         * This is the prefix to which loadAppsMenu appends the systemMenuId.
         */
        private const val SYSTEM_MENU_ITEMS = "SYSTEM_MENU_ITEMS"
    }
}
