/*
 * Runs SQL against the AddTaskQueueEntity table through a SQLDelight driver: an insert, status
 * updates by tasksGuid, a full select and a select by one or more statuses. Each write calls
 * notify, which signals every listener on the table, so selectAll and FindByFiltersQuery results
 * re-run after any change. Rows are mapped by column position, so the SELECT column order and the
 * mapper must stay in step.
 */
package com.valralia.dynamic.data.repository

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Queries of the local task queue; every write notifies the listeners of "AddTaskQueueEntity".
 */
public class AddTaskQueueEntityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads the eleven columns by index in the order of SELECT, from tasksGuid at 0 through
   * parameters at 10.
   */
  private fun AddTaskQueueEntity(cursor: SqlCursor) = AddTaskQueueEntity(
    cursor.getString(0),
    cursor.getLong(1),
    cursor.getString(2),
    cursor.getString(3),
    cursor.getString(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getString(10)
  )

  public fun selectAll(): Query<AddTaskQueueEntity> = Query(1623480431, arrayOf("AddTaskQueueEntity"),
      driver, "AddTaskQueueEntity.sq", "selectAll", SELECT, ::AddTaskQueueEntity)

  /**
   * A single status goes in as a one-element list; a null status is bound as NULL inside IN, which
   * matches no row in SQL.
   */
  public fun findByFilter(taskStatus: String?): Query<AddTaskQueueEntity> =
      FindByFiltersQuery(listOf(taskStatus), ::AddTaskQueueEntity)

  public fun findByFilters(taskStatus: Collection<String?>): Query<AddTaskQueueEntity> =
      FindByFiltersQuery(taskStatus, ::AddTaskQueueEntity)

  public fun insert(
    tasksGuid: String?,
    taskCreateDateTime: Long?,
    tenantsGuid: String?,
    usersGuid: String?,
    taskStatus: String?,
    taskSentDateTime: Long?,
    taskCompleteDateTime: Long?,
    taskReceiveDateTime: Long?,
    name: String?,
    taskTypeGuid: String?,
    parameters: String?,
  ): QueryResult<Long> {
    // The fixed identifier lets the driver reuse the prepared statement; the eleven bind indices
    // follow the column list in order.
    val result = driver.execute(-1433407411, """
        |INSERT INTO AddTaskQueueEntity(tasksGuid, taskCreateDateTime, tenantsGuid, usersGuid, taskStatus,
        |taskSentDateTime, taskCompleteDateTime, taskReceiveDateTime, name, taskTypeGuid, parameters)
        |VALUES(?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 11) {
          bindString(0, tasksGuid)
          bindLong(1, taskCreateDateTime)
          bindString(2, tenantsGuid)
          bindString(3, usersGuid)
          bindString(4, taskStatus)
          bindLong(5, taskSentDateTime)
          bindLong(6, taskCompleteDateTime)
          bindLong(7, taskReceiveDateTime)
          bindString(8, name)
          bindString(9, taskTypeGuid)
          bindString(10, parameters)
        }
    notify(-1433407411)
    return result
  }

  public fun changeStatus(taskStatus: String?, tasksGuid: String?): QueryResult<Long> {
    // No identifier is passed because the SQL text varies with whether tasksGuid is null, so one
    // cached statement could not serve both forms.
    val result = driver.execute(null, "UPDATE AddTaskQueueEntity SET taskStatus = ? WHERE ${guid(tasksGuid)}", 2) {
          bindString(0, taskStatus)
          bindString(1, tasksGuid)
        }
    notify(-1994617305)
    return result
  }

  /** Sets the status and the completion time. */
  public fun success(taskStatus: String?, taskCompleteDateTime: Long?, tasksGuid: String?): QueryResult<Long> =
      setStatusAndTime("taskCompleteDateTime", taskStatus, taskCompleteDateTime, tasksGuid)

  /** Sets the status and the send time. */
  public fun sent(taskStatus: String?, taskSentDateTime: Long?, tasksGuid: String?): QueryResult<Long> =
      setStatusAndTime("taskSentDateTime", taskStatus, taskSentDateTime, tasksGuid)

  /**
   * column is spliced into the SQL text; success and sent pass only their fixed column names.
   */
  private fun setStatusAndTime(column: String, taskStatus: String?, time: Long?, tasksGuid: String?): QueryResult<Long> {
    val result = driver.execute(null, "UPDATE AddTaskQueueEntity SET taskStatus = ?, $column = ? WHERE ${guid(tasksGuid)}", 3) {
          bindString(0, taskStatus)
          bindLong(1, time)
          bindString(2, tasksGuid)
        }
    // Every write emits the same table name, so every query on the table is told to re-run.
    notify(-1086133530)
    return result
  }

  /**
   * SQL's = never matches NULL, so a null guid uses IS: null gives "tasksGuid IS ?", while "t1"
   * gives "tasksGuid = ?".
   */
  private fun guid(tasksGuid: String?) = "tasksGuid ${if (tasksGuid == null) "IS" else "="} ?"

  private fun notify(identifier: Int) = notifyQueries(identifier) { emit ->
    emit("AddTaskQueueEntity")
  }

  /**
   * Listens on the whole table rather than on the chosen statuses, so any write to the table
   * triggers a re-run.
   */
  private inner class FindByFiltersQuery<out T : Any>(
    public val taskStatus: Collection<String?>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("AddTaskQueueEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("AddTaskQueueEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // One placeholder per status: ["NEW", "SENT"] gives "?,?", bound at indices 0 and 1.
      val marks = taskStatus.joinToString(",") { "?" }
      // The statement text changes with the number of statuses, so no identifier is given.
      return driver.executeQuery(null, "$SELECT WHERE taskStatus IN ($marks)", mapper, taskStatus.size) {
        taskStatus.forEachIndexed { index, status -> bindString(index, status) }
      }
    }

    override fun toString(): String = "AddTaskQueueEntity.sq:findByFilters"
  }

  private companion object {
    /**
     * Shared by selectAll and FindByFiltersQuery; its column order is what the row mapper reads.
     */
    const val SELECT = "SELECT tasksGuid, taskCreateDateTime, tenantsGuid, usersGuid, taskStatus, " +
        "taskSentDateTime, taskCompleteDateTime, taskReceiveDateTime, name, taskTypeGuid, parameters FROM AddTaskQueueEntity"
  }
}
