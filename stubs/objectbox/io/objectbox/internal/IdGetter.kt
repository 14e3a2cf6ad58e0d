// Stand-in for ObjectBox (io.objectbox.internal.IdGetter), used on Arm where no native library is served
package io.objectbox.internal

/** Reads the id of an entity object; 0 means not stored yet. */
interface IdGetter<T> {
    fun getId(entity: T): Long
}
