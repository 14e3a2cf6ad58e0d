// Stand-in for ObjectBox (io.objectbox.BoxStore), used on Arm where no native library is served
package io.objectbox

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.TreeMap

/**
 * Keeps every entity type as a map of object id to (property id to value) and writes all of it
 * to [directory]/data.ser after each change, so a new store on the same directory reads it back.
 */
class BoxStore internal constructor(model: ByteArray, private val directory: File, entityInfos: List<EntityInfo<*>>) :
    Closeable {
    private val infoByClass = entityInfos.associateBy { it.entityClass }
    private val boxes = HashMap<Class<*>, Box<*>>()
    private val dataFile = File(directory, "data.ser")

    /** Entity id to (object id to (property id to value)). */
    private val tables = HashMap<Int, TreeMap<Long, HashMap<Int, Any>>>()

    /** Entity id to the highest id given out, so ids of removed objects are not given again. */
    private val lastIds = HashMap<Int, Long>()

    @Volatile
    var isClosed = false
        private set

    init {
        checkModel(String(model), entityInfos)
        directory.mkdirs()
        if (dataFile.exists()) {
            ObjectInputStream(dataFile.inputStream().buffered()).use {
                @Suppress("UNCHECKED_CAST")
                tables.putAll(it.readObject() as Map<Int, TreeMap<Long, HashMap<Int, Any>>>)
                @Suppress("UNCHECKED_CAST")
                lastIds.putAll(it.readObject() as Map<Int, Long>)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> boxFor(entityClass: Class<T>): Box<T> = synchronized(this) {
        checkOpen()
        boxes.getOrPut(entityClass) {
            val info = infoByClass[entityClass] ?: throw IllegalArgumentException("$entityClass is not a known entity")
            Box(this, info as EntityInfo<T>)
        } as Box<T>
    }

    /**
     * Only marks the store closed and releases nothing, unlike ObjectBox, which frees its native
     * store on close.
     */
    override fun close() {
        isClosed = true
    }

    /** Runs [block] on the stored objects of one entity type; [write] saves the file afterwards. */
    internal fun <R> access(entityId: Int, write: Boolean, block: (TreeMap<Long, HashMap<Int, Any>>) -> R): R =
        synchronized(this) {
            checkOpen()
            block(tables.getOrPut(entityId) { TreeMap() }).also { if (write) save() }
        }

    /** Called from the generated cursors (inside [access]): stores one object, returns its id. */
    internal fun store(entityId: Int, keyOrId: Long, values: HashMap<Int, Any>): Long = synchronized(this) {
        val last = lastIds[entityId] ?: 0L
        val id = if (keyOrId == 0L) last + 1 else keyOrId
        if (id > last) lastIds[entityId] = id
        tables.getOrPut(entityId) { TreeMap() }[id] = values
        id
    }

    private fun save() {
        val temp = File(directory, "data.ser.tmp")
        ObjectOutputStream(temp.outputStream().buffered()).use {
            it.writeObject(tables)
            it.writeObject(lastIds)
        }
        if (!temp.renameTo(dataFile)) throw IOException("Could not write $dataFile")
    }

    private fun checkOpen() = check(!isClosed) { "Store is closed" }

    /** The model must keep its ids below the last ids, and each entity info must match it. */
    private fun checkModel(model: String, entityInfos: List<EntityInfo<*>>) {
        var lastEntityId = 0
        var lastPropertyId = 0
        var entityName = ""
        val entityIds = HashMap<String, Int>()
        val propertyIds = HashMap<String, Int>()
        for (line in model.lines().filter { it.isNotEmpty() }) {
            val word = line.split(' ')
            when (word[0]) {
                "lastEntityId" -> lastEntityId = word[1].toInt()
                "entity" -> {
                    entityName = word[1]
                    entityIds[entityName] = word[2].toInt()
                    lastPropertyId = word[3].toInt()
                    check(word[2].toInt() <= lastEntityId) { "Entity $entityName id ${word[2]} is above the last entity id" }
                }
                "property" -> {
                    propertyIds["$entityName.${word[1]}"] = word[2].toInt()
                    check(word[2].toInt() <= lastPropertyId) { "Property $entityName.${word[1]} id ${word[2]} is above the last property id" }
                }
            }
        }
        for (info in entityInfos) {
            check(entityIds[info.dbName] == info.entityId) { "Entity ${info.dbName} id ${info.entityId} is not in the model" }
            for (property in info.allProperties) {
                check(propertyIds["${info.dbName}.${property.name}"] == property.id) {
                    "Property ${info.dbName}.${property.name} id ${property.id} is not in the model"
                }
            }
        }
    }
}
