/*
 * Turns receipt text and bitmaps into print jobs for a Newland printer that takes text scripts.
 * bufToScript and prepareLineHeader turn marked-up text into script commands, and the textAsBitmap
 * overloads draw text into black-and-white images. The print overload that takes a Printer and
 * printVoucher wrap a buffer with a header image, an optional reprint image, a font directive and
 * a closing paper feed. Images go in a map keyed by tag, which the script names through "path:".
 * The Context-based entry points open an N900Device, send the job and disconnect in a finally
 * block.
 */
package com.zennevia.sdk.device.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import com.newland.mtype.module.common.printer.PrintContext
import com.newland.mtype.module.common.printer.Printer
import com.newland.mtype.module.common.printer.PrinterResult
import com.zennevia.sdk.device.R
import java.util.concurrent.TimeUnit

class PrintPOSManager {

    /**
     * Set back to true by print(context, bitmap) after any result other than SUCCESS.
     */
    var isFirstPrint = true

    /**
     * Returns null for null input. Each line's leading markers set the script flags: '[' sets size
     * "n", '|' emits a gray command and sets size "l", and '#' centers. The first other character
     * ends the markers, and the rest of the line is emitted as text. For example, "#[TOTAL"
     * becomes "!asc n", then "*text c TOTAL", then "*feedline 0".
     */
    fun bufToScript(buf: String?): String? {
        if (buf == null) return null
        var bufIn = buf
        // A literal '@' in the input also splits lines, because '@' is the separator used from
        // here on.
        bufIn = bufIn.replace("\n".toRegex(), "@")
        // Trailing empty segments are dropped, so a final newline adds no blank line. Empty lines
        // in the middle are kept.
        val line = bufIn.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val bufOut = StringBuilder()
        for (l in line) {
            var ln = StringBuilder()
            var aFlag = "l"
            var sFlag = "s"
            for (c in l) {
                when {
                    c == '[' -> {
                        sFlag = "n"
                    }
                    c == '|' -> {
                        ln.append("!gray 10\n")
                        sFlag = "l"
                    }
                    c == '#' -> {
                        aFlag = "c"
                    }
                    else -> {
                        ln.append("!asc ").append(sFlag).append("\n").append("*text ").append(aFlag)
                            .append(" ").append(l.substring(l.indexOf(c))).append("\n")
                        break
                    }
                }
            }
            // An empty line still gets a text command with spaces, so the line feed still
            // advances. A line made only of markers, such as "|", keeps its gray command and
            // prints no text.
            if (ln.isEmpty()) ln = StringBuilder("*text l  \n")
            ln.append("*feedline 0\n")
            bufOut.append(ln)
        }
        return bufOut.toString()
    }

    /**
     * Ends with '@', the line separator that bufToScript splits on. When there is a value, it is
     * put after " - ".
     */
    private fun formatBandeira(bandeira: String?): String {
        return if (bandeira != null && bandeira.isNotEmpty()) " - $bandeira@" else "@"
    }

    /**
     * Centers the text in 32 columns by padding the left with half the spare space, then pads the
     * right to 48 characters so the underline covers the full width. For "TOTAL" (5 characters):
     * 27 spare, so 13 leading spaces give 18 characters, then 30 trailing spaces give 48. Text
     * longer than 32 gets no left padding.
     */
    fun prepareLineHeader(buf: String): String? {

        var bufIn = buf
        val totalSpace = 32 - bufIn.length
        val bufBuilder = StringBuilder(bufIn)

        for (i in 0 until totalSpace / 2) {
            bufBuilder.insert(0, " ")
        }
        val bufLength = bufBuilder.length

        val bufHeader = StringBuilder(bufBuilder.toString())
        for (i in bufLength until 48) {
            bufHeader.append(" ")
        }

        bufIn = bufHeader.toString()

        return "!asc n\n" +
                "*underline c " + bufIn + "\n" +
                "*feedline 0\n"
    }

    /**
     * Sends the bitmap as the header with an empty buffer. isReprint is false, so the REIMPRESSAO
     * image is built but the script never references it. Exceptions propagate after the device is
     * disconnected.
     */
    @Throws(Exception::class)
    fun print(context: Context, bitmap: Bitmap) {
        val monoTypeFace = ResourcesCompat.getFont(context, R.font.ubuntu_mono)
        val reprintHeader = getReprintHeader(monoTypeFace)

        val manager = N900Device(context)
        manager.connectDevice()
        val result = try {
            val printer = manager.printer

            val fontsPath: String = getDefaultFontsPath(printer, context)

            print(
                printer,
                fontsPath,
                bitmap, reprintHeader,
                "", false
            )
        } finally {
            manager.disconnect()
        }

        when(result){
            PrinterResult.SUCCESS -> {}
            PrinterResult.OUTOF_PAPER -> {
                isFirstPrint = true
            }
            else -> {isFirstPrint = true}
        }

    }

    /**
     * Uses size 70 with no inversion.
     */
    fun textAsBitmap(context: Context?, text: String, align: Paint.Align?): Bitmap {
        return textAsBitmap(context, text, align, 70F, false)
    }

    fun textAsBitmap(context: Context?, text: String, align: Paint.Align?, textSize: Float, inverse: Boolean): Bitmap {
        // A null context throws here, even though the parameter type allows null.
        val monoTypeFace = ResourcesCompat.getFont(context!!, R.font.ubuntu_mono)

        return textAsBitmap(monoTypeFace, text, align, textSize, inverse)
    }

    fun textAsBitmap(
        font: Typeface?,
        text: String,
        align: Paint.Align?,
        textSize: Float,
        inverse: Boolean
    ): Bitmap {
        // Trailing empty lines are dropped. Height is lines × textSize + 8, so two lines at 70
        // give 148 px, on a fixed width of 750 px.
        val lines = text.split("\n".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        val width = 750
        val height = lines.size * textSize.toInt() + 8

        val bitmap = Bitmap.createBitmap(
            width,
            height, Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bitmap)
        c.drawColor(Color.WHITE)

        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize
        textPaint.color = Color.BLACK
        textPaint.typeface = font
        textPaint.textAlign = align

        // With textAlign set, drawText anchors the text at x, so center and right alignment need
        // the middle or the right edge.
        var x = 0
        when (align) {
            Paint.Align.CENTER -> x = width / 2
            Paint.Align.RIGHT -> x = width
            else -> {}
        }

        for (i in lines.indices) {
            // Trims spaces and control characters. Line i has its baseline at textSize × (i + 1).
            val s = lines[i].trim { it <= ' ' }
            c.drawText(
                s,
                x.toFloat(),
                textSize + textSize * i,
                textPaint
            )
        }

        return toMonochrome(bitmap, inverse)
    }

    /**
     * Writes to the same private file name that retrieveHeader reads. Failures are logged and not
     * thrown.
     */
    private fun saveFile(context: Context, b: Bitmap) {
        try {
            val out = context.openFileOutput("cabecalhocupom.png", Context.MODE_PRIVATE)
            b.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: Exception) {
            Log.wtf("", e)
        }

    }

    /**
     * Reads only the lowest byte of the ARGB value, which is the blue channel. For black text on
     * white this follows the gray level. Values below 0xc0 count as ink, so an antialiased pixel
     * with blue 0x80 turns black, or white when inverse is set.
     */
    private fun toMonochrome(src: Bitmap, inverse: Boolean): Bitmap {
        val dst = Bitmap.createBitmap(src.width, src.height, src.config)
        val canvas = Canvas(dst)

        val mPaint = Paint()

        for (w in 0 until src.width) {
            for (h in 0 until src.height) {
                val pixel = src.getPixel(w, h)
                val shade = pixel and 0xff
                if (shade < 0xc0) {
                    if (inverse)
                        mPaint.color = Color.WHITE
                    else
                        mPaint.color = Color.BLACK
                } else {
                    if (inverse)
                        mPaint.color = Color.BLACK
                    else
                        mPaint.color = Color.WHITE
                }
                canvas.drawPoint(
                    w.toFloat(),
                    h.toFloat(), mPaint
                )
            }
        }

        return dst
    }

    /**
     * Places the two bitmaps side by side with a 100 px gap and uses b1's config. Two 750 px
     * images give a width of 1600.
     */
    fun combineBitmap(b1: Bitmap, b2: Bitmap): Bitmap {

        val padding = 100
        val width = b1.width + b2.width + padding
        val height = Math.max(b1.height, b2.height)

        val out = Bitmap.createBitmap(width, height, b1.config)

        val cout = Canvas(out)
        cout.drawColor(Color.WHITE)
        cout.drawBitmap(b1, 0.0F, 0.0F, null)
        cout.drawBitmap(b2, (b1.width + padding).toFloat(), 0.0F, null)

        return out

    }

    /**
     * Returns null when the file is missing or cannot be read, and also when BitmapFactory cannot
     * decode it.
     */
    fun retrieveHeader(context: Context): Bitmap? {
        try {
            val bIn = context.openFileInput("cabecalhocupom.png")
            val out = BitmapFactory.decodeStream(bIn)
            bIn.close()
            return out
        } catch (e: Exception) {
            Log.wtf("sysdata.retrieveHeader", e)
        }

        return null
    }

    /**
     * White text on black, centered, so a reprint stands out on paper.
     */
    fun getReprintHeader(typeface: Typeface?): Bitmap {
        return textAsBitmap(typeface, "REIMPRESSAO", Paint.Align.CENTER, 70F, true)
    }

    fun getDefaultFontsPath(printer: Printer, context: Context?): String {
        return printer.getFontsPath(context, "UbuntuMono.ttf", true)
    }

    /**
     * A null buffer returns DATA_ERROR without contacting the printer. The header image command is
     * always written, even when header is null. The reprint image is added only when isReprint is
     * true and a mark is given.
     */
    fun print(
        printer: Printer,
        fontsPath: String?,
        header: Bitmap?,
        reprintMark: Bitmap?,
        buffer: String?,
        isReprint: Boolean
    ): PrinterResult {

        val HEADER_TAG = "header"
        val REPRINT_TAG = "reprint"

        if (buffer == null) return PrinterResult.DATA_ERROR

        val map = HashMap<String, Bitmap?>()
        val scriptBuffer = StringBuilder()

        map[HEADER_TAG] = header
        scriptBuffer.append("*image c 383*36 path:")
            .append(HEADER_TAG).append("\n")
        scriptBuffer.append("*feedline 1\n")

        if (isReprint && reprintMark != null) {
            scriptBuffer.append("*image c 383*24 path:")
                .append(REPRINT_TAG).append("\n")
            map[REPRINT_TAG] = reprintMark
            scriptBuffer.append("*feedline 1\n")
        }

        if (fontsPath != null) {
            scriptBuffer.append("!font ")
                .append(fontsPath).append("\n")
        }

        scriptBuffer.append(buffer)
        // Resets the size to "s" before the final feed of four lines.
        scriptBuffer.append("!asc s\n")
        scriptBuffer.append("*feedline 4\n")

        // Each "path:" tag in the script is looked up in the map. The call waits up to 60 seconds.
        return printer.printByScript(
            PrintContext.defaultContext(),
            scriptBuffer.toString(), map, 60, TimeUnit.SECONDS
        )
    }

    /**
     * Unlike print, this adds the header command only when a header is given. It returns the
     * printer result directly and leaves isFirstPrint unchanged.
     */
    fun printVoucher(context: Context, buffer: String, header: Bitmap?, fontsPath: String? = null): PrinterResult {

        val HEADER_TAG = "header"

        val map = HashMap<String, Bitmap?>()
        val scriptBuffer = StringBuilder()

        if (header != null) {
            map[HEADER_TAG] = header
            scriptBuffer.append("*image c 383*36 path:")
                .append(HEADER_TAG).append("\n")
            scriptBuffer.append("*feedline 1\n")
        }

        if (fontsPath != null) {
            scriptBuffer.append("!font ")
                .append(fontsPath).append("\n")
        }

        scriptBuffer.append(buffer)
        scriptBuffer.append("!asc s\n")
        scriptBuffer.append("*feedline 4\n")

        // The script is complete before connecting, and the finally block disconnects even when
        // printing throws.
        val manager = N900Device(context)
        manager.connectDevice()
        try {
            val printer = manager.printer

            return printer.printByScript(
                PrintContext.defaultContext(),
                scriptBuffer.toString(), map, 60, TimeUnit.SECONDS
            )
        } finally {
            manager.disconnect()
        }

    }

}
