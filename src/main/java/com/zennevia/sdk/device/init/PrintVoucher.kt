/*
 * Sends a receipt to the printer through PrintService, or reprints a stored client ticket through
 * PaymentLauncher instead. Callers set up a PrintVoucher.Builder and then call the suspending
 * build(), which picks the path. When a ticket is set, build() hands off to the reprint and
 * returns. Otherwise it creates a PrintVoucher and calls start, which prints either a generated
 * sample receipt or the caller's bitmap, together with the given text and base64 reader. Each
 * print outcome is logged and then passed on to the caller's listener, if there is one.
 */
package com.zennevia.sdk.device.init

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.zennevia.sdk.device.print.BitmapSample
import com.zennevia.sdk.device.print.PrintService
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fills a sample receipt with fixed merchant, card, amount and id values and today's date,
 * formatted as dd/MM/yyyy, so a print can be tried without real transaction data.
 */
internal fun createBitmap() : Bitmap {
    val merchantName = "Testando Impressão"
    val dateTime = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
    val maskedCardNumber = "**** **** **** 1234"
    val amountTransaction = "R$123.45"
    val idTransaction = "TX1234567890"

    return BitmapSample().createReceiptBitmap(
        merchantName = merchantName,
        date = dateTime,
        cardNumber = maskedCardNumber,
        amount = amountTransaction,
        transactionId = idTransaction
    )
}

/**
 * Encodes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect on the
 * output.
 */
private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    return byteArrayOutputStream.toByteArray()
}

/**
 * The constructor values are passed to start again as parameters, and start prints from those
 * parameters; only listenerPrint is read from the property, by the forwarding listeners.
 */
class PrintVoucher(
    val bitmap: Bitmap?,
    val text: String?,
    val base64: BufferedReader?,
    val listenerPrint: PrintService.ListenerPrint?,
) {
    /**
     * Both branches give PrintService the same base64 and text and a listener that logs, then
     * forwards to listenerPrint; only the bitmap source differs. If listenerPrint is null,
     * outcomes are only logged.
     */
    private suspend fun start(
        isTest: Boolean,
        context: Context,
        bitmap: Bitmap?,
        base64: BufferedReader?,
        text: String?
    ) {
        if (isTest) {
            // Prints a generated sample receipt instead of the given bitmap
            PrintService(
                context = context,
                bitmap = createBitmap(),
                base64 = base64,
                text = text,
                listener = object : PrintService.ListenerPrint {
                    override fun onPrintSuccess() {
                        Log.e(PrintVoucher::class.simpleName, "Impressão realizada com sucesso")
                        listenerPrint?.onPrintSuccess()
                    }

                    override fun onPrintFailed() {
                        Log.e(PrintVoucher::class.simpleName, "Erro durante impressão")
                        listenerPrint?.onPrintFailed()
                    }
                }
            ).print()
        } else {
            PrintService(
                context = context,
                bitmap = bitmap,
                base64 = base64,
                text = text,
                listener = object : PrintService.ListenerPrint {
                    override fun onPrintSuccess() {
                        Log.e(PrintVoucher::class.simpleName, "Impressão realizada com sucesso")
                        listenerPrint?.onPrintSuccess()
                    }

                    override fun onPrintFailed() {
                        Log.e(PrintVoucher::class.simpleName, "Erro durante impressão")
                        listenerPrint?.onPrintFailed()
                    }
                }
            ).print()
        }
    }

    /**
     * Every setter returns the same builder for chaining; all settings are optional except
     * context.
     */
    class Builder {
        private var bitmap: Bitmap? = null
        private var mockBitmap: Boolean = false
        private var context: Context? = null
        private var base64: BufferedReader? = null
        private var listenerPrint: PrintService.ListenerPrint? = null
        private var textForPrint: String? = null
        private var listenerPay: ListenerPay? = null
        private var ticketClient: String? = null

        fun listener(listenerPrint: PrintService.ListenerPrint) = apply {
            this.listenerPrint = listenerPrint
        }

        fun bitmap(bitmap: Bitmap) = apply {
            this.bitmap = bitmap
        }

        fun mockBitmap() = apply {
            this.mockBitmap = true
        }

        fun context(context: Context) = apply {
            this.context = context
        }

        fun base64(base64: BufferedReader) = apply {
            this.base64 = base64
        }

        fun textForPrint(textForPrint: String) = apply {
            this.textForPrint = textForPrint
        }

        fun printTicket(ticketClient: String) = apply {
            this.ticketClient = ticketClient
        }

        fun listenerPay(listenerPay: ListenerPay) = apply {
            this.listenerPay = listenerPay
        }

        /**
         * context must be set, or the !! throws NullPointerException; when printTicket was called,
         * listenerPay must be set as well.
         */
        suspend fun build() {
            ticketClient?.let { ticket ->
                PaymentLauncher.startReprint(context!!, ticket, listenerPay!!)
                // Because let is inline, this return leaves build itself, so bitmap, text, base64,
                // listener and mockBitmap are all ignored on the reprint path.
                return
            }

            // mockBitmap becomes isTest, so a bitmap passed to bitmap() is not printed if
            // mockBitmap() was also called.
            PrintVoucher(
                bitmap = bitmap,
                base64 = base64,
                text = textForPrint,
                listenerPrint = listenerPrint
            ).start(
                isTest = mockBitmap,
                context = context!!,
                bitmap = bitmap,
                base64 = base64,
                text = textForPrint
            )
        }
    }
}
