/*
 * Checks that textAsBitmap draws grey-only text 750 wide and 218 high for three lines (two lines
 * give 148, so 70 per line), and that printBase64 with the reprint flag prints the decoded image
 * as main_image, followed by the REIMPRESSAO mark and the feed lines.
 */
package com.zennevia.sdk.device.print

import android.graphics.Color
import android.graphics.Typeface
import com.newland.mtype.module.common.printer.PrinterResult
import com.zennevia.sdk.device.printedScripts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KotlinPrinterHelperTest {

    @Test
    fun greyTextImageSurvivesBase64AndPrintsWithTheReprintMark() {
        val image = KotlinPrinterHelper.textAsBitmap(Typeface.DEFAULT, "a\nb\nc")
        assertEquals(750 to 218, image.width to image.height)
        val pixels = IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        // Equal red, green and blue in every pixel means the image is in grey shades only.
        assertTrue("grey shades only", pixels.all { Color.red(it) == Color.green(it) && Color.green(it) == Color.blue(it) })
        // A red channel of 0 somewhere shows that black text was drawn and the image is not blank.
        assertEquals(0, pixels.minOf { Color.red(it) })

        // The size 750*218 in the script shows that the base64 round trip keeps the image intact.
        val result = KotlinPrinterHelper.printBase64(RuntimeEnvironment.getApplication(), KotlinPrinterHelper.bitmapToBase64(image), true)

        assertEquals(PrinterResult.SUCCESS, result)
        val printed = printedScripts().single()
        assertTrue(printed, printed.contains("*image c 750*218 path:main_image\n*feedline 1\n*text c REIMPRESSAO\n*feedline 1\n*feedline 4\n"))
    }
}
