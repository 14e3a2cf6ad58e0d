// Stand-in for ObjectBox (io.objectbox.EntityInfo), used on Arm where no native library is served
package io.objectbox

import io.objectbox.internal.CursorFactory
import io.objectbox.internal.IdGetter
import java.io.Serializable

/** What the generated Entity_ classes tell the store about one entity type. */
interface EntityInfo<T> : Serializable {
    val entityName: String
    val dbName: String
    val entityClass: Class<T>
    val entityId: Int
    val allProperties: Array<Property<T>>
    val idProperty: Property<T>
    val idGetter: IdGetter<T>
    val cursorFactory: CursorFactory<T>
}
