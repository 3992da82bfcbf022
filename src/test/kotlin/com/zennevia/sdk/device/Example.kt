/*
 * Runs one sale end to end under Robolectric and asserts nothing: results appear only as println
 * output from the listeners. The order matters: startSdk first, then PayOrder's build(), then
 * relayToPaymentApp, which opens the PaymentActivity the host started and returns the payment
 * app's answer, and only then the voucher.
 */
package com.zennevia.sdk.device

import android.app.Activity
import android.os.Bundle
import com.zennevia.sdk.device.init.CreditType
import com.zennevia.sdk.device.init.ERROR_DATA
import com.zennevia.sdk.device.init.ListenerPay
import com.zennevia.sdk.device.init.OperationType
import com.zennevia.sdk.device.init.PayOrder
import com.zennevia.sdk.device.init.PrintVoucher
import com.zennevia.sdk.device.print.PrintService
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/**
 * The library's example, not a test: a point-of-sale app that asks for a resend, pays by credit in
 * 2 installments, then prints a voucher. Run alone: mvn -B test -Dtest=Example -Damount=25.90
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * runBlocking is there for PrintVoucher's build(), which the tests always call inside a
     * coroutine.
     */
    @Test
    fun sale() = runBlocking {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and receive results.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        SetupSdk.startSdk(caller)

        // With -Damount=0 the payment app's sale screen declines, and onError gets "Valor
        // inválido: 0", as PaymentTest checks.
        PayOrder.Builder()
            .amount(BigDecimal(System.getProperty("amount") ?: "10.00"))
            .operationType(OperationType.CREDIT)
            .installments("2")
            .creditType(CreditType.INSTALLMENTS_WITHOUT_INTEREST)
            .context(caller)
            .listener(object : ListenerPay {
                override fun onSuccess(bundle: Bundle?) =
                    println("Payment approved: ${bundle?.getParcelable("SUCCESS_DATA", SuccessData::class.java)}")

                override fun onError(bundle: Bundle?) = println("Payment declined: ${bundle?.getString(ERROR_DATA)}")
            })
            .build()
        // The payment app's answer reaches the listener above only through this relay.
        relayToPaymentApp(caller)

        // Two lines of text reach the printer as one image 750 wide and 148 high, by the sizes
        // PrintVoucherTest expects.
        PrintVoucher.Builder()
            .context(caller)
            .textForPrint("Venda aprovada\nObrigado!")
            .listener(object : PrintService.ListenerPrint {
                override fun onPrintSuccess() = println("Voucher printed")

                override fun onPrintFailed() = println("Voucher not printed")
            })
            .build()
    }
}
