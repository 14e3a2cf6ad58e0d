// Stand-in for ObjectBox (io.objectbox.kotlin extensions of Box), used on Arm where no native library is served
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

/** Builds a query of the box, set up by [block]. */
inline fun <T> Box<T>.query(block: QueryBuilder<T>.() -> Unit): Query<T> = query().apply(block).build()
