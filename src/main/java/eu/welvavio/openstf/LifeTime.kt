/*
 * Serializable start and stop strings for a Group's lifeTime, kept as plain text.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class LifeTime(
    val start: String,
    val stop: String
)
