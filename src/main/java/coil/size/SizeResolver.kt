package coil.size

/**
 * Supplies the target size for a request, possibly suspending until it is known.
 */
interface SizeResolver {

    suspend fun size(): Size

    companion object {

        /** Creates a [SizeResolver] that always resolves to the given [size]. */
        operator fun invoke(size: Size): SizeResolver {
            return object : SizeResolver {
                /**
                 * Returns the same captured size on every call without suspending.
                 */
                override suspend fun size() = size
            }
        }
    }
}
