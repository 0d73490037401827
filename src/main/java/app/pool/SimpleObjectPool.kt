/*
 * Keeps up to maxPoolSize released objects in a fixed array used as a stack, so acquire returns
 * the most recently released object first. release writes at index size and acquire pops from size
 * - 1, so the first size slots are the only live ones.
 */
package app.pool

import androidx.core.util.Pools.Pool

open class SimpleObjectPool(
    maxPoolSize: Int,
) : Pool<Any> {
    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
    }

    private val pool: Array<Any?> = Array(maxPoolSize) { null }
    private var size: Int = 0

    /**
     * Compares by identity (===) over only the first size slots, so an equal but distinct object
     * is not a duplicate; the scan is linear in the pool's fill.
     */
    private fun contains(instance: Any): Boolean {
        var index = 0
        while (index < size) {
            if (pool[index] === instance) {
                return true
            }

            index++
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }

        return if (size < pool.size) {
            pool[size] = instance
            size++
            true
        } else {
            false
        }
    }

    override fun acquire(): Any? {
        return if (size > 0) {
            val lastInstance: Any? = pool[--size]
            // Clearing the popped slot drops the pool's reference to the object it hands out.
            pool[size] = null
            lastInstance
        } else {
            null
        }
    }
}
