/*
 * Serializable battery snapshot holding text states, integer level and scale, and decimal
 * temperature and voltage.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
public data class Battery(
    val health: String,
    val level: Int,
    val scale: Int,
    val source: String,
    val status: String,
    val temp: Double,
    val voltage: Double
)
