package kotlin.a

/**
 * Returns the shared list instance held by [i].
 */
public fun <T> a(): List<T> {
    return i
}
