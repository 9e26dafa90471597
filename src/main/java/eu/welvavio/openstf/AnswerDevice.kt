/*
 * Serializable reply holding a required DeviceInfo; success and description fall back to their
 * defaults when absent.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class AnswerDevice(
    val success: Boolean = false,
    val description: String = "",
    val device: DeviceInfo
)
