/*
 * Empty final class without members, closed to subclassing.
 */
package app.stream;

public final class StreamError {
}
