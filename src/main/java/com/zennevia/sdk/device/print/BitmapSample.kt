package com.zennevia.sdk.device.print

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

class BitmapSample {

    fun createReceiptBitmap(
        merchantName: String,
        date: String,
        cardNumber: String,
        amount: String,
        transactionId: String
    ): Bitmap {
        val width = 600  // Largura do bitmap (pode ajustar conforme o formato do cupom)
        val height = 600 // Altura do bitmap (pode ajustar conforme o formato do cupom)

        // Criar o bitmap com um fundo branco
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Configurar o fundo branco do cupom
        canvas.drawColor(Color.WHITE)

        // Configurar o pincel de texto
        val paint = Paint().apply {
            color = Color.BLACK
            textSize = 30f
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
        }

        // Definir o margem superior e a espaçamento entre linhas
        val marginLeft = 20f
        var yPos = 50f
        val lineSpacing = 50f

        // Desenhar o título (Nome do Estabelecimento)
        canvas.drawText("Estabelecimento: $merchantName", marginLeft, yPos, paint)
        yPos += lineSpacing

        // Desenhar a data
        canvas.drawText("Data: $date", marginLeft, yPos, paint)
        yPos += lineSpacing

        // Desenhar o número do cartão
        canvas.drawText("Cartão: $cardNumber", marginLeft, yPos, paint)
        yPos += lineSpacing

        // Desenhar o valor da transação
        canvas.drawText("Valor: $amount", marginLeft, yPos, paint)
        yPos += lineSpacing

        // Desenhar o ID da transação
        canvas.drawText("ID Transação: $transactionId", marginLeft, yPos, paint)
        yPos += lineSpacing

        // Adicionar uma linha de separação
        paint.strokeWidth = 2f
        canvas.drawLine(marginLeft, yPos, width - marginLeft, yPos, paint)
        yPos += 30f

        // Adicionar um rodapé
        paint.textSize = 30f
        paint.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
        yPos += 20f
        canvas.drawText("Obrigado pela sua compra!", marginLeft, yPos, paint)
        yPos += 40f
        canvas.drawText("Exemplo Sistemas", marginLeft, yPos, paint)

        return bitmap
    }
}
