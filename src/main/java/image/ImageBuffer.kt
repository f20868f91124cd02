/*
 * Pairs a byte array of image data with an integer orientation.
 */
package image

class ImageBuffer(val bytes: ByteArray, val orientation: Int)
