/*
 * Callback interface with success and error hooks, each receiving a nullable Bundle.
 */
package com.zennevia.sdk.device.init

import android.os.Bundle

interface ListenerPay {
    fun onSuccess(bundle: Bundle?)
    fun onError(bundle: Bundle?)
}
