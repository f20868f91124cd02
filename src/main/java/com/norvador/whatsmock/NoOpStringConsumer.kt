/*
 * Function object that takes a nullable string and does nothing with it.
 */
package com.norvador.whatsmock

internal object NoOpStringConsumer : (String?) -> Unit {
    fun accept(muxUri: String?) {
        // Do nothing
    }

    override fun invoke(muxUri: String?) {
        accept(muxUri)
    }
}
