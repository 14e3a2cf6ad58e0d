// Stand-in for ObjectBox (io.objectbox.Transaction), used on Arm where no native library is served
package io.objectbox

/** Handed to generated cursors; the store itself serialises every write. */
class Transaction internal constructor(internal val store: BoxStore)
