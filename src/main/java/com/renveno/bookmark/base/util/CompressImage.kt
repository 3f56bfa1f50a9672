package com.renveno.bookmark.base.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renveno.bookmark.base.ext.runAsync
import com.renveno.bookmark.base.ext.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** The longest side of a compressed image, in pixels. */
private const val MAX_SIDE = 1080

/**
 * Compresses the images into JPEG files in the cache, off the main thread; the callback gets them
 * on the main thread, or null when one can't be read.
 */
fun compressImageFileAsync(files: List<File>, callback: (List<File>?) -> Unit) {
    runAsync {
        val result = try {
            files.map { compressImageFile(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        runOnUiThread { callback(result) }
    }
}

private fun compressImageFile(file: File): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
    val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        ?: throw IOException("not an image: $file")
    val out = File(Cxt.get().cacheDir, "compressed_" + file.name)
    FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    return out
}
