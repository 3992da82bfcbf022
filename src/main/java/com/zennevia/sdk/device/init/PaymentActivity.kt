/*
 * Forwards a payment request from the SDK side to the external payment app and relays its answer
 * back. PaymentLauncher starts this activity with the request in extras. startPaymentActivity
 * normalises the request and copies it into an explicit intent for the payment app's sales screen.
 * When that screen returns, onActivityResult rebuilds the outcome as either a SuccessData parcel
 * or an error message. It then hands the outcome to PaymentLauncher.handleActivityResult and
 * finishes, so this activity lives only for one round trip.
 */
package com.zennevia.sdk.device.init

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.zennevia.sdk.device.R
import com.zennevia.sdk.device.SuccessData
import java.math.BigDecimal

/**
 * Key for the error payload, used both in the payment app's result and in the Bundle given to the
 * listener.
 */
const val ERROR_DATA = "ERROR_DATA"

class PaymentActivity : Activity() {


    /**
     * Extra keys shared with PaymentLauncher, plus the explicit package and class of the payment
     * app's screen that startPaymentActivity targets.
     */
    companion object {
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_INSTALLMENTS = "installments"
        const val EXTRA_OPERATION_TYPE = "action"
        const val EXTRA_CREDIT_TYPE = "creditType"
        const val EXTRA_QTD_LITERS = "qtdLiters"
        const val EXTRA_FUEL_TYPE = "fuelType"
        private const val INTERNAL_REQUEST_CODE = 100
        const val PAYMENT_PACKAGE = "com.zennevia.pos"
        const val PAYMENT_ACTIVITY = "com.zennevia.pos.activities.sdk.SalesActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        startPaymentActivity()
    }

    private fun startPaymentActivity() {
        // Read untyped because PaymentLauncher sends a BigDecimal, while other callers may send a
        // String.
        val receivedAmount: Any? = intent.extras?.get(EXTRA_AMOUNT)
        val receivedInstallments = intent.getStringExtra(EXTRA_INSTALLMENTS)
        val receivedOperationType: String? = intent.getStringExtra(EXTRA_OPERATION_TYPE)
        val receivedCreditType: String? = intent.getStringExtra(EXTRA_CREDIT_TYPE)
        
        val receivedTicketClient: String? = intent.getStringExtra("ticketClient")
        
        // Null when not sent, so "not sent" stays distinct from 0.0. PaymentLauncher puts both keys
        // even when their value is null, so the values are read, not the keys tested.
        val receivedQtdLiters: Double? = intent.extras?.get(EXTRA_QTD_LITERS) as? Double
        val receivedFuelType: Int? = intent.extras?.get(EXTRA_FUEL_TYPE) as? Int
        
        // --- Campos específicos ECOFROTA (48) ---
        val paramECOFROTA_QUI_48_NUM: String?   = intent.getStringExtra("ECOFROTA_QUI_48_NUM")
        val paramECOFROTA_LPT_48_NMD: String?   = intent.getStringExtra("ECOFROTA_LPT_48_NMD")
        val paramECOFROTA_LTO_48_NMD: String?   = intent.getStringExtra("ECOFROTA_LTO_48_NMD")
        val paramECOFROTA_CMA_48_NUM: String?   = intent.getStringExtra("ECOFROTA_CMA_48_NUM")
        val paramECOFROTA_MTR_48_NUM: String?   = intent.getStringExtra("ECOFROTA_MTR_48_NUM")
        val paramECOFROTA_CMB_48_NUM: String?   = intent.getStringExtra("ECOFROTA_CMB_48_NUM")

        // A String is parsed, and a malformed one throws NumberFormatException here. A BigDecimal
        // from PaymentLauncher passes through unchanged. Anything else, including a missing extra
        // as in startReprint, becomes zero, so the payment app receives "0".
        val amount = when (receivedAmount) {
            is String -> BigDecimal(receivedAmount)
            is BigDecimal -> receivedAmount
            else -> BigDecimal.ZERO
        }

        // startReprint always sends "REPRINT". The "NONE" fallback applies only when no operation
        // type arrived.
        val operationType = receivedOperationType ?: "NONE"

        // Shadows the activity's own intent, so from here on "intent" means the outgoing request.
        val intent = Intent().apply {
            setClassName(PAYMENT_PACKAGE, PAYMENT_ACTIVITY)
            // Sent as text. For example, BigDecimal("12.50") goes out as "12.50", keeping the
            // scale.
            putExtra(EXTRA_AMOUNT, amount.toString())
            putExtra(EXTRA_OPERATION_TYPE, operationType)
            putExtra(EXTRA_INSTALLMENTS, receivedInstallments)
            putExtra(EXTRA_CREDIT_TYPE, receivedCreditType)
            putExtra(EXTRA_QTD_LITERS, receivedQtdLiters)
            putExtra(EXTRA_FUEL_TYPE, receivedFuelType)
            
            // ticketClient and the ECOFROTA fields are added only when present, so absent values
            // leave no key at all in the outgoing request.
            if (receivedTicketClient != null) {
                putExtra("ticketClient", receivedTicketClient)
            }
            
            if (paramECOFROTA_QUI_48_NUM != null) {
                putExtra("ECOFROTA_QUI_48_NUM", paramECOFROTA_QUI_48_NUM)
            }
            if (paramECOFROTA_LPT_48_NMD != null) {
                putExtra("ECOFROTA_LPT_48_NMD", paramECOFROTA_LPT_48_NMD)
            }
            if (paramECOFROTA_LTO_48_NMD != null) {
                putExtra("ECOFROTA_LTO_48_NMD", paramECOFROTA_LTO_48_NMD)
            }
            if (paramECOFROTA_CMA_48_NUM != null) {
                putExtra("ECOFROTA_CMA_48_NUM", paramECOFROTA_CMA_48_NUM)
            }
            if (paramECOFROTA_MTR_48_NUM != null) {
                putExtra("ECOFROTA_MTR_48_NUM", paramECOFROTA_MTR_48_NUM)
            }
            if (paramECOFROTA_CMB_48_NUM != null) {
                putExtra("ECOFROTA_CMB_48_NUM", paramECOFROTA_CMB_48_NUM)
            }
        }

        Log.d("PaymentActivity", "onCreate $intent")

        // The request code is not checked in onActivityResult. Only resultCode and the returned
        // extras decide the outcome.
        startActivityForResult(intent, INTERNAL_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("PaymentActivity", "onActivityResult $requestCode $resultCode")

        super.onActivityResult(requestCode, resultCode, data)
        val intent = Intent()

        // A missing result Intent or a missing "operation_status" both give Int.MIN_VALUE. This
        // value later makes PaymentLauncher take its error branch.
        val status = data?.extras?.getInt("operation_status", Int.MIN_VALUE) ?: Int.MIN_VALUE
        Log.d("PaymentActivity", "status $status $resultCode")
        if (resultCode == RESULT_OK) {
            Log.d("PaymentActivity", "data.extras: ${data?.extras}")
            Log.d("PaymentActivity", "data.extras keys: ${data?.extras?.keySet()?.joinToString()}")

            // Used only when RESULT_OK arrives without a usable SUCCESS_DATA map.
            val errorMessage: String = data?.extras?.getString(ERROR_DATA) ?: "Não foi possível completar a transação"
            // A value that is absent or not a HashMap gives null, which routes this OK result to
            // the error message instead.
            val resultMap  = data?.extras?.getSerializable("SUCCESS_DATA") as? HashMap<String, Any>
            Log.d("PaymentActivity", "resultMap: $resultMap")
            intent.run {
                if (resultMap != null) {
                    // The first eight fields default to "" when missing or null, while the last
                    // five stay nullable. A present value that is not a String throws
                    // ClassCastException.
                    this.putExtra(
                        "SUCCESS_DATA",
                        SuccessData(
                            resultMap["nsuAuthorization"] as String? ?: "",
                            resultMap["transactionId"] as String? ?: "",
                            resultMap["date"] as String? ?: "",
                            resultMap["hour"] as String? ?: "",
                            resultMap["cardFlag"] as String? ?: "",
                            resultMap["bin"] as String? ?: "",
                            resultMap["value"] as String? ?: "",
                            resultMap["codAuth"] as String? ?: "",
                            resultMap["typePaymentTicketLog"] as String?,
                            resultMap["ticketClient"] as String?,
                            resultMap["ticketCompany"] as String?,
                            resultMap["valorAutorizado"] as String?,
                            resultMap["descontoNegociado"] as String?
                        ).apply {
                            Log.d("PaymentActivity", "setResult ${this}")
                        }
                    )
                } else {
                    this.putExtra(ERROR_DATA, errorMessage)
                }
            }
        } else {
            Log.d("PaymentActivity", "setResult error ${data?.extras}")
            // On any non-OK result, the whole returned extras Bundle is forwarded under
            // ERROR_DATA.
            intent.putExtra(ERROR_DATA, data?.extras)
        }

        // Passes the operation status, not the request code, as the first argument.
        // PaymentLauncher uses its sign to choose between success and error.
        PaymentLauncher.handleActivityResult(status, resultCode, intent)
        finish()
    }
}
