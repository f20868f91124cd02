/*
 * Empty final class with no members; it cannot be subclassed.
 */
package app.stream;

public final class HeaderField {
}
