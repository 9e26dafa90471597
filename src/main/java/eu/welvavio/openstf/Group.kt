/*
 * Serializable group record that nests LifeTime and Owner values.
 */
package eu.welvavio.openstf

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "class" maps to klass, since class is reserved in Kotlin.
 */
@Serializable
data class Group(

    @SerialName("class") val klass: String,

    val id: String,
    val lifeTime: LifeTime,
    val lock: Boolean,
    val name: String,
    val origin: String,
    val originName: String,
    val owner: Owner,
    val repetitions: Int
)
