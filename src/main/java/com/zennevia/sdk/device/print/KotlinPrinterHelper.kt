package com.zennevia.sdk.device.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Base64
import com.newland.mtype.module.common.printer.PrintContext
import com.newland.mtype.module.common.printer.PrinterResult
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

class KotlinPrinterHelper {

    companion object{

        /**
         * Imprime o bitmap fornecido na impressora térmica.
         *
         * @param bitmap Bitmap a ser impresso.
         * @param isReprint Se for true, o cupom será marcado como reimpressão.
         * @return Resultado da impressão.
         */
        fun printBitmap(context: Context, bitmap: Bitmap, isReprint: Boolean = false): PrinterResult {
            val device = N900Device(context)
            device.connectDevice()
            val printer = try {
                device.getPrinter()
            } catch (e: Exception) {
                device.disconnect()
                throw e
            }

            return try {
                // Configurar o bitmap como monocromático
                val processedBitmap = toMonochrome(bitmap, false)

                // Construir o script de impressão
                val scriptBuffer = StringBuilder()
                scriptBuffer.append("*image c ${processedBitmap.width}*${processedBitmap.height} path:main_image\n")
                scriptBuffer.append("*feedline 1\n")

                // Adicionar mensagem de reimpressão, se aplicável
                if (isReprint) {
                    scriptBuffer.append("*text c REIMPRESSAO\n")
                    scriptBuffer.append("*feedline 1\n")
                }

                // Finalizar o script com avanço de papel
                scriptBuffer.append("*feedline 4\n")

                // Enviar o script para a impressora
                printer.printByScript(
                    PrintContext.defaultContext(),
                    scriptBuffer.toString(),
                    mapOf("main_image" to processedBitmap),
                    60,
                    TimeUnit.SECONDS
                )
            } finally {
                printer.getStatus()
                device.disconnect()
            }
        }

        fun printBase64(context: Context, base64String: String, isReprint: Boolean = false): PrinterResult {

            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            val bitmap = Bitmap.createBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size))

            return printBitmap(context, bitmap , isReprint)

        }

        /**
         * Converte o bitmap aplicando uma matriz de cores para impressão monocromática.
         */
        private fun toMonochrome(src: Bitmap, inverse: Boolean): Bitmap {
            val height = src.height
            val width = src.width
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Os canais R, G e B recebem a luminância (invertida se pedido); o alfa é mantido
            val k = if (inverse) -1f else 1f
            val ma = FloatArray(20)
            for (row in 0 until 3) {
                ma[row * 5] = 0.299f * k
                ma[row * 5 + 1] = 0.587f * k
                ma[row * 5 + 2] = 0.114f * k
                ma[row * 5 + 4] = if (inverse) 255f else 0f
            }
            ma[18] = 1f

            val paint = Paint().apply {
                colorFilter = ColorMatrixColorFilter(ma)
            }

            canvas.drawBitmap(src, 0f, 0f, paint)
            return bitmap
        }

        fun bitmapToBase64(bitmap: Bitmap): String {
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            return Base64.encodeToString(byteArray, Base64.DEFAULT)
        }

        /**
         * Converte um texto em um Bitmap com alinhamento definido.
         * @param typeface Fonte usada na renderização do texto.
         * @param text Texto a ser convertido.
         * @param align Alinhamento do texto (esquerda, direita ou centralizado).
         * @param textSize Tamanho do texto.
         * @param inverse Repassado à conversão monocromática.
         * @return Bitmap gerado a partir do texto.
         */
        fun textAsBitmap(
            typeface: Typeface,
            text: String,
            align: Paint.Align = Paint.Align.LEFT,
            textSize: Float = 70f,
            inverse: Boolean = false
        ): Bitmap {
            val lines = text.split("\n")
            val maxWidth = 750 // Largura máxima do bitmap
            val imageHeight = lines.size * textSize.toInt() + 8 // Altura total do bitmap

            // Criar o bitmap
            val image = Bitmap.createBitmap(maxWidth, imageHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)

            // Configurar o fundo branco
            canvas.drawColor(Color.WHITE)

            // Configurar o TextPaint
            val textPaint = TextPaint().apply {
                isAntiAlias = true
                this.textSize = textSize
                color = Color.BLACK
                this.typeface = typeface
                textAlign = align
            }

            // Posição horizontal com base no alinhamento
            val x = when (align) {
                Paint.Align.LEFT -> 0f
                Paint.Align.CENTER -> maxWidth / 2f
                Paint.Align.RIGHT -> maxWidth.toFloat()
            }

            // Desenhar cada linha de texto no bitmap
            lines.forEachIndexed { index, line ->
                canvas.drawText(line.trim(), x, textSize + index * textSize, textPaint)
            }

            // Converter para monocromático
            return toMonochrome(image, inverse)
        }

    }
}
