/*
 * Entry point that callers use to start a payment or a reprint and to receive its outcome through
 * a ListenerPay. start and startReprint store the listener in the singleton and build an intent
 * for PaymentActivity. PaymentActivity later calls handleActivityResult, which reports to
 * whichever listener was stored last. This means one of the start methods must run before
 * handleActivityResult, and overlapping requests share a single listener slot.
 */
package com.zennevia.sdk.device.init

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import java.math.BigDecimal

object PaymentLauncher {

    /**
     * Overwritten on every start or startReprint call. If handleActivityResult runs before either
     * of them, it throws UninitializedPropertyAccessException.
     */
    private lateinit var listenerPay: ListenerPay

    /**
     * Enums travel by name and amount travels as a BigDecimal object. Each optional ECOFROTA
     * argument overrides any value inherited from the caller's intent.
     */
    fun start(
        activity: Context,
        amount: BigDecimal,
        installments: String?,
        creditType: CreditType?,
        operationType: OperationType,
        listenerPay: ListenerPay,
        qtdLiters: Double?,
        fuelType: Int?,
        ecofrotaOdometroKm: String? = null,
        ecofrotaLitrosCombustivel: String? = null,
        ecofrotaLitrosOleo: String? = null,
        ecofrotaCodigoManutencao: String? = null,
        ecofrotaMatricula: String? = null,
        ecofrotaTipoCombustivel: String? = null
    ) {
        this.listenerPay = listenerPay

        println("PaymentLauncher starting SalesActivity with amount $amount and operationType ${operationType.name} and creditType ${creditType?.name}")
        Log.d("PaymentLauncher", "start amount=$amount")
        Log.d("PaymentLauncher", "start operationType=${operationType.name}")
        Log.d("PaymentLauncher", "start installments=$installments")
        Log.d("PaymentLauncher", "start creditType=${creditType?.name}")
        Log.d("PaymentLauncher", "start qtdLiters=$qtdLiters")
        Log.d("PaymentLauncher", "start fuelType=$fuelType")

        val intent = Intent(activity, PaymentActivity::class.java).apply {
            putExtra(PaymentActivity.EXTRA_AMOUNT, amount)
            putExtra(PaymentActivity.EXTRA_OPERATION_TYPE, operationType.name)
            putExtra(PaymentActivity.EXTRA_INSTALLMENTS, installments)
            putExtra(PaymentActivity.EXTRA_CREDIT_TYPE, creditType?.name)
            // Both keys are always put, even when their values are null. PaymentActivity relies on
            // this when it reads the values.
            putExtra(PaymentActivity.EXTRA_QTD_LITERS, qtdLiters)
            putExtra(PaymentActivity.EXTRA_FUEL_TYPE, fuelType)
            
            // Null when the context is not an Activity, so nothing can be inherited then.
            val callerIntent = (activity as? Activity)?.intent
            // Sem valor explícito, TICKET_LOG herda os campos ECOFROTA do intent da Activity chamadora
            val resolvedECOFROTA_QUI_48_NUM = ecofrotaOdometroKm ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_QUI_48_NUM") else null
            val resolvedECOFROTA_LPT_48_NMD = ecofrotaLitrosCombustivel ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_LPT_48_NMD") else null
            val resolvedECOFROTA_LTO_48_NMD = ecofrotaLitrosOleo ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_LTO_48_NMD") else null
            val resolvedECOFROTA_CMA_48_NUM = ecofrotaCodigoManutencao ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_CMA_48_NUM") else null
            val resolvedECOFROTA_MTR_48_NUM = ecofrotaMatricula ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_MTR_48_NUM") else null
            val resolvedECOFROTA_CMB_48_NUM = ecofrotaTipoCombustivel ?: if (operationType == OperationType.TICKET_LOG) callerIntent?.getStringExtra("ECOFROTA_CMB_48_NUM") else null

            Log.d("PaymentLauncher", "ecofrotaOdometroKm=$resolvedECOFROTA_QUI_48_NUM")
            Log.d("PaymentLauncher", "ecofrotaLitrosCombustivel=$resolvedECOFROTA_LPT_48_NMD")
            Log.d("PaymentLauncher", "ecofrotaLitrosOleo=$resolvedECOFROTA_LTO_48_NMD")
            Log.d("PaymentLauncher", "ecofrotaCodigoManutencao=$resolvedECOFROTA_CMA_48_NUM")
            Log.d("PaymentLauncher", "ecofrotaMatricula=$resolvedECOFROTA_MTR_48_NUM")
            Log.d("PaymentLauncher", "ecofrotaCmb48Num=$resolvedECOFROTA_CMB_48_NUM")

            // Only non-null values are written. PaymentActivity forwards a key only if it finds a
            // non-null string here.
            if (resolvedECOFROTA_QUI_48_NUM != null) {
                putExtra("ECOFROTA_QUI_48_NUM", resolvedECOFROTA_QUI_48_NUM)
            }
            if (resolvedECOFROTA_LPT_48_NMD != null) {
                putExtra("ECOFROTA_LPT_48_NMD", resolvedECOFROTA_LPT_48_NMD)
            }
            if (resolvedECOFROTA_LTO_48_NMD != null) {
                putExtra("ECOFROTA_LTO_48_NMD", resolvedECOFROTA_LTO_48_NMD)
            }
            if (resolvedECOFROTA_CMA_48_NUM != null) {
                putExtra("ECOFROTA_CMA_48_NUM", resolvedECOFROTA_CMA_48_NUM)
            }
            if (resolvedECOFROTA_MTR_48_NUM != null) {
                putExtra("ECOFROTA_MTR_48_NUM", resolvedECOFROTA_MTR_48_NUM)
            }
            if (resolvedECOFROTA_CMB_48_NUM != null) {
                putExtra("ECOFROTA_CMB_48_NUM", resolvedECOFROTA_CMB_48_NUM)
            }
        }

        println("PaymentLauncher starting SalesActivity with intent $intent")
        Log.d("PaymentLauncher", "starting PaymentActivity with intent extras=${intent.extras}")
        // Started without requesting a result. The outcome comes back only through
        // PaymentActivity's call to handleActivityResult.
        activity.startActivity(intent)
    }

    /**
     * Sends only the operation type and ticketClient. PaymentActivity then forwards an amount of
     * "0" and null installments, credit type, liters and fuel type.
     */
    fun startReprint(activity: Context, ticketClient: String, listenerPay: ListenerPay) {
        this.listenerPay = listenerPay

        // Logs only the ticket length, not its content.
        println("PaymentLauncher starting ReprintActivity with  ticketClient ${ticketClient.length} }")

        val intent = Intent(activity, PaymentActivity::class.java).apply {
            putExtra(PaymentActivity.EXTRA_OPERATION_TYPE, "REPRINT")
            putExtra("ticketClient", ticketClient)
        }

        println("PaymentLauncher starting ReprintActivity with intent $intent")

        activity.startActivity(intent)
    }

    /**
     * requestCode receives PaymentActivity's operation status. Zero or above means success
     * regardless of resultCode, so a status of 0 calls onSuccess even if SUCCESS_DATA is null. A
     * missing status arrives as Int.MIN_VALUE and calls onError.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Log.d("PaymentLauncher", "handleActivityResult requestCode $requestCode resultCode $resultCode data $data")

        if (requestCode >= 0) {
            listenerPay.onSuccess(Bundle().apply {
                putParcelable(
                    "SUCCESS_DATA",
                    data?.getParcelableExtra("SUCCESS_DATA")
                )
            }
            )
        } else {
            // Falls back to the generic message whenever no String is stored under ERROR_DATA.
            val errorMessage = data?.getStringExtra(ERROR_DATA) ?: "Erro desconhecido"
            Log.d("PaymentLauncher", "handleActivityResult errorMessage: $errorMessage")
            listenerPay.onError(Bundle().apply {
                putString(ERROR_DATA, errorMessage)
            })
        }
    }
}
