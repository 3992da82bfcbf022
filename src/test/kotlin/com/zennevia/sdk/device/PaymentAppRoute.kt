package com.zennevia.sdk.device

import android.app.Activity
import android.content.Intent
import com.zennevia.pos.activities.sdk.SalesActivity
import com.zennevia.sdk.device.init.PaymentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays Android's part between the library and the payment app: opens the PaymentActivity that
 * [caller] started, and the payment app's screen for the request it forwards, and hands that
 * screen's answer back, or [answer] in its place. Returns the request that the payment app got.
 */
fun relayToPaymentApp(caller: Activity, answer: ((Intent) -> Pair<Int, Intent?>)? = null): Intent {
    val payment = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    val request = shadowOf(payment).nextStartedActivityForResult.intent
    val (resultCode, data) = answer?.invoke(request) ?: shadowOf(
        Robolectric.buildActivity(SalesActivity::class.java, request).setup().get()
    ).let { it.resultCode to it.resultIntent }
    shadowOf(payment).receiveResult(request, resultCode, data)
    return request
}
