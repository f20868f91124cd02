/*
 * An unchecked exception that carries the cause of a failed image write.
 */
package errors

class ImageWriteException(cause: Throwable) : RuntimeException(cause)
