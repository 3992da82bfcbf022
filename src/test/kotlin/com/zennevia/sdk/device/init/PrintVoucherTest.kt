/*
 * Checks that each way of giving PrintVoucher something to print ends in one printByScript call
 * carrying a single image named main_image, and that an empty or unreadable source fails without
 * printing. print() runs the builder and reports which callback fired, and printedScripts() reads
 * what the printer logged.
 */
package com.zennevia.sdk.device.init

import android.graphics.Bitmap
import com.zennevia.sdk.device.print.KotlinPrinterHelper
import com.zennevia.sdk.device.print.PrintService
import com.zennevia.sdk.device.printedScripts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.BufferedReader
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class PrintVoucherTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun print(source: (PrintVoucher.Builder) -> PrintVoucher.Builder): String {
        // Stays "none" when neither callback fires, so the assert tells silence from failure.
        var outcome = "none"
        runBlocking {
            PrintVoucher.Builder().context(context).listener(object : PrintService.ListenerPrint {
                override fun onPrintSuccess() { outcome = "success" }
                override fun onPrintFailed() { outcome = "failed" }
            }).let(source).build()
        }
        return outcome
    }

    @Test
    fun eachSourceReachesThePrinterAsAnImage() {
        val picture = Bitmap.createBitmap(320, 90, Bitmap.Config.ARGB_8888)
        // A bitmap keeps its 320*90, two text lines become 750*148, base64 of the same bitmap
        // decodes back to 320*90 and gains the REIMPRESSAO mark, and mockBitmap gives 600*600.
        val sources = listOf<Pair<String, (PrintVoucher.Builder) -> PrintVoucher.Builder>>(
            "*image c 320*90 path:main_image" to { it.bitmap(picture) },
            "*image c 750*148 path:main_image" to { it.textForPrint("linha 1\nlinha 2") },
            "*image c 320*90 path:main_image\n*feedline 1\n*text c REIMPRESSAO" to
                { it.base64(BufferedReader(StringReader(KotlinPrinterHelper.bitmapToBase64(picture)))) },
            "*image c 600*600 path:main_image" to { it.mockBitmap() },
        )
        for ((script, source) in sources) {
            // Clearing the log makes single() see only this case's script.
            ShadowLog.clear()
            assertEquals("success", print(source))
            val printed = printedScripts().single()
            // Only the start is compared, because the feed lines that follow differ between
            // sources.
            assertTrue(printed, printed.startsWith("printByScript images=[main_image]\n$script"))
        }
    }

    @Test
    fun nothingToPrintOrUnreadableBase64Fails() {
        assertEquals("failed", print { it })
        assertEquals("failed", print { it.base64(BufferedReader(StringReader("not base64 at all!"))) })
        assertEquals(emptyList<String>(), printedScripts())
    }
}
