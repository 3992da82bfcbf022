package com.zennevia.sdk.device.init

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TesteActivityTest {

    @Test
    fun printsItsTextAsAnImage() {
        Robolectric.buildActivity(TesteActivity::class.java).setup()

        val printed = ShadowLog.getLogsForTag("Printer").map { it.msg }.filter { it.startsWith("printByScript") }
        assertTrue(printed.toString(), printed.single().contains("images=[main_image]\n*image c 750*78 path:main_image"))
    }
}
