/*
 * Wraps a Newland device manager connection and hands out hardware modules from it. connectDevice
 * gets the manager from ConnUtils, initializes it with the K21 driver name and NS3 connection
 * parameters, connects, and then sets the parameters on the device. The printer, card reader, EMV,
 * scanner, swiper and buzzer getters look their module up on the connected device, and the other
 * getters return fields that stay null. Callers must connect before asking for modules. Disconnect
 * releases the manager on a background thread, so a module request made right after it may still
 * reach the old manager.
 */
package com.zennevia.sdk.device.print

import android.content.Context
import android.os.Handler
import com.newland.common.RunningModel
import com.newland.me.ConnUtils
import com.newland.me.DeviceManager
import com.newland.mtype.ConnectionCloseEvent
import com.newland.mtype.ModuleType
import com.newland.mtype.event.DeviceEventListener
import com.newland.mtype.module.common.buzzer.Buzzer
import com.newland.mtype.module.common.cardreader.CardReader
import com.newland.mtype.module.common.emv.EmvModule
import com.newland.mtype.module.common.printer.Printer
import com.newland.mtype.module.common.scanner.BarcodeScanner
import com.newland.mtype.module.common.swiper.K21Swiper
import com.newland.mtypex.nseries3.NS3ConnParams

class N900Device(context: Context) : AbstractDevice() {

    private val K21_DRIVER_NAME = "com.newland.me.K21Driver"
    private var deviceManager: DeviceManager? = null
    private val context: Context

    init {
        this.context = context
    }

    private var isDeviceAlive = false
    /**
     * These fields are typed Nothing?, so they can only ever hold null, and each matching getter
     * always returns null.
     */
    private var device: Nothing? = null
    private var iCCardModule: Nothing? = null
    private var indicatorLight: Nothing? = null
    private var k21Pininput: Nothing? = null
    private var rFCardModule: Nothing? = null
    private var securityModule: Nothing? = null
    private var storage: Nothing? = null
    private var usbSerial: Nothing? = null
    private var smModule: Nothing? = null

    companion object {
        /**
         * Returns an instance that has already tried to connect. Connection errors are only
         * printed, so the returned device may still have no usable manager.
         */
        fun buildN900Device(context: Context): N900Device {
            val dev = N900Device(context)
            dev.connectDevice()
            return dev
        }

    }

    override fun disconnect() {
        // Disconnect runs on a new thread and returns before the manager is released.
        // deviceManager is cleared only when disconnect does not throw; if it throws, the old
        // reference stays.
        Thread {
            try {
                if (deviceManager != null) {
                    deviceManager!!.disconnect()
                    deviceManager = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    override fun isDeviceAlive(): Boolean {
        return isDeviceAlive
    }

    override fun connectDevice() {
        RunningModel.isDebugEnabled = true

        // Any exception during init or connect is printed and swallowed. deviceManager may then be
        // null or set but unconnected, and the module getters below fail at their non-null casts.
        try {

            deviceManager = ConnUtils.getDeviceManager()
            deviceManager?.init(
                context,
                K21_DRIVER_NAME,
                NS3ConnParams(),
                object : DeviceEventListener<ConnectionCloseEvent?> {
                    override fun onEvent(connectionCloseEvent: ConnectionCloseEvent?, handler: Handler?) {
                    }

                    override fun getUIHandler(): Handler? {
                        return null
                    }
                }
            )
            deviceManager?.connect()
            deviceManager?.device?.setBundle(NS3ConnParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getDevice(): Nothing? {
        return device
    }

    override fun getCardReaderModuleType(): CardReader {
        // Reconnects only when no manager exists. A manager left behind by a failed connect is
        // used as it is.
        return if (deviceManager == null) {
            connectDevice()
            deviceManager?.device?.getStandardModule(ModuleType.COMMON_CARDREADER) as CardReader
        } else {
            deviceManager?.device?.getStandardModule(ModuleType.COMMON_CARDREADER) as CardReader
        }
    }

    override fun getEmvModuleType(): EmvModule {
        // Fetched by extension-module name rather than by a ModuleType constant; a null result
        // makes the cast throw.
        return deviceManager?.device?.getExModule("EMV_INNERLEVEL2") as EmvModule
    }

    override fun getICCardModule(): Nothing? {
        return iCCardModule
    }

    override fun getIndicatorLight(): Nothing? {
        return indicatorLight
    }

    override fun getK21Pininput(): Nothing? {
        return k21Pininput
    }

    override fun getPrinter(): Printer {
        return initPrinter()
    }

    override fun getRFCardModule(): Nothing? {
        return rFCardModule
    }

    override fun getBarcodeScanner(): BarcodeScanner {
        return deviceManager?.device?.getStandardModule(ModuleType.COMMON_BARCODESCANNER) as BarcodeScanner
    }

    override fun getSecurityModule(): Nothing? {
        return securityModule
    }

    override fun getStorage(): Nothing? {
        return storage
    }

    override fun getK21Swiper(): K21Swiper {
        return deviceManager?.device?.getStandardModule(ModuleType.COMMON_SWIPER) as K21Swiper
    }

    override fun getUsbSerial(): Nothing? {
        return usbSerial
    }

    override fun getSmModule(): Nothing? {
        return smModule
    }

    override fun getBuzzerModule(): Buzzer {
        return deviceManager?.device?.getStandardModule(ModuleType.COMMON_BUZZER) as Buzzer
    }

    private fun initPrinter(): Printer {
        val printer = deviceManager?.device?.getStandardModule(ModuleType.COMMON_PRINTER) as Printer
        // The printer is initialized on every getPrinter call, so each caller gets a freshly
        // initialized module.
        printer.init()
        return printer
    }
}
