/*
 * Draws ints in [from, until) from the java.util.Random each subclass supplies.
 */
package app.rng

import java.util.Random
import kotlin.random.asKotlinRandom

abstract class RandomSource {

    open fun nextInt(from: Int, until: Int): Int = random.asKotlinRandom().nextInt(from, until)

    abstract val random: Random
}
