/*
 * Pins down how PrintPOSManager builds scripts: markup turned into printer commands, header
 * centring, and what printVoucher and print send with the header image and font, plus the sizes of
 * the bitmaps it draws. What was printed is read back from the printer log, and printVoucher is
 * also checked through the device log, which must show a disconnect after printing.
 */
package com.zennevia.sdk.device.print

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import com.newland.mtype.module.common.printer.PrinterResult
import com.zennevia.sdk.device.disconnectLogged
import com.zennevia.sdk.device.printedScripts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrintPOSManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val manager = PrintPOSManager()

    @Test
    fun bufToScriptTurnsMarkupIntoPrinterCommands() {
        // The expected output sets the rules: Título is centred at size n, the "|" line gets !gray
        // 10 and size l, later lines get size s, blank lines print as a single space, a "#" inside
        // a line ("fim #1") stays text, and every line ends in *feedline 0.
        assertEquals(
            "!asc n\n*text c Título\n*feedline 0\n" +
                "!gray 10\n!asc l\n*text l Total\n*feedline 0\n" +
                "!asc s\n*text l item\n*feedline 0\n" +
                "*text l  \n*feedline 0\n" +
                "*text l  \n*feedline 0\n" +
                "!asc s\n*text l fim #1\n*feedline 0\n",
            manager.bufToScript("[#Título\n|Total\nitem@\n#\nfim #1\n\n")
        )
        assertNull(manager.bufToScript(null))
    }

    @Test
    fun prepareLineHeaderCentresIn32ColumnsAndPadsTo48() {
        // "ABC" is 3 of 32 columns: (32 - 3) / 2 = 14 spaces go before it, then 31 after, to reach
        // 48.
        assertEquals("!asc n\n*underline c " + " ".repeat(14) + "ABC" + " ".repeat(31) + "\n*feedline 0\n",
            manager.prepareLineHeader("ABC"))
        val long = "X".repeat(40)
        // At 40 characters the text is wider than 32 columns, so there is no leading space and
        // only 8 spaces pad it to 48.
        assertEquals("!asc n\n*underline c $long        \n*feedline 0\n", manager.prepareLineHeader(long))
    }

    @Test
    fun printVoucherSendsHeaderFontAndBody() {
        // The printer's getFontsPath resolves the font under filesDir, which is where the !font
        // line expects UbuntuMono.ttf.
        val fontsPath = manager.getDefaultFontsPath(N900Device.buildN900Device(context).printer, context)

        // The 383*36 bitmap must go first as the image named header, then the font and the body,
        // ending with !asc s and *feedline 4.
        val result = manager.printVoucher(context, manager.bufToScript("Total")!!, Bitmap.createBitmap(383, 36, Bitmap.Config.ARGB_8888), fontsPath)

        assertEquals(PrinterResult.SUCCESS, result)
        assertEquals(
            "printByScript images=[header]\n*image c 383*36 path:header\n*feedline 1\n" +
                "!font ${context.filesDir}/UbuntuMono.ttf\n!asc s\n*text l Total\n*feedline 0\n!asc s\n*feedline 4\n",
            printedScripts().single()
        )
        // printVoucher must release the device once it has printed.
        assertTrue(disconnectLogged())
    }

    @Test
    fun printSendsTheBitmapAsHeaderWithTheFont() {
        manager.print(context, Bitmap.createBitmap(383, 36, Bitmap.Config.ARGB_8888))

        assertEquals(
            "printByScript images=[header]\n*image c 383*36 path:header\n*feedline 1\n" +
                "!font ${context.filesDir}/UbuntuMono.ttf\n!asc s\n*feedline 4\n",
            printedScripts().single()
        )
        // A call to print must leave isFirstPrint true.
        assertTrue(manager.isFirstPrint)
    }

    @Test
    fun bitmapsHaveTheStatedSizesAndShades() {
        // The trailing newline adds no line: two lines still give 148.
        val text = manager.textAsBitmap(context, "linha 1\nlinha 2\n", Paint.Align.CENTER)
        assertEquals(750 to 148, text.width to text.height)
        // OR with BLACK forces full alpha, so only the colour is compared: the text image has a
        // white background.
        assertEquals(Color.WHITE, text.getPixel(0, 0) or Color.BLACK)

        val mark = manager.getReprintHeader(Typeface.MONOSPACE)
        assertEquals(750 to 78, mark.width to mark.height)
        // The reprint mark, unlike the text image, has black at its corner.
        assertEquals(Color.BLACK, mark.getPixel(0, 0) or Color.BLACK)

        val combined = manager.combineBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), text)
        // The bitmaps are joined side by side: 100 + 750 = 950 wide, and as high as the taller
        // one, 148.
        assertEquals(950 to 148, combined.width to combined.height)

        // A fresh app has no stored header, so the result is null.
        assertNull(manager.retrieveHeader(context))
    }
}
