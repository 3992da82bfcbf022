/*
 * Collects the parameters of one payment through a chained Builder and launches it as soon as it
 * is built. build() creates the PayOrder and calls start() right away, so the object it returns
 * has already been handed to PaymentLauncher. start() fills each ecofrota value left null on the
 * builder from the matching string extra on the calling Activity's intent, logs the values, then
 * forwards everything. context and listener must be set before build(), and every other value has
 * a default or may be null.
 */
package com.zennevia.sdk.device.init

import android.app.Activity
import android.content.Context
import android.util.Log
import java.math.BigDecimal

/**
 * The private constructor means instances come only from Builder.build(), which also starts them.
 */
class PayOrder private constructor(
    private val amount: BigDecimal,
    private val installments: String?,
    private val creditType: CreditType? = null,
    private val operationType: OperationType,
    private val context: Context,
    private val listenerPay: ListenerPay,
    private val qtdLiters: Double? = null,
    private val fuelType: Int? = null,
    private val ecofrotaOdometroKm: String? = null,
    private val ecofrotaLitrosCombustivel: String? = null,
    private val ecofrotaLitrosOleo: String? = null,
    private val ecofrotaCodigoManutencao: String? = null,
    private val ecofrotaMatricula: String? = null,
    private val ecofrotaTipoCombustivel: String? = null
) {
    /**
     * Each ecofrota field is resolved on its own, and a value set on the builder always wins over
     * the intent extra.
     */
    private fun start() {

        Log.d("PayOrder", "start")
        Log.d("PayOrder", "instalmment $installments")
        Log.d("PayOrder", "qtdLiters $qtdLiters")
        Log.d("PayOrder", "fuelType $fuelType")

        // Fall back to the extras of the calling Activity's intent for values not set on the builder
        val activity = context as? Activity
        // This is null when context is not an Activity, and then only builder-set ecofrota values
        // reach the launcher.
        val callerIntent = activity?.intent

        // For example, a builder value "1200" is kept even if the extra holds "900"; with no
        // builder value and no extra, null is passed on.
        val finalEcofrotaOdometroKm =
            ecofrotaOdometroKm ?: callerIntent?.getStringExtra("ECOFROTA_QUI_48_NUM")

        val finalEcofrotaLitrosCombustivel =
            ecofrotaLitrosCombustivel ?: callerIntent?.getStringExtra("ECOFROTA_LPT_48_NMD")

        val finalEcofrotaLitrosOleo =
            ecofrotaLitrosOleo ?: callerIntent?.getStringExtra("ECOFROTA_LTO_48_NMD")

        val finalEcofrotaCodigoManutencao =
            ecofrotaCodigoManutencao ?: callerIntent?.getStringExtra("ECOFROTA_CMA_48_NUM")

        val finalEcofrotaMatricula =
            ecofrotaMatricula ?: callerIntent?.getStringExtra("ECOFROTA_MTR_48_NUM")

        // This holds the fuel-type value set through ecofrotaTipoCombustive(), or the
        // ECOFROTA_CMB_48_NUM extra.
        val finalEcofrotaCmb48Num =
            ecofrotaTipoCombustivel ?: callerIntent?.getStringExtra("ECOFROTA_CMB_48_NUM")

        // Logs
        Log.d("PayOrder", "ecofrotaOdometroKm $finalEcofrotaOdometroKm")
        Log.d("PayOrder", "ecofrotaLitrosCombustivel $finalEcofrotaLitrosCombustivel")
        Log.d("PayOrder", "ecofrotaLitrosOleo $finalEcofrotaLitrosOleo")
        Log.d("PayOrder", "ecofrotaCodigoManutencao $finalEcofrotaCodigoManutencao")
        Log.d("PayOrder", "ecofrotaMatricula $finalEcofrotaMatricula")
        Log.d("PayOrder", "ecofrotaCmb48Num $finalEcofrotaCmb48Num")

        // The arguments are positional and the six ecofrota ones are all String?, so swapping two
        // of them would still compile but mix up the fields.
        PaymentLauncher.start(
            context,
            amount,
            installments,
            creditType,
            operationType,
            listenerPay,
            qtdLiters,
            fuelType,
            finalEcofrotaOdometroKm,
            finalEcofrotaLitrosCombustivel,
            finalEcofrotaLitrosOleo,
            finalEcofrotaCodigoManutencao,
            finalEcofrotaMatricula,
            finalEcofrotaCmb48Num
        )
    }

    /**
     * Holds mutable state and is reusable, and each setter returns the same Builder through apply
     * so calls can be chained.
     */
    class Builder {
        /**
         * If amount() is never called, a zero amount is sent.
         */
        private var amount: BigDecimal = BigDecimal.ZERO
        private var operationType: OperationType = OperationType.NONE
        private var creditType: CreditType? = null
        /**
         * build() reads both lateinit fields, so it throws UninitializedPropertyAccessException
         * unless context() and listener() were called first.
         */
        private lateinit var context: Context
        private lateinit var listenerPay: ListenerPay
        private var installments: String? = null
        private var qtdLiters: Double? = null
        private var fuelType: Int? = null
        private var ecofrotaOdometroKm: String? = null
        private var ecofrotaLitrosCombustivel: String? = null
        private var ecofrotaLitrosOleo: String? = null
        private var ecofrotaCodigoManutencao: String? = null
        private var ecofrotaMatricula: String? = null
        private var ecofrotaTipoCombustivel: String? = null

        fun amount(amount: BigDecimal) = apply { this.amount = amount }
        fun operationType(operationType: OperationType) = apply { this.operationType = operationType }
        /**
         * These setters take non-null values, so once a field is set it cannot be cleared back to
         * null.
         */
        fun installments(installments: String) = apply { this.installments = installments }
        fun creditType(creditType: CreditType) = apply { this.creditType = creditType }
        fun context(context: Context) = apply { this.context = context }
        fun listener(listenerPay: ListenerPay) = apply { this.listenerPay = listenerPay }
        fun qtdLiters(qtdLiters: Double) = apply { this.qtdLiters = qtdLiters }
        fun fuelType(fuelType: Int) = apply { this.fuelType = fuelType }
        /**
         * The ecofrota setters accept null, which leaves start() to fall back on the intent extra.
         */
        fun ecofrotaOdometroKm(value: String?) = apply { this.ecofrotaOdometroKm = value }
        fun ecofrotaLitrosCombustivel(value: String?) = apply { this.ecofrotaLitrosCombustivel = value }
        fun ecofrotaLitrosOleo(value: String?) = apply { this.ecofrotaLitrosOleo = value }
        fun ecofrotaCodigoManutencao(value: String?) = apply { this.ecofrotaCodigoManutencao = value }
        fun ecofrotaMatricula(value: String?) = apply { this.ecofrotaMatricula = value }
        fun ecofrotaTipoCombustive(value: String?) = apply { this.ecofrotaTipoCombustivel = value }
        /**
         * Every call builds and starts a new payment, so calling it twice on one Builder launches
         * two payments with the same values.
         */
        fun build(): PayOrder {
            return PayOrder(
                amount,
                installments,
                creditType,
                operationType,
                context,
                listenerPay,
                qtdLiters,
                fuelType,
                ecofrotaOdometroKm,
                ecofrotaLitrosCombustivel,
                ecofrotaLitrosOleo,
                ecofrotaCodigoManutencao,
                ecofrotaMatricula,
                ecofrotaTipoCombustivel
            ).apply {
                // start() runs inside apply, so the launch happens before build() returns.
                start()
            }
        }
    }
}
