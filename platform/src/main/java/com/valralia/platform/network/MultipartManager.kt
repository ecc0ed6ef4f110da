/*
 * Turns a file path into its file name and its whole content Base64-encoded, read into memory at
 * once.
 */
package com.valralia.platform.network

import java.io.File
import java.util.Base64

/** Reads a local file for upload. */
class MultipartManager {
    class FileInfo(val name: String, val base64: String)

    fun fileInfo(path: String): FileInfo = File(path).let { FileInfo(it.name, Base64.getEncoder().encodeToString(it.readBytes())) }
}
