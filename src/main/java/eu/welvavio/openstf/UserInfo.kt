/*
 * Serializable holder pairing a success flag with one UserInfoData record.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val success: Boolean,
    val user: UserInfoData
)
