/*
 * Writes log entries as one JSON object per line into two alternating files, `syvaria_log.1.clef`
 * and `syvaria_log.2.clef`, in a chosen directory. `open` picks the file to continue, opens an
 * appending writer and bumps a generation counter. `writeEntry` checks the state under `lock`,
 * then queues the actual write on a one-thread coroutine scope. The queued write rechecks the
 * generation, so entries queued before a reopen or reset are dropped. `reset` deletes the files
 * and the zip archive, then reopens; `createArchive` zips whichever files exist.
 */
package unnamed

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LogCategory
import logging.formatMessageTemplate

class RollingClefLogger {
	enum class LogLevel(val code: String) {
		DEBUG("Debug"),
		INFO("Information"),
		WARN("Warning"),
		ERROR("Error"),
	}

	private val baseName = "syvaria_log"
	private val timestampFormatter = DateTimeFormatter.ISO_INSTANT.withZone(ZoneOffset.UTC)
	private val gson = Gson()

	private val lock = Any()
	private var logDirectory: File? = null
	private var appVersion = "1.0.0"
	private var buildNumber = 0

	// Single-threaded scope so that entries are written one at a time
	private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

	private lateinit var currentFile: File
	private var open = false
	private var pendingClose = false
	/**
	 * Bumped by `open` and `reset`; a queued write runs only if this still equals the value
	 * captured when it was queued.
	 */
	private var generation = 0L

	private lateinit var writer: BufferedWriter

	/**
	 * Starts at the chosen file's length on `open` and grows by each entry's UTF-8 JSON byte
	 * count.
	 */
	private var currentSize = 0L

	private companion object

	/**
	 * Maximum size of a single log file before rotation occurs.
	 * Prevents logs from growing infinitely.
	 */
	private val maxFileBytes: Long = 15L * 1024 * 1024 // 15MB per file

	/**
	 * Rotation cycles the index 1, 2, 1, …
	 */
	private val maxFileCount = 2

	/**
	 * Index of the currently active log file in rotation.
	 * Used to alternate between available log files.
	 */
	private var fileIndex = 1

	fun open(directory: File?, appVersion: String, buildNumber: Int) {
		synchronized(lock) {
			try {
				// Bumped before the writer closes, so writes already queued see a new generation
				// and skip.
				this.generation++
				this.open = false
				this.closeWriter()

				this.logDirectory = directory
				this.appVersion = appVersion
				this.buildNumber = buildNumber

				// With no directory the logger stays closed and every log call is ignored.
				if (directory == null) {
					return
				}

				// The second `exists()` check covers a directory that appeared after the first
				// check, where `mkdirs()` returns false.
				if (!directory.exists() && !directory.mkdirs() && !directory.exists()) {
					throw IOException("Failed to create log directory: ${directory.absolutePath}")
				}

				val hasFirst = clefFileExists(1)
				val hasSecond = clefFileExists(2)

				// When both files exist, the one with the later modification time is chosen, and
				// a tie chooses file 2.
				fileIndex = when {
					hasFirst && hasSecond -> {
						val f1 = getClefFile(1)
						val f2 = getClefFile(2)
						if (f1.lastModified() > f2.lastModified()) 1 else 2
					}

					!hasFirst && hasSecond -> 2
					else -> 1
				}

				this.currentFile = getClefFile(fileIndex)
				this.currentSize = currentFile.length()
				this.writer = openWriter()
				this.currentSize = currentFile.length()
				this.open = true
				this.pendingClose = false
			} catch (e: IOException) {
				this.closeWriter()
				this.open = false
				this.pendingClose = false
			}
		}
	}

	/**
	 * Only moves to the next file; the caller must close and reopen the writer.
	 */
	private fun rotateFile() {
		fileIndex++
		if (fileIndex > maxFileCount) {
			fileIndex = 1
		}

		currentFile = getClefFile(fileIndex)
	}

	private fun getClefFile(index: Int): File {
		return File(logDirectory, "$baseName.$index.clef")
	}

	private fun clefFileExists(index: Int): Boolean {
		return File(logDirectory, "$baseName.$index.clef").exists()
	}

	@Throws(IOException::class)
	private fun openWriter(): BufferedWriter {
		return BufferedWriter(FileWriter(currentFile, true))
	}

	/**
	 * Close errors are printed and swallowed so that `open` and `reset` can continue.
	 */
	private fun closeWriter() {
		if (::writer.isInitialized) {
			try {
				writer.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Packs the existing log files into a zip archive in the log directory.
	 *
	 * @return target archive file
	 */
	@Throws(IOException::class)
	fun createArchive(): File {
		// Any existing archive is overwritten; a file that is missing is left out of it.
		val archive = File(logDirectory, "$baseName.zip")

		ZipOutputStream(BufferedOutputStream(FileOutputStream(archive))).use { zipOutput ->
			for (index in 1..maxFileCount) {
				val baseFile = getClefFile(index)

				if (!baseFile.exists()) {
					continue
				}

				FileInputStream(baseFile).use { input ->
					zipOutput.putNextEntry(ZipEntry(baseFile.name))
					input.copyTo(zipOutput)
					zipOutput.closeEntry()
				}
			}
		}
		return archive
	}

	fun reset() {
		synchronized(lock) {
			generation++
			open = false
			closeWriter()

			logDirectory?.let { directory ->
				for (index in 1..maxFileCount) {
					val file = File(directory, "$baseName.$index.clef")
					// Throwing here leaves `open` false, so the logger stays closed until `open`
					// succeeds.
					if (file.exists() && !file.delete()) {
						throw IllegalStateException("Log reset failed")
					}
				}

				val archive = File(directory, "$baseName.zip")
				if (archive.exists() && !archive.delete()) {
					throw IllegalStateException("Log archive reset failed")
				}
			}

			// With both files deleted, `open` falls through to file 1.
			open(logDirectory, appVersion, buildNumber)
		}
	}

	private fun writeEntry(level: LogLevel, messageTemplate: String, type: LogCategory, args: Map<String, Any?>) {
		val capturedGeneration: Long
		synchronized(lock) {
			// Checked on the caller's thread so that a closed logger queues no work.
			if (!open || pendingClose || !::writer.isInitialized) {
				return
			}
			capturedGeneration = generation
		}

		scope.launch {
			try {
				synchronized(lock) {
					// `open` or `reset` may have run between queuing and running; this drops
					// entries that belong to the old file.
					if (!open || generation != capturedGeneration || !::writer.isInitialized) {
						return@launch
					}

					val entry = linkedMapOf<String, Any?>(
						"BuildNumber" to buildNumber,
						"AppVersion" to appVersion,
						"Type" to type.code,
						"@t" to timestampFormatter.format(Instant.now()),
						"@mt" to messageTemplate,
						"@m" to formatMessageTemplate(messageTemplate, args),
						"@l" to level.code,
					)

					// Caller keys go after the fixed keys, so a key such as `@m` replaces the
					// fixed value but keeps its position in the map.
					entry.putAll(args)
					val json = gson.toJson(entry)
					val payload = json.toByteArray(Charsets.UTF_8)
					val payloadSize = payload.size.toLong()
					// For example, with `currentSize` at 15,728,000 and a 1,000-byte payload, the
					// total 15,729,000 exceeds 15,728,640, so the entry goes to the other file.
					if (currentSize + payloadSize > maxFileBytes) {
						rotateFile()
						closeWriter()
						// Start the next file in the rotation from scratch
						currentFile.delete()
						// The file was just deleted, so the append writer creates an empty one and
						// `currentSize` becomes 0.
						writer = openWriter()
						currentSize = currentFile.length()
					}

					currentSize += payloadSize
					writer.write(json)
					writer.newLine()
					writer.flush()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	fun error(messageTemplate: String, category: LogCategory, data: Map<String, Any?> = emptyMap()) {
		writeEntry(LogLevel.ERROR, messageTemplate, category, data)
	}

	fun info(messageTemplate: String, category: LogCategory, data: Map<String, Any?> = emptyMap()) {
		writeEntry(LogLevel.INFO, messageTemplate, category, data)
	}

	/**
	 * Warnings carry no data map.
	 */
	fun warn(messageTemplate: String, category: LogCategory = LogCategory.SYSTEM, ) {
		writeEntry(LogLevel.WARN, messageTemplate, category, emptyMap())
	}
}
