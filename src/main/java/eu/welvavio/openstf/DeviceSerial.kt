/*
 * Kotlinx-serializable pairing of a device serial string with a Long timeout.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class DeviceSerial(
    val serial: String,
    val timeout: Long
)
