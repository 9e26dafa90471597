/*
 * Serializable channel and name pair; both are required, since neither has a default.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class Provider(
    val channel: String,
    val name: String
)
