/*
 * Declares one operation, writing an integer orientation value into a given file.
 */
package exif

import java.io.File

interface ExifOrientationWriter {
    fun write(file: File, orientation: Int)
}
