/*
 * Checks the payment path from PayOrder and PrintVoucher through PaymentActivity to the payment
 * app's sale screen and back, with relayToPaymentApp passing the intents between activities. Each
 * test builds an order on a fresh host activity, relays it, and then inspects the request the sale
 * screen received or what reached the Answers listener. The sale screen approves any amount above
 * zero and declines zero or less, so the amount picks the path. An answer lambda given to the
 * relay stands in for a cancelled screen.
 */
package com.zennevia.sdk.device.init

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennevia.sdk.device.SetupSdk
import com.zennevia.sdk.device.SuccessData
import com.zennevia.sdk.device.relayToPaymentApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    /**
     * Keeps what each callback received so the asserts can run after the relay; a field stays null
     * when its callback never fires, which is what assertNull checks on the other path.
     */
    private class Answers : ListenerPay {
        var success: SuccessData? = null
        var error: String? = null
        override fun onSuccess(bundle: Bundle?) {
            success = bundle?.getParcelable("SUCCESS_DATA", SuccessData::class.java)
        }

        override fun onError(bundle: Bundle?) {
            error = bundle?.getString(ERROR_DATA)
        }
    }

    /**
     * The extras given here become the host's own intent, from which the Ecofrota fields are read
     * in the test below.
     */
    private fun caller(extras: Intent = Intent()) = Robolectric.buildActivity(Activity::class.java, extras).setup().get()

    /**
     * Fixes credit, 2 installments and with-interest for every order; the builder argument lets a
     * test set optional fields before these are applied.
     */
    private fun pay(caller: Activity, amount: String, answers: Answers, builder: PayOrder.Builder = PayOrder.Builder()) =
        builder.amount(BigDecimal(amount)).operationType(OperationType.CREDIT).installments("2")
            .creditType(CreditType.INSTALLMENTS_WITH_INTEREST).context(caller).listener(answers).build()

    @Test
    fun approvedPaymentReachesOnSuccessWithTheAmount() {
        val caller = caller()
        val answers = Answers()
        pay(caller, "25.90", answers)

        val request = relayToPaymentApp(caller)

        // The enum constants reach the request by name, and installments stays the string "2".
        assertEquals("CREDIT", request.getStringExtra("action"))
        assertEquals("2", request.getStringExtra("installments"))
        assertEquals("INSTALLMENTS_WITH_INTEREST", request.getStringExtra("creditType"))
        // The sale screen copies the request's amount string into the value of SUCCESS_DATA, so
        // "25.90" here means the request carried "25.90".
        assertEquals("25.90", answers.success?.value)
        assertNull(answers.error)
    }

    @Test
    fun declinedOrCancelledPaymentReachesOnError() {
        val caller = caller()
        val declined = Answers()
        // Zero fails the sale screen's signum() <= 0 check, which answers operation_status -1 with
        // the message below.
        pay(caller, "0", declined)
        relayToPaymentApp(caller)
        assertEquals("Valor inválido: 0", declined.error)
        assertNull(declined.success)

        val cancelled = Answers()
        pay(caller, "10", cancelled)
        // The sale screen is skipped: RESULT_CANCELED with no data must still reach onError, as
        // "Erro desconhecido".
        relayToPaymentApp(caller) { Activity.RESULT_CANCELED to null }
        assertEquals("Erro desconhecido", cancelled.error)
        assertNull(cancelled.success)
    }

    @Test
    fun litersOrFuelTypeSentAloneIsRelayedAlone() {
        val caller = caller()
        pay(caller, "50", Answers(), PayOrder.Builder().qtdLiters(20.0))
        // The same host serves a second order because each relay takes the next activity the host
        // started.
        val litersOnly = relayToPaymentApp(caller).extras!!
        // Liters arrive as a Double and fuel type as an Int; each is sent only when it was set.
        assertEquals(20.0, litersOnly.get("qtdLiters"))
        assertNull(litersOnly.get("fuelType"))

        pay(caller, "50", Answers(), PayOrder.Builder().fuelType(3))
        val fuelTypeOnly = relayToPaymentApp(caller).extras!!
        assertEquals(3, fuelTypeOnly.get("fuelType"))
        assertNull(fuelTypeOnly.get("qtdLiters"))
    }

    @Test
    fun ecofrotaFieldsLeftNullComeFromTheCallerIntentAndBuilderValuesWin() {
        val caller = caller(Intent().putExtra("ECOFROTA_QUI_48_NUM", "120500").putExtra("ECOFROTA_MTR_48_NUM", "from-intent"))
        // "from-builder" must override "from-intent", and 120500, which the builder never set,
        // must come from the host's intent.
        pay(caller, "50", Answers(), PayOrder.Builder().ecofrotaMatricula("from-builder"))

        val request = relayToPaymentApp(caller)

        assertEquals("120500", request.getStringExtra("ECOFROTA_QUI_48_NUM"))
        assertEquals("from-builder", request.getStringExtra("ECOFROTA_MTR_48_NUM"))
        // A field set in neither the builder nor the intent is left out of the request, not sent
        // as null.
        assertEquals(false, request.hasExtra("ECOFROTA_LPT_48_NMD"))
    }

    @Test
    fun reprintSendsTheTicketAndRelaysTheAnswer() = runBlocking {
        val caller = caller()
        val answers = Answers()
        // With listenerPay and printTicket the voucher goes to the payment app as REPRINT; the
        // sale screen approves a REPRINT without any amount and echoes ticketClient back.
        PrintVoucher.Builder().context(caller).listenerPay(answers).printTicket("CUPOM 123").build()

        val request = relayToPaymentApp(caller)

        assertEquals("REPRINT", request.getStringExtra("action"))
        assertEquals("CUPOM 123", request.getStringExtra("ticketClient"))
        assertEquals("CUPOM 123", answers.success?.ticketClient)
    }

    @Test
    fun startSdkAsksThePaymentAppToResend() {
        val caller = caller()
        SetupSdk.startSdk(caller)

        // single() fails on zero broadcasts and also on more than one.
        val broadcast = shadowOf(caller.application).broadcastIntents.single()
        assertEquals("com.zennevia.pos.ACTION_RESEND_TRANSACTION", broadcast.action)
        assertEquals("com.zennevia.pos", broadcast.`package`)
    }
}
