/*
 * Serializable device-list answer; success and description fall back to defaults when missing, but
 * devices is required.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
public data class AnswerDevices(
    val success: Boolean = false,
    val description: String = "",
    val devices: List<DeviceInfo>
)
