/*
 * Starts a text-only print of "imprime" when the activity is created and logs the print outcome
 * under the "RESULT" tag.
 */
package com.zennevia.sdk.device.init

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zennevia.sdk.device.print.PrintService
import kotlinx.coroutines.launch

class TesteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // build() is a suspend function, so it runs in lifecycleScope, which cancels the job if
        // the activity is destroyed first.
        this.lifecycleScope.launch {
            PrintVoucher.Builder()
                .textForPrint("imprime")
                .context(this@TesteActivity)
                .listener(object : PrintService.ListenerPrint {
                    override fun onPrintFailed() {
                        Log.d("RESULT", "onSuccess")
                    }

                    override fun onPrintSuccess() {
                        Log.d("RESULT", "onSuccess")
                    }
                })
                .build()
        }
    }
}
