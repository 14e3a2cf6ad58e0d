// Stand-in for ObjectBox (io.objectbox.BoxStoreBuilder), used on Arm where no native library is served
package io.objectbox

import android.content.Context
import java.io.File

/** Collects the model and entity infos; the store lives in files/objectbox/objectbox of the app. */
class BoxStoreBuilder(private val model: ByteArray) {
    private val entityInfoList = ArrayList<EntityInfo<*>>()
    private var directory: File? = null

    fun androidContext(context: Any): BoxStoreBuilder {
        require(context is Context) { "Given object is no Android Context" }
        directory = File(File(context.filesDir, "objectbox"), "objectbox")
        return this
    }

    fun entity(entityInfo: EntityInfo<*>) {
        entityInfoList += entityInfo
    }

    fun build(): BoxStore =
        BoxStore(model, checkNotNull(directory) { "Call androidContext() before build()" }, entityInfoList.toList())
}
