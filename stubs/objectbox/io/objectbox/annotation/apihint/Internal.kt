// Stand-in for ObjectBox (io.objectbox.annotation.apihint.Internal), used on Arm where no native library is served
package io.objectbox.annotation.apihint

/** Marks generated members meant for the store only. */
annotation class Internal
