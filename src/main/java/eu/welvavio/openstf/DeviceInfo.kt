/*
 * Models one device's record for decoding with kotlinx.serialization, nesting battery, display,
 * network, owner and similar values in their own types.
 */
package eu.welvavio.openstf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties defaulting to null may be absent from the input; any other missing property makes
 * decoding fail. Only logsEnabled reads a differently named key, logs_enabled.
 */
@Serializable
data class DeviceInfo(
    val abi: String,
    val airplaneMode: Boolean,
    val battery: Battery? = null,
    val channel: String,
    val cpuPlatform: String,
    val createdAt: String,
    val display: Display,
    val group: Group,
    @SerialName("logs_enabled") val logsEnabled: Boolean,
    val manufacturer: String,
    val marketName: String,
    val model: String,
    val network: Network,
    val openGLESVersion: String,
    val operator: String? = null,
    val owner: Owner? = null,
    val phone: Phone,
    val platform: String,
    val presenceChangedAt: String,
    val present: Boolean,
    val product: String,
    val provider: Provider,
    val ready: Boolean,
    val remoteConnect: Boolean,
    val remoteConnectUrl: String? = null,
    val sdk: String,
    val serial: String,
    val status: Int,
    val statusChangedAt: String,
    val usageChangedAt: String? = null,
    val version: String,
    val using: Boolean
)
