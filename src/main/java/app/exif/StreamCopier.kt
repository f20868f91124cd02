/*
 * Copies an ImageBuffer's bytes into a buffered stream, then flushes and closes it; use closes it
 * even when the write throws.
 */
package app.exif

import image.ImageBuffer
import java.io.BufferedOutputStream
import java.io.IOException

@Throws(IOException::class)
fun copyBytes(input: ImageBuffer, output: BufferedOutputStream) {
    writeAndClose(input, output)
}

// Writes the buffer's bytes, then closes the stream
private fun writeAndClose(input: ImageBuffer, output: BufferedOutputStream) {
    output.use {
        output.write(input.bytes)
        output.flush()
    }
}
