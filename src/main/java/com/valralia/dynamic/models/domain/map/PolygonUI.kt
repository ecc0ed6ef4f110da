/*
 * Holds one coordinate point and a polygon given as nested coordinate lists.
 */
package com.valralia.dynamic.models.domain.map

import com.valralia.dynamic.models.domain.screen.map.CoordinateUI

data class PolygonUI(val point:CoordinateUI,val polygon:List<List<CoordinateUI>>)
