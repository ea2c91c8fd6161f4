package com.printer.utils

import java.io.OutputStream
import java.nio.charset.Charset

/**
 * Writes a receipt to an ESC/POS printer (58 mm, 32 columns). Text is encoded in [charset]; a
 * full-width character takes two columns, as it takes two bytes in GBK.
 */
class PrintUtil(private val out: OutputStream, charset: String) {

    private val encoding = Charset.forName(charset)

    private fun write(bytes: ByteArray) {
        out.write(bytes)
        out.flush()
    }

    private fun width(text: String) = text.toByteArray(encoding).size

    /** 0 = left, 1 = center, 2 = right. */
    fun printAlignment(alignment: Int) = write(byteArrayOf(0x1B, 0x61, alignment.toByte()))

    fun printText(text: String) = write(text.toByteArray(encoding))

    /** Double width and height. */
    fun printLargeText(text: String) {
        write(byteArrayOf(0x1D, 0x21, 0x11))
        printText(text)
        write(byteArrayOf(0x1D, 0x21, 0x00))
    }

    fun printLine() = printLine(1)

    fun printLine(lines: Int) = printText("\n".repeat(lines))

    fun printDashLine() = printText("-".repeat(LINE_WIDTH))

    /** [left] at the start and [right] at the end of one line; too long a pair wraps. */
    fun printTwoColumn(left: String, right: String) {
        val gap = LINE_WIDTH - width(left) - width(right)
        printText(if (gap > 0) left + " ".repeat(gap) + right else "$left\n" + " ".repeat(maxOf(0, LINE_WIDTH - width(right))) + right)
    }

    companion object {
        private const val LINE_WIDTH = 32
    }
}
