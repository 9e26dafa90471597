/*
 * Serializable record holding an owner's email address and name.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
data class Owner(
    val email: String,
    val name: String
)
