/*
 * Defines the database entry point: an interface that combines transaction support with one query
 * object per table group. Its companion resolves the schema and builds instances through KClass
 * extension functions from the dynamicdatarepository package.
 */
package com.valralia.sql

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.valralia.dynamic.data.repository.AddTaskQueueEntityQueries
import com.valralia.dynamic.data.repository.CacheDBEntityQueries
import com.valralia.dynamic.data.repository.SyncDBEntityQueries
import com.valralia.sql.dynamicdatarepository.getSchema
import com.valralia.sql.dynamicdatarepository.newInstance

public interface AppDatabase : Transacter {
  public val addTaskQueueEntityQueries: AddTaskQueueEntityQueries

  public val cacheDBEntityQueries: CacheDBEntityQueries

  public val syncDBEntityQueries: SyncDBEntityQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = AppDatabase::class.getSchema()

    /**
     * Lets callers write AppDatabase(driver) to get the concrete implementation.
     */
    public operator fun invoke(driver: SqlDriver): AppDatabase =
        AppDatabase::class.newInstance(driver)
  }
}
