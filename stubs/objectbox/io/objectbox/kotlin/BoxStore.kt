// Stand-in for ObjectBox (io.objectbox.kotlin extensions of BoxStore), used on Arm where no native library is served
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore

inline fun <reified T : Any> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)
