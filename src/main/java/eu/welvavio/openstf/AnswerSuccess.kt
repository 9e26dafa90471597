/*
 * Serializable record pairing a success flag with a text description.
 */
package eu.welvavio.openstf

import kotlinx.serialization.Serializable

@Serializable
public data class AnswerSuccess(
    val success: Boolean,
    val description: String
)
