/*
 * Holds one SyncEntity row as four nullable strings in column order.
 */
package com.valralia.dynamic.data.repository

public data class SyncEntity(
  public val id: String?,
  public val type: String?,
  public val value_: String?,
  public val status: String?,
)
