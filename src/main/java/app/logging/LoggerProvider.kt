/*
 * Java callers reach create as LoggerProvider.create(), which returns a new SilentLogger.
 */
@file:JvmName("LoggerProvider")

package app.logging

fun create(): Logger {
    return SilentLogger()
}
