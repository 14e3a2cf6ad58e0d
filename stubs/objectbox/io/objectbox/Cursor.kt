// Stand-in for ObjectBox (io.objectbox.Cursor), used on Arm where no native library is served
package io.objectbox

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Base of the generated cursors. Their put hands the values to [collect313311] together with
 * the [cursor] handle, which leads back to this cursor and so to its entity and store.
 */
abstract class Cursor<T> protected constructor(
    @JvmField protected val tx: Transaction,
    @JvmField protected val cursor: Long,
    @JvmField protected val entityInfo: EntityInfo<T>,
    @JvmField protected val boxStoreForEntities: BoxStore
) {
    protected abstract fun getId(entity: T): Long

    abstract fun put(entity: T): Long

    companion object {
        private val openCursors = ConcurrentHashMap<Long, Cursor<*>>()
        private val lastHandle = AtomicLong()

        /** Runs [block] with a new cursor of [info], reachable by its handle until it returns. */
        internal fun <T, R> withCursor(store: BoxStore, info: EntityInfo<T>, block: (Cursor<T>) -> R): R {
            val handle = lastHandle.incrementAndGet()
            val cursor = info.cursorFactory.createCursor(Transaction(store), handle, store)
            openCursors[handle] = cursor
            try {
                return block(cursor)
            } finally {
                openCursors.remove(handle)
            }
        }

        /**
         * Stores one object: each value goes under its property id, a property id of 0 skips the
         * slot. A [keyOrId] of 0 gets the next id of the entity type. Returns the object's id.
         */
        @JvmStatic
        fun collect313311(
            cursor: Long, keyOrId: Long, flags: Int,
            idStr1: Int, valueStr1: String?, idStr2: Int, valueStr2: String?, idStr3: Int, valueStr3: String?,
            idBA1: Int, valueBA1: ByteArray?,
            idLong1: Int, valueLong1: Long, idLong2: Int, valueLong2: Long, idLong3: Int, valueLong3: Long,
            idInt1: Int, valueInt1: Int, idInt2: Int, valueInt2: Int, idInt3: Int, valueInt3: Int,
            idFloat1: Int, valueFloat1: Float, idDouble1: Int, valueDouble1: Double
        ): Long {
            val owner = openCursors[cursor] ?: throw IllegalStateException("Cursor $cursor is not open")
            // The generated cursors send each object whole (first and complete batch in one call).
            require(flags == 3) { "Put flags $flags not supported" }
            val values = HashMap<Int, Any>()
            listOf<Pair<Int, Any?>>(
                idStr1 to valueStr1, idStr2 to valueStr2, idStr3 to valueStr3, idBA1 to valueBA1,
                idLong1 to valueLong1, idLong2 to valueLong2, idLong3 to valueLong3,
                idInt1 to valueInt1, idInt2 to valueInt2, idInt3 to valueInt3,
                idFloat1 to valueFloat1, idDouble1 to valueDouble1
            ).forEach { (id, value) -> if (id != 0 && value != null) values[id] = value }
            return owner.boxStoreForEntities.store(owner.entityInfo.entityId, keyOrId, values)
        }
    }
}
