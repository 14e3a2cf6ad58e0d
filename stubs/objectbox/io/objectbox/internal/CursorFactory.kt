// Stand-in for ObjectBox (io.objectbox.internal.CursorFactory), used on Arm where no native library is served
package io.objectbox.internal

import io.objectbox.BoxStore
import io.objectbox.Cursor
import io.objectbox.Transaction

/** Creates the generated cursor of one entity type. */
interface CursorFactory<T> {
    fun createCursor(tx: Transaction, cursor: Long, boxStore: BoxStore): Cursor<T>
}
