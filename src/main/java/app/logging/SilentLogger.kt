/*
 * A Logger whose log discards every message, including logCaller output.
 */
package app.logging

class SilentLogger : Logger {

    @Suppress("UNUSED_PARAMETER")
    override fun log(message: String) {
        // Do nothing
    }
}
