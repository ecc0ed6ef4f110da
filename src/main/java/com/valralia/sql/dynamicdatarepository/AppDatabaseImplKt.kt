@file:JvmName("AppDatabaseImplKt")

package com.valralia.sql.dynamicdatarepository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.valralia.sql.AppDatabase
import kotlin.reflect.KClass

/**
 * These public extensions let the AppDatabase companion reach the internal implementation class.
 */
public fun KClass<AppDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = AppDatabaseImpl.Schema

public fun KClass<AppDatabase>.newInstance(driver: SqlDriver): AppDatabase = AppDatabaseImpl(driver)
