// Stand-in for ObjectBox (io.objectbox.Property), used on Arm where no native library is served
package io.objectbox

import java.io.Serializable

/**
 * One property of an entity: [id] is the key its value is stored under, [name] the entity field
 * it is read back into.
 */
class Property<ENTITY> @JvmOverloads constructor(
    @JvmField val entity: EntityInfo<ENTITY>,
    @JvmField val ordinal: Int,
    @JvmField val id: Int,
    @JvmField val type: Class<*>,
    @JvmField val name: String,
    @JvmField val isId: Boolean = false,
    @JvmField val dbName: String? = null
) : Serializable
