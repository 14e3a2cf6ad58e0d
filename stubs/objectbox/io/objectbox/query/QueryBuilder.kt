// Stand-in for ObjectBox (io.objectbox.query.QueryBuilder), used on Arm where no native library is served
package io.objectbox.query

import io.objectbox.Box
import io.objectbox.Property

/** Builds a [Query] over all objects of a box, in the order given. */
class QueryBuilder<T> internal constructor(private val box: Box<T>) {
    private var comparator: Comparator<Pair<Long, Map<Int, Any>>>? = null

    /** Orders by [property], largest first; absent values count as smallest, so they come last. */
    fun orderDesc(property: Property<T>): QueryBuilder<T> {
        val byProperty = Comparator<Pair<Long, Map<Int, Any>>> { a, b ->
            compareValues(value(b, property), value(a, property))
        }
        comparator = comparator?.then(byProperty) ?: byProperty
        return this
    }

    fun build(): Query<T> = Query(box, comparator)

    @Suppress("UNCHECKED_CAST")
    private fun value(row: Pair<Long, Map<Int, Any>>, property: Property<T>): Comparable<Any>? {
        val value = if (property.isId) row.first else row.second[property.id]
        // Strings are compared ignoring case, as ObjectBox does unless told otherwise.
        return (if (value is String) value.lowercase() else value) as Comparable<Any>?
    }
}
