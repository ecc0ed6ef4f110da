/*
 * Prepends the "v_" prefix, so "locale" becomes "v_locale".
 */
package com.valralia.dynamic.ext

fun String.addParameterPrefix(): String = "v_$this"
