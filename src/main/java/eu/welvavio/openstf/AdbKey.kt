/*
 * Serializable value pairing an ADB key's fingerprint with its title.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class AdbKey(val fingerprint: String, val title: String)
