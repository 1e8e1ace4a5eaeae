package kotlin.d

import java.util.NoSuchElementException
import kotlin.a.j

/**
 * An iterator over a progression of values of type `Int`.
 */
public class b(start: Int, endInclusive: Int, step: Int) : j() {

    /** The last element in the progression. */
    private val a: Int = endInclusive

    /**
     * The range is empty when step points away from the end, e.g. start 5, end 1, step 1.
     */
    private var b: Boolean = if (step > 0) start <= endInclusive else start >= endInclusive

    private val d: Int = step

    /**
     * When empty, the current value is pinned to the last element so the first call throws.
     */
    private var c: Int = if (b) start else a


    override fun hasNext(): Boolean = b

    /**
     * Retrieves the element in the iteration sequence and prepares the next element for retrieval.
     *
     * @throws NoSuchElementException if no more elements exist.
     */
    override fun b(): Int {
        val value = c
        // The last element must be reachable by step, e.g. 1..7 step 2 gives 1, 3, 5, 7; otherwise
        // this never matches.
        if (value == a) {
            if (!b) throw NoSuchElementException()
            b = false
        }
        else {
            c += d
        }
        return value
    }
}
