package com.zennevia.sdk.device.print

import com.zennevia.sdk.device.disconnectLogged
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class N900DeviceTest {

    @Test
    fun connectsHandsOutEachModuleAndDisconnects() {
        val device = N900Device.buildN900Device(RuntimeEnvironment.getApplication())

        // Each getter casts the module the device hands out, so a missing one throws here.
        listOf(device.printer, device.cardReaderModuleType, device.emvModuleType, device.barcodeScanner, device.k21Swiper, device.buzzerModule)
        device.disconnect()

        assertTrue(disconnectLogged())
    }
}
