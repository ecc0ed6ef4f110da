/*
 * Holds one cached entry: id, creation time, key, type and stored value.
 */
package com.valralia.dynamic.data.repository

data class CacheEntity (
    val id:String?,
    val createdAt:Long?,
    val key:String?,
    val type:String?,
    val value_:String?
)
