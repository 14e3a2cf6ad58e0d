// Stand-in for ObjectBox (io.objectbox.query.Query), used on Arm where no native library is served
package io.objectbox.query

import io.objectbox.Box
import io.objectbox.reactive.SubscriptionBuilder

/** All objects of a box in the builder's order; subscribers get the result again on each change. */
class Query<T> internal constructor(
    private val box: Box<T>,
    private val comparator: Comparator<Pair<Long, Map<Int, Any>>>?
) {
    fun find(): List<T> = box.read(comparator)

    fun subscribe(): SubscriptionBuilder<List<T>> = SubscriptionBuilder(::find, box::listen)
}
