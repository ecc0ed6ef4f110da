package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.data.file.CoordinatePoint
import com.valralia.dynamic.models.data.screen.map.MapDefinitionResponse
import com.valralia.dynamic.models.domain.screen.map.CentroidUI
import com.valralia.dynamic.models.domain.screen.map.CoordinateUI
import com.valralia.dynamic.models.domain.screen.map.MapDefinitionUI

/**
 * A null response yields MapDefinitionUI.Default. Otherwise zoom is scaled by 2.1, so a zoom of 10
 * becomes 21.
 */
fun MapDefinitionResponse?.toUI(): MapDefinitionUI {
    return if (this == null) MapDefinitionUI.Default
    else MapDefinitionUI(
        zoom = zoom.orEmpty() * 2.1f,
        centroid = CentroidUI(
            coordinate = centroid
                ?.coordinates
                ?.toCoordinateUI() ?: CoordinateUI.Default,
        )
    )
}

// Coordinates arrive as [longitude, latitude].
private fun List<Double>?.toCoordinateUI(): CoordinateUI {
    // Only a two-element list is used: index 1 is latitude and index 0 is longitude, so [55.3,
    // 25.2] gives latitude 25.2, longitude 55.3. Any other size gives CoordinateUI.Default.
    return this
        ?.takeIf { it.size == 2 }
        ?.let { list -> CoordinateUI(latitude = list[1], longitude = list[0]) }
        ?: CoordinateUI.Default
}


fun CoordinatePoint?.toUI(): CoordinateUI {
    when {
        this == null -> CoordinateUI.Default
    }
    return CoordinateUI(
        latitude = this?.latitude.orEmpty(),
        longitude = this?.longitude.orEmpty(),
    )
}
