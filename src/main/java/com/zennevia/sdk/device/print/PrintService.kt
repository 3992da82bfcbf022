/*
 * Prints one of three inputs on the device printer through KotlinPrinterHelper and reports the
 * outcome to a listener. A bitmap is printed as is, text is first drawn into a centred bitmap, and
 * base64 content is read from the reader as a string. print() runs handlePrint, which turns the
 * SDK's PrinterResult into PrintResult through mapToPrintResult; handleStatus then sends that
 * result to ListenerPrint. Any failure, including a call with no input, ends as a failure callback
 * rather than an exception.
 */
package com.zennevia.sdk.device.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.util.Log

import com.newland.mtype.module.common.printer.PrinterResult

import java.io.BufferedReader

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.io.use

/**
 * The three inputs are alternatives. print() uses only the first non-null one, and a call with all
 * three null still reaches the listener as a failure.
 */
class PrintService(
    private val bitmap: Bitmap?,
    val text: String?,
    val base64: BufferedReader?,
    val context: Context,
    val listener: ListenerPrint,
) {

    /**
     * Each print() call ends in exactly one of these callbacks, since handlePrint always resumes
     * once and handleStatus handles every PrintResult case.
     */
    interface ListenerPrint {
        fun onPrintSuccess()

        fun onPrintFailed()
    }


    /**
     * Suspends until the printer call has returned, then calls the listener in the same coroutine.
     */
    suspend fun print() {
        val printResult = handlePrint(bitmap, text, base64)
        handleStatus(printResult)
    }

    /**
     * Only Success reaches onPrintSuccess. Every Error case, whatever its cause, calls
     * onPrintFailed, so the listener cannot tell failures apart.
     */
    private fun handleStatus(printResult: PrintResult) {
        when (printResult) {
            PrintResult.Success -> listener.onPrintSuccess()
            PrintResult.Error.AbnormalVoltage -> listener.onPrintFailed()
            PrintResult.Error.Busy -> listener.onPrintFailed()
            PrintResult.Error.Destroyed -> listener.onPrintFailed()
            PrintResult.Error.Failed -> listener.onPrintFailed()
            PrintResult.Error.HeatLimited -> listener.onPrintFailed()
            PrintResult.Error.InvalidFilePath -> listener.onPrintFailed()
            PrintResult.Error.OutOfPaper -> listener.onPrintFailed()
            PrintResult.Error.ParamError -> listener.onPrintFailed()
            PrintResult.Error.RollerError -> listener.onPrintFailed()
            PrintResult.Error.Unknown -> listener.onPrintFailed()
        }
    }


    // Prints only the first source given, checked in the order bitmap, text, base64.
    private suspend fun handlePrint(
        bitmap: Bitmap? = null,
        text: String? = null,
        base64: BufferedReader? = null,
    ): PrintResult {

        // The block given to suspendCoroutine runs at once on the calling thread. The printer call
        // therefore blocks that thread until it returns, and the continuation is resumed right
        // after.
        return suspendCoroutine { continuation ->
            val printAction: () -> PrinterResult = when {
                // Each branch only builds a lambda; nothing runs until printAction() inside the
                // try. That way, errors from drawing text or reading the reader are caught there
                // too.
                bitmap != null -> {
                    {
                        Log.d(PrintService::class.java.simpleName, "Imprimindo bitmap")
                        KotlinPrinterHelper.printBitmap(context, bitmap, false)
                    }
                }

                text != null -> {
                    {
                        val textoBitmap = KotlinPrinterHelper.textAsBitmap(
                            typeface = Typeface.DEFAULT,
                            text = text,
                            align = Paint.Align.CENTER
                        )
                        Log.d(PrintService::class.java.simpleName, "Imprimindo texto")
                        KotlinPrinterHelper.printBitmap(context, textoBitmap, false)
                    }
                }

                base64 != null -> {
                    {
                        // use closes the reader after reading. Calling print again with the same
                        // reader makes readText throw, and the catch below turns that into
                        // Error.Unknown.
                        val stringBase64 = base64.use { it.readText() }
                        Log.d(PrintService::class.java.simpleName, "Imprimindo base64")
                        KotlinPrinterHelper.printBase64(context, stringBase64, true)
                    }
                }

                else -> {
                    Log.w(PrintService::class.java.simpleName, "Nenhum parâmetro fornecido")
                    // The return keeps the try block from running, so the continuation is resumed
                    // only once.
                    continuation.resume(PrintResult.Error.Unknown)
                    return@suspendCoroutine
                }
            }
            try {
                val result = printAction()
                val printResult: PrintResult = if (result == PrinterResult.SUCCESS) {
                    Log.d(PrintService::class.java.simpleName, "Impressão realizada com sucesso")
                    PrintResult.Success
                } else {
                    Log.d(PrintService::class.java.simpleName, "Erro na impressão: $result")
                    mapToPrintResult(result)
                }

                continuation.resume(printResult)

            } catch (e: Exception) {
                Log.e(PrintService::class.java.simpleName, "Erro durante impressão", e)
                continuation.resume(PrintResult.Error.Unknown)
            }
        }
    }


    /**
     * Checks its inputs in a different order from handlePrint: bitmap, then base64, then text. It
     * reads base64 line by line instead of with readText.
     */
    private suspend fun handlePrintr(
        bitmap: Bitmap?,
        text: String? = null,
        base64: BufferedReader? = null,
    ): PrintResult =
        suspendCoroutine { continuation ->

            bitmap?.let {
                val result = KotlinPrinterHelper.printBitmap(context, it, false)
                if (result == PrinterResult.SUCCESS) {
                    Log.d(PrintService::class.java.simpleName, "Sucesso print")
                    continuation.resume(PrintResult.Success)
                } else {
                    Log.d(PrintService::class.java.simpleName, "erro print")
                    continuation.resume(mapToPrintResult(result))
                }
            }

            base64?.let { reader ->
                val stringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                val result = KotlinPrinterHelper.printBase64(context, stringBuilder.toString(), true)

                if (result == PrinterResult.SUCCESS) {
                    Log.d(PrintService::class.java.simpleName, "Sucesso print")
                    continuation.resume(PrintResult.Success)
                } else {
                    Log.d(PrintService::class.java.simpleName, "erro print")
                    continuation.resume(mapToPrintResult(result))
                }

            }

            text?.let {
                // Draws the text centred in the default typeface, as handlePrint does, before
                // printing it as a bitmap.
                val bitmap: Bitmap =
                    KotlinPrinterHelper.textAsBitmap(
                        typeface = Typeface.DEFAULT,
                        text = it,
                        align = Paint.Align.CENTER
                    )
                val result = KotlinPrinterHelper.printBitmap(context, bitmap, false)

                if (result == PrinterResult.SUCCESS) {
                    Log.d(PrintService::class.java.simpleName, "Sucesso print")
                    continuation.resume(PrintResult.Success)
                } else {
                    Log.d(PrintService::class.java.simpleName, "erro print")
                    continuation.resume(mapToPrintResult(result))
                }
            }
        }

    /**
     * Only OUTOF_PAPER, HEAT_LIMITED and BUSY map to their own error cases. Every other
     * non-success code, DESTROYED and INVALID_FILE_PATH included, becomes Error.Unknown.
     */
    private fun mapToPrintResult(printResult: PrinterResult): PrintResult {
        return when (printResult) {
            PrinterResult.SUCCESS -> PrintResult.Success
            PrinterResult.DATA_ERROR -> PrintResult.Error.Unknown
            PrinterResult.GENERAL_ERROR -> PrintResult.Error.Unknown
            PrinterResult.OUTOF_PAPER -> PrintResult.Error.OutOfPaper
            PrinterResult.HEAT_LIMITED -> PrintResult.Error.HeatLimited
            PrinterResult.FLASH_READWRITE_ERROR -> PrintResult.Error.Unknown
            PrinterResult.BUSY -> PrintResult.Error.Busy
            PrinterResult.MAC_ERROR -> PrintResult.Error.Unknown

            PrinterResult.ALGORITHM_ERROR -> PrintResult.Error.Unknown
            PrinterResult.KEY_ERROR -> PrintResult.Error.Unknown
            PrinterResult.KEY_LENGTH_ERROR -> PrintResult.Error.Unknown


            PrinterResult.DESTROYED -> PrintResult.Error.Unknown

            PrinterResult.PPSERR -> PrintResult.Error.Unknown
            PrinterResult.INVALID_FILE_PATH -> PrintResult.Error.Unknown
        }
    }
}
