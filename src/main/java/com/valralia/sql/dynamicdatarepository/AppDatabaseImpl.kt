/*
 * Implements the database over a single SqlDriver. Each query object is built on the same driver
 * the transacter uses, so queries and transactions run through one driver. The Schema object
 * creates three tables at version 1. Two KClass extensions hand the schema and new instances back
 * to the interface's companion.
 */
package com.valralia.sql.dynamicdatarepository

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.valralia.dynamic.data.repository.AddTaskQueueEntityQueries
import com.valralia.dynamic.data.repository.CacheDBEntityQueries
import com.valralia.dynamic.data.repository.SyncDBEntityQueries
import com.valralia.sql.AppDatabase
import kotlin.reflect.KClass

internal class AppDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), AppDatabase {
  public override val addTaskQueueEntityQueries: AddTaskQueueEntityQueries =
      AddTaskQueueEntityQueries(driver)

  public override val cacheDBEntityQueries: CacheDBEntityQueries = CacheDBEntityQueries(driver)

  public override val syncDBEntityQueries: SyncDBEntityQueries = SyncDBEntityQueries(driver)

  /**
   * The version is fixed at 1 and migrate does nothing, so a database at any other version is
   * returned unchanged.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    public override val version: Long
      get() = 1

    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // None of the three tables declares a primary key or NOT NULL column, so duplicate rows and
      // null values are accepted.
      driver.execute(null, """
          |CREATE TABLE AddTaskQueueEntity (
          |   tasksGuid TEXT,
          |   taskCreateDateTime INTEGER,
          |   tenantsGuid TEXT,
          |   usersGuid TEXT,
          |   taskStatus TEXT,
          |   taskSentDateTime INTEGER,
          |   taskCompleteDateTime INTEGER,
          |   taskReceiveDateTime INTEGER,
          |   name TEXT,
          |   taskTypeGuid TEXT,
          |   parameters TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE CacheEntity (
          |   id TEXT,
          |   createdAt INTEGER,
          |   key TEXT,
          |   type TEXT,
          |   value TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE SyncEntity (
          |  id TEXT,
          |  type TEXT,
          |  value TEXT,
          |  status TEXT
          |)
          """.trimMargin(), 0)
      // QueryResult.Unit is an already-completed result, which matches the synchronous Value
      // return type.
      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}

/**
 * Backs AppDatabase.Schema; the receiver serves only to attach the function to AppDatabase::class.
 */
public fun KClass<AppDatabase>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = AppDatabaseImpl.Schema

public fun KClass<AppDatabase>.newInstance(driver: SqlDriver): AppDatabase = AppDatabaseImpl(driver)
