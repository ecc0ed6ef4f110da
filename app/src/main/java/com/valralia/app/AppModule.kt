/*
 * Builds the whole object graph once, in source order, because Kotlin runs the init block and the
 * property initialisers top to bottom. Each value therefore exists before the ones that take it.
 * Settings and the server list feed the managers. The managers, the one HttpClient and the one
 * Json feed the two APIs, then the repositories over the single AppDatabase, then the use cases
 * that screens reach through LocalAppModule. The same sessionManager, configManager,
 * cacheDBRepository and json instances are handed to many repositories, so state held in one of
 * them is seen by all that share it.
 */
package com.valralia.app

import androidx.compose.runtime.mutableStateOf
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.russhwolf.settings.Settings
import com.valralia.core.data.cache.CacheSource
import com.valralia.dynamic.configs.DynamicAppConfig
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.data.api.AuthApi
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.data.repository.AuthRepositoryImpl
import com.valralia.dynamic.data.repository.DynamicScreenRepositoryImpl
import com.valralia.dynamic.data.repository.MapRepositoryImpl
import com.valralia.dynamic.data.repository.NavigationMenuRepositoryImpl
import com.valralia.dynamic.data.repository.SyncRepositoryImpl
import com.valralia.dynamic.data.repository.TaskRepositoryImpl
import com.valralia.dynamic.data.repository.cache.CacheRepositoryImpl
import com.valralia.dynamic.data.repository.db.CacheDBRepositoryImpl
import com.valralia.dynamic.data.repository.db.TaskDBRepositoryImpl
import com.valralia.dynamic.domain.usecase.auth.AuthUseCase
import com.valralia.dynamic.domain.usecase.auth.RefreshTokenUseCase
import com.valralia.dynamic.domain.usecase.auth.SignOutUseCase
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.map.GetPolygonsForMapListUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadAppMenuUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadSystemMenuUseCase
import com.valralia.dynamic.domain.usecase.offline.OfflineActionUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadFormItemsUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.domain.usecase.splash.InitUseCase
import com.valralia.dynamic.domain.usecase.task.AddTaskUseCase
import com.valralia.dynamic.domain.usecase.task.LoadLocalTaskQueueUseCase
import com.valralia.dynamic.domain.usecase.task.UploadImagesUseCase
import com.valralia.dynamic.domain.usecase.theme.LoadThemeUseCase
import com.valralia.dynamic.manager.api.models.Env
import com.valralia.dynamic.manager.impl.ConfigManagerImpl
import com.valralia.dynamic.manager.impl.EnvManagerImpl
import com.valralia.dynamic.manager.impl.NotificationManagerImpl
import com.valralia.dynamic.manager.impl.SessionManagerImpl
import com.valralia.platform.network.MultipartManager
import com.valralia.sql.AppDatabase
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Creates every real class of the app and joins them: settings-backed managers, the SQLite AppDatabase at
 * [databaseUrl], the HTTP client and APIs, repositories and use cases. The offline-mode setting is put in force
 * before the repositories that read it are made.
 */
class AppModule(
    settings: Settings,
    servers: List<String>,
    isDebug: Boolean,
    cacheAllEnabled: Boolean,
    databaseUrl: String,
) {
    /**
     * Keep this block above the properties: init blocks and initialisers run in source order, so
     * moving it lower would leave every property declared above it built before configsValue is
     * set.
     */
    init {
        DynamicAppConfigManager.configsValue = DynamicAppConfig(cacheAllEnabled)
    }

    /**
     * ignoreUnknownKeys lets answers carry fields the models lack without a decoding error. This
     * one instance goes both to the client's content negotiation and to the repositories, so both
     * decode the same way.
     */
    val json = Json { ignoreUnknownKeys = true }
    val sessionManager = SessionManagerImpl(settings)
    /**
     * Each server address becomes one Env: the address fills its first two fields, and the auth
     * and GraphQL endpoints are the address with /auth and /graphql appended. For an address A,
     * that gives A/auth and A/graphql.
     */
    val envManager = EnvManagerImpl(isDebug, settings, servers.map { Env(it, it, "$it/auth", "$it/graphql") })
    val configManager = ConfigManagerImpl()
    val notificationManager = NotificationManagerImpl()
    /**
     * The driver is opened once, at construction. cacheDBRepository, taskDBRepository and
     * syncRepository all share this one database.
     */
    val database = AppDatabase(JdbcSqliteDriver(databaseUrl, schema = AppDatabase.Schema))
    /**
     * The CIO engine with JSON content negotiation, using the lenient json above.
     */
    val client = HttpClient(CIO) { install(ContentNegotiation) { json(json) } }

    private val authApi = AuthApi(client, envManager)
    private val graphQLApi = GraphQLApi(client, envManager, sessionManager, json)
    /**
     * The one CacheSource shared by authRepository and menuRepository, so both read and write the
     * same in-memory entries.
     */
    private val cacheSource = CacheSource()
    val cacheDBRepository = CacheDBRepositoryImpl(database)
    val taskDBRepository = TaskDBRepositoryImpl(database, json, sessionManager)
    /**
     * Public because ScanQRScreen inserts into it directly, not through a use case.
     */
    val syncRepository = SyncRepositoryImpl(database, json)
    private val authRepository = AuthRepositoryImpl(authApi, configManager, sessionManager, envManager, cacheSource)
    private val menuRepository = NavigationMenuRepositoryImpl(graphQLApi, configManager, sessionManager, cacheSource, json, cacheDBRepository)
    private val screenRepository = DynamicScreenRepositoryImpl(configManager, sessionManager, json, graphQLApi, cacheDBRepository)
    /**
     * The MultipartManager made here goes to taskRepository and to nothing else.
     */
    private val taskRepository = TaskRepositoryImpl(graphQLApi, json, MultipartManager(), configManager, notificationManager)

    internal val authUseCase = AuthUseCase(authRepository)
    internal val refreshTokenUseCase = RefreshTokenUseCase(authRepository)
    internal val signOutUseCase = SignOutUseCase(authRepository)
    val loadThemeUseCase = LoadThemeUseCase(menuRepository)
    /**
     * InitUseCase takes the refresh and theme use cases, so both must be declared above it; a
     * property read before its initialiser runs would not compile.
     */
    internal val initUseCase = InitUseCase(refreshTokenUseCase, loadThemeUseCase, sessionManager)
    val loadSystemMenuUseCase = LoadSystemMenuUseCase(menuRepository)
    val loadAppMenuUseCase = LoadAppMenuUseCase(menuRepository)
    val loadScreenUseCase = LoadScreenUseCase(screenRepository)
    val loadFormItemsUseCase = LoadFormItemsUseCase(screenRepository)
    val loadQRInfoUseCase = LoadQRInfoUseCase(screenRepository)
    /**
     * This CacheRepositoryImpl is made inline and used only by LoadAllCacheUseCase, which also
     * gets the shared cacheDBRepository.
     */
    val loadAllCacheUseCase = LoadAllCacheUseCase(CacheRepositoryImpl(graphQLApi, configManager, json, cacheDBRepository), cacheDBRepository)
    val offlineActionUseCase = OfflineActionUseCase(cacheDBRepository, json)
    val addTaskUseCase = AddTaskUseCase(taskRepository, taskDBRepository)
    val loadLocalTaskQueueUseCase = LoadLocalTaskQueueUseCase(taskDBRepository)
    val uploadImagesUseCase = UploadImagesUseCase(taskRepository)
    /** The theme the window shows; set from InitUseCase at the start and from LoadThemeUseCase after sign-in. */
    val themeState = mutableStateOf(configManager.theme)
    /**
     * The MapRepositoryImpl is built here only for this use case; DynamicScreenState calls it once
     * per MAP panel.
     */
    internal val getPolygonsForMapListUseCase = GetPolygonsForMapListUseCase(MapRepositoryImpl(graphQLApi, json, configManager, sessionManager))
}
