/*
 * Starting the SDK sends one broadcast with a fixed action to a fixed package, keeping no state.
 */
package com.zennevia.sdk.device

import android.content.Context
import android.content.Intent
import android.util.Log

object SetupSdk {
    fun startSdk(context: Context){
        sendScheduleWorkBroadcast(context)
    }

     private fun sendScheduleWorkBroadcast(context: Context) {

        Log.d("SetupSdk", "sendScheduleWorkBroadcast")
        val intent = Intent("com.zennevia.pos.ACTION_RESEND_TRANSACTION").apply {
            // Limiting the intent to one package keeps receivers in other apps from getting it.
            setPackage("com.zennevia.pos")
        }
        context.sendBroadcast(intent)
    }
}
