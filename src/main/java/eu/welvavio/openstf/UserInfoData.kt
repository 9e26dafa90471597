/*
 * Serializable user record holding AdbKey entries and account fields, with timestamps kept as
 * plain unparsed strings.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoData(
    val adbKeys: List<AdbKey>,
    val createdAt: String,
    val email: String,
    val group: String,
    val ip: String,
    val lastLoggedInAt: String,
    val name: String,
    val privilege: String
)
