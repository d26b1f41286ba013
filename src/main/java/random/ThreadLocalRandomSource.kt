/*
 * Implements RandomSource with the calling thread's ThreadLocalRandom, so threads share no
 * generator state.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    /**
     * The lower bound is inclusive and the upper is exclusive. If from >= until, an
     * IllegalArgumentException is thrown.
     */
    override fun randomInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun randomLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)

    override val javaRandom: Random
        get() = ThreadLocalRandom.current()
}
