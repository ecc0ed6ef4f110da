/*
 * Wraps SQL over a SyncEntity table with four nullable text columns (id, type, value, status) on a
 * SqlDriver. Read methods return Query objects that pass cursor columns 0–3, in order, to a caller
 * mapper, and the short overloads use the SyncEntity constructor as that mapper. Write methods run
 * a statement, then call notifyQueries with "SyncEntity", the same name the query classes register
 * listeners under, so observed queries re-run after each insert, delete or update. Filters on id
 * or type switch between IS and =, so a null argument matches NULL rows.
 */
package com.valralia.dynamic.data.repository

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class SyncDBEntityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper receives the columns in SELECT order (id, type, value, status), so reordering the
   * SELECT would hand values to the wrong parameters.
   */
  public fun <T : Any> selectByType(type: String?, mapper: (
    id: String?,
    type: String?,
    value_: String?,
    status: String?,
  ) -> T): Query<T> = SelectByTypeQuery(type) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun selectByType(type: String?): Query<SyncEntity> = selectByType(type, ::SyncEntity)

  /**
   * The table array names what this query listens to, so writes that emit "SyncEntity" make it
   * re-run.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String?,
    type: String?,
    value_: String?,
    status: String?,
  ) -> T): Query<T> = Query(918884495, arrayOf("SyncEntity"), driver, "SyncDBEntity.sq", "selectAll",
      "SELECT SyncEntity.id, SyncEntity.type, SyncEntity.value, SyncEntity.status FROM SyncEntity")
      { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun selectAll(): Query<SyncEntity> = selectAll(::SyncEntity)

  /**
   * Runs the same SQL as selectByType; only its toString label differs.
   */
  public fun <T : Any> findByType(type: String?, mapper: (
    id: String?,
    type: String?,
    value_: String?,
    status: String?,
  ) -> T): Query<T> = FindByTypeQuery(type) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun findByType(type: String?): Query<SyncEntity> = findByType(type, ::SyncEntity)

  /**
   * The id filter follows the same IS/= switch, so findById(null) returns rows whose id is NULL.
   */
  public fun <T : Any> findById(id: String?, mapper: (
    id: String?,
    type: String?,
    value_: String?,
    status: String?,
  ) -> T): Query<T> = FindByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun findById(id: String?): Query<SyncEntity> = findById(id, ::SyncEntity)

  public fun insert(
    id: String?,
    type: String?,
    value_: String?,
    status: String?,
  ): QueryResult<Long> {
    // The four values bind to the ? placeholders by zero-based index in column order, and a null
    // value binds SQL NULL.
    val result = driver.execute(425232751, """
        |INSERT INTO SyncEntity(id,type,value,status)
        |VALUES(?,?,?,?)
        """.trimMargin(), 4) {
          bindString(0, id)
          bindString(1, type)
          bindString(2, value_)
          bindString(3, status)
        }
    // Listeners are notified only after the statement has run, so re-running queries see the new
    // row; without this call, observed queries keep stale results.
    notifyQueries(425232751) { emit ->
      emit("SyncEntity")
    }
    return result
  }

  public fun removeAll(): QueryResult<Long> {
    // Removes every row, and the returned QueryResult carries the driver's affected-row count.
    val result = driver.execute(-377733113, """DELETE FROM SyncEntity""", 0)
    notifyQueries(-377733113) { emit ->
      emit("SyncEntity")
    }
    return result
  }

  /**
   * deleteById(null) removes only the rows whose id is NULL, not the whole table.
   */
  public fun deleteById(id: String?): QueryResult<Long> {
    // A null id has to be matched with IS, not =
    val result = driver.execute(null, "DELETE FROM SyncEntity WHERE id ${if (id == null) "IS" else
        "="} ?", 1) {
          bindString(0, id)
        }
    notifyQueries(1841234899) { emit ->
      emit("SyncEntity")
    }
    return result
  }

  public fun deleteByType(type: String?): QueryResult<Long> {
    // This uses the same IS/= switch as deleteById, and every row with a matching type is deleted
    // at once.
    val result = driver.execute(null, "DELETE FROM SyncEntity WHERE type ${if (type == null) "IS" else
        "="} ?", 1) {
          bindString(0, type)
        }
    notifyQueries(-99436558) { emit ->
      emit("SyncEntity")
    }
    return result
  }

  /**
   * The parameter order is status, then id, matching the ? in SET and then in WHERE; swapping the
   * bind indices would write the id into status.
   */
  public fun changeStatus(status: String?, id: String?): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE SyncEntity
        |SET status = ?
        |WHERE id ${if (id == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          bindString(0, status)
          bindString(1, id)
        }
    notifyQueries(1050784248) { emit ->
      emit("SyncEntity")
    }
    return result
  }

  /**
   * Keeps the filter value so that each execute rebuilds the SQL with IS or = and binds the value
   * again; listeners attach to the driver under the table name.
   */
  private inner class SelectByTypeQuery<out T : Any>(
    public val type: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SyncEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SyncEntity", listener = listener)
    }

    /**
     * For example, type "task" gives WHERE type = ? with "task" bound, and null gives WHERE type
     * IS ? with NULL bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT SyncEntity.id, SyncEntity.type, SyncEntity.value, SyncEntity.status FROM SyncEntity WHERE type ${if (type == null) "IS" else
        "="} ?""", mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "SyncDBEntity.sq:selectByType"
  }

  private inner class FindByTypeQuery<out T : Any>(
    public val type: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SyncEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT SyncEntity.id, SyncEntity.type, SyncEntity.value, SyncEntity.status FROM SyncEntity WHERE type ${if (type == null) "IS" else
        "="} ?""", mapper, 1) {
      bindString(0, type)
    }

    override fun toString(): String = "SyncDBEntity.sq:findByType"
  }

  private inner class FindByIdQuery<out T : Any>(
    public val id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SyncEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT SyncEntity.id, SyncEntity.type, SyncEntity.value, SyncEntity.status FROM SyncEntity WHERE id ${if (id == null) "IS" else
        "="} ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "SyncDBEntity.sq:findById"
  }
}
