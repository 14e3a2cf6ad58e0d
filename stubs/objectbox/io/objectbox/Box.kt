// Stand-in for ObjectBox (io.objectbox.Box), used on Arm where no native library is served
package io.objectbox

import io.objectbox.query.QueryBuilder
import java.lang.reflect.Field
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Objects of one entity type. Writing goes through the generated cursor; reading builds the
 * entity with its no-argument constructor and sets each property's field by name.
 */
class Box<T> internal constructor(private val store: BoxStore, private val info: EntityInfo<T>) {
    private val fields = HashMap<Property<T>, Field>()

    /** Told after each change, by the query subscriptions on this box. */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun put(entity: T): Long {
        val id = store.access(info.entityId, true) { Cursor.withCursor(store, info) { it.put(entity) } }
        changed()
        return id
    }

    fun put(entities: Collection<T>) {
        if (entities.isEmpty()) return
        store.access(info.entityId, true) { Cursor.withCursor(store, info) { cursor -> entities.forEach { cursor.put(it) } } }
        changed()
    }

    val all: MutableList<T>
        get() = read(null)

    fun remove(entity: T): Boolean {
        val id = info.idGetter.getId(entity)
        val removed = store.access(info.entityId, true) { it.remove(id) != null }
        if (removed) changed()
        return removed
    }

    fun removeAll() {
        val removed = store.access(info.entityId, true) { table -> table.isNotEmpty().also { table.clear() } }
        if (removed) changed()
    }

    fun query(): QueryBuilder<T> = QueryBuilder(this)

    /** All objects in id order, or sorted by [comparator] on their (id, stored values). */
    internal fun read(comparator: Comparator<Pair<Long, Map<Int, Any>>>?): MutableList<T> =
        store.access(info.entityId, false) { table ->
            val rows = table.map { (id, values) -> id to values as Map<Int, Any> }
            (if (comparator == null) rows else rows.sortedWith(comparator)).map { (id, values) -> create(id, values) }
        }.toMutableList()

    /** Registers [listener] for changes of this box; the returned function unregisters it. */
    internal fun listen(listener: () -> Unit): () -> Unit {
        listeners += listener
        return { listeners -= listener }
    }

    /**
     * Observers run right here on the writing thread, unlike ObjectBox, which publishes changes
     * from its own background thread.
     */
    private fun changed() = listeners.forEach { it() }

    private fun create(id: Long, values: Map<Int, Any>): T {
        val entity = info.entityClass.getDeclaredConstructor().newInstance()
        for (property in info.allProperties) {
            val value: Any = if (property.isId) id else values[property.id] ?: continue
            val field = fields.getOrPut(property) {
                info.entityClass.getDeclaredField(property.name).apply { isAccessible = true }
            }
            field.set(entity, convert(value, property.type))
        }
        return entity
    }

    /** Integers, booleans and dates travel as numbers; the property type says which to make. */
    private fun convert(value: Any, type: Class<*>): Any = when (type) {
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as Number).toLong()
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as Number).toInt()
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> (value as Number).toLong() != 0L
        Date::class.java -> Date((value as Number).toLong())
        else -> value
    }
}
