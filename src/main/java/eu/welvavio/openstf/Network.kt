/*
 * Network state held as three connection flags plus type and subtype strings.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

/**
 * Serialized keys match the property names because none are renamed.
 */
@Serializable
data class Network(
    val connected: Boolean,
    val failover: Boolean,
    val roaming: Boolean,
    val subtype: String,
    val type: String
)
