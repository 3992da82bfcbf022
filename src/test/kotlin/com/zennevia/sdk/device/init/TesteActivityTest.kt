/*
 * Launching TesteActivity must print its text as one image named main_image, 750 by 78: the
 * one-line height, since two lines give 148 and each further line adds 70.
 */
package com.zennevia.sdk.device.init

import com.zennevia.sdk.device.printedScripts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TesteActivityTest {

    @Test
    fun printsItsTextAsAnImage() {
        Robolectric.buildActivity(TesteActivity::class.java).setup()

        val printed = printedScripts()
        assertTrue(printed.toString(), printed.single().contains("images=[main_image]\n*image c 750*78 path:main_image"))
    }
}
