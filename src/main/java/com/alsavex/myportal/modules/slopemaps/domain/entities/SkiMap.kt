/*
 * Mutable holder for a ski map's name and image, both nullable.
 */
package com.alsavex.myportal.modules.slopemaps.domain.entities

data class SkiMap (

    var name: String?,

    var image: String?

)
