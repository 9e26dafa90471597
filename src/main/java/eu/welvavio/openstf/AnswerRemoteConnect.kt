/*
 * Serializable remote-connect answer; every field has a default, so remoteConnectUrl stays null
 * when the input omits it.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
public data class AnswerRemoteConnect(
    public val success: Boolean = false,
    public val description: String = "",
    public val remoteConnectUrl: String? = null
)
