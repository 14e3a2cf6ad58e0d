// Stand-in for ObjectBox (io.objectbox.ModelBuilder), used on Arm where no native library is served
@file:Suppress("UNUSED_PARAMETER")

package io.objectbox

/**
 * Writes the model as text lines, read back by [BoxStore]:
 * "lastEntityId N", then per entity "entity NAME ID LAST_PROPERTY_ID" and its "property NAME ID".
 */
class ModelBuilder {
    private val text = StringBuilder()
    private var lastEntityId = 0

    fun lastEntityId(id: Int, uid: Long): ModelBuilder {
        lastEntityId = id
        return this
    }

    /**
     * Index and relation ids, entity and property flags and property types are dropped here,
     * unlike ObjectBox, which keeps them in its model.
     */
    fun lastIndexId(id: Int, uid: Long): ModelBuilder = this

    fun lastRelationId(id: Int, uid: Long): ModelBuilder = this

    fun entity(name: String): EntityBuilder = EntityBuilder(name)

    fun build(): ByteArray = "lastEntityId $lastEntityId\n$text".toByteArray()

    inner class EntityBuilder internal constructor(private val name: String) {
        private var id = 0
        private var lastPropertyId = 0
        private val properties = ArrayList<PropertyBuilder>()

        fun id(id: Int, uid: Long): EntityBuilder {
            this.id = id
            return this
        }

        fun lastPropertyId(id: Int, uid: Long): EntityBuilder {
            lastPropertyId = id
            return this
        }

        fun flags(flags: Int): EntityBuilder = this

        fun property(name: String, type: Int): PropertyBuilder = PropertyBuilder(name).also { properties += it }

        fun entityDone(): ModelBuilder {
            text.append("entity $name $id $lastPropertyId\n")
            properties.forEach { text.append("property ${it.name} ${it.id}\n") }
            return this@ModelBuilder
        }
    }

    inner class PropertyBuilder internal constructor(internal val name: String) {
        internal var id = 0

        fun id(id: Int, uid: Long): PropertyBuilder {
            this.id = id
            return this
        }

        fun flags(flags: Int): PropertyBuilder = this
    }
}
