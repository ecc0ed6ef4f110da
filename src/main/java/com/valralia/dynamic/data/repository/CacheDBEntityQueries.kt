/*
 * Runs SQL against the CacheEntity table through a SQLDelight driver: select all rows, find or
 * delete by key and type, and insert. Writes notify listeners on the table name, where
 * FindByKeyAndTypeQuery and selectAll register, so those queries re-run after any insert or
 * delete. Lookups and deletes build the same null-aware WHERE clause, so they act on the same
 * rows.
 */
package com.valralia.dynamic.data.repository

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Queries of the CacheEntity table; every write notifies the listeners of "CacheEntity".
 */
public class CacheDBEntityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column order is id, createdAt, key, type, value, matching both SELECT statements.
   */
  private fun CacheEntity(cursor: SqlCursor) = CacheEntity(
    cursor.getString(0),
    cursor.getLong(1),
    cursor.getString(2),
    cursor.getString(3),
    cursor.getString(4)
  )

  public fun selectAll(): Query<CacheEntity> = Query(-1297474702, arrayOf("CacheEntity"), driver,
      "CacheDBEntity.sq", "selectAll",
      "SELECT CacheEntity.id, CacheEntity.createdAt, CacheEntity.key, CacheEntity.type, CacheEntity.value FROM CacheEntity",
      ::CacheEntity)

  public fun findByKeyAndType(key: String?, type: String?): Query<CacheEntity> =
      FindByKeyAndTypeQuery(key, type, ::CacheEntity)

  /**
   * guid fills the id column and datetime fills createdAt.
   */
  public fun insert(
    guid: String?,
    datetime: Long?,
    key: String?,
    type: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(-1021562329, """
        |INSERT INTO CacheEntity(id,createdAt,key,type,value)
        |VALUES(?,?,?,?,?)
        """.trimMargin(), 5) {
          bindString(0, guid)
          bindLong(1, datetime)
          bindString(2, key)
          bindString(3, type)
          bindString(4, value_)
        }
    notifyQueries(-1021562329) { emit ->
      emit("CacheEntity")
    }
    return result
  }

  public fun deleteByKeyAndType(key: String?, type: String?): QueryResult<Long> {
    // A null key or type is compared with IS, so rows stored with NULL there can still be deleted.
    val result = driver.execute(null, "DELETE FROM CacheEntity WHERE ${keyAndType(key, type)}", 2) {
          bindString(0, key)
          bindString(1, type)
        }
    notifyQueries(1540418406) { emit ->
      emit("CacheEntity")
    }
    return result
  }

  /**
   * For key "menu" and type null this gives "key = ? AND type IS ?", with both values still bound
   * in order.
   */
  private fun keyAndType(key: String?, type: String?) =
      "key ${if (key == null) "IS" else "="} ? AND type ${if (type == null) "IS" else "="} ?"

  private inner class FindByKeyAndTypeQuery<out T : Any>(
    public val key: String?,
    public val type: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole table, so any CacheEntity write re-runs the lookup whatever its key.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("CacheEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CacheEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT CacheEntity.id, CacheEntity.createdAt, CacheEntity.key, CacheEntity.type, CacheEntity.value FROM CacheEntity WHERE ${keyAndType(key, type)}""", mapper, 2) {
      bindString(0, key)
      bindString(1, type)
    }

    override fun toString(): String = "CacheDBEntity.sq:findByKeyAndType"
  }
}
