/*
 * Kotlinx-serializable record of one display's size, density, frame rate, rotation, secure flag
 * and URL; property names serve as the serialized keys.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class Display(
    val density: Double,
    val fps: Double,
    val height: Int,
    val id: Int,
    val rotation: Int,
    val secure: Boolean,
    val size: Double,
    val url: String,
    val width: Int,
    val xdpi: Double,
    val ydpi: Double
)
