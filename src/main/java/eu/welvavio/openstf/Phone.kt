/*
 * Serializable record of phone identifiers and network details; every field is optional and
 * defaults to null.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class Phone(
    val phone: String? = null,
    val iccid: String? = null,
    val imei: String? = null,
    val imsi: String? = null,
    val network: String? = null,
    val phoneNumber: String? = null
)
