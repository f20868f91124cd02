/*
 * Writes an ImageBuffer's bytes to a file and then records its orientation through the
 * ExifOrientationWriter, and can be called as a plain function through invoke. Failures to open or
 * write are rethrown as ImageWriteException.
 */
package app.exif

import errors.ImageWriteException
import exif.ExifOrientationWriter
import image.ImageBuffer
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ImageFileWriter(
    private val file: File, private val exifOrientationWriter: ExifOrientationWriter
) : (ImageBuffer) -> Unit {

    fun write(input: ImageBuffer) {
        val stream = try {
            BufferedOutputStream(FileOutputStream(file))
        } catch (e: FileNotFoundException) {
            throw ImageWriteException(e)
        }
        try {
            // copyBytes also closes the stream
            copyBytes(input, stream)
            // Runs only after copyBytes has closed the stream, so the orientation is written into
            // the finished file.
            exifOrientationWriter.write(file, input.orientation)
        } catch (e: IOException) {
            throw ImageWriteException(e)
        }
    }

    override fun invoke(i: ImageBuffer) = write(i)
}
