/*
 * Serves random numbers from ThreadLocalRandom.current(), fetched on every call so each thread
 * uses its own generator without locking.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import app.rng.RandomSource

/**
 * RandomSource backed by the current thread's ThreadLocalRandom.
 */
class ThreadLocalRandomSource : RandomSource() {

    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override val random: Random
        get() = ThreadLocalRandom.current()
}
