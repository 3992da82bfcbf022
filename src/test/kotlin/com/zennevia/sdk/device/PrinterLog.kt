package com.zennevia.sdk.device

import org.robolectric.shadows.ShadowLog

/** What the printer stand-in was sent: each script, after the names of its images. */
fun printedScripts(): List<String> =
    ShadowLog.getLogsForTag("Printer").map { it.msg }.filter { it.startsWith("printByScript") }

/** Whether the device stand-in logs a disconnect within five seconds: N900Device disconnects on a thread of its own. */
fun disconnectLogged(): Boolean {
    val disconnected = { ShadowLog.getLogsForTag("DeviceManager").any { it.msg == "disconnect" } }
    val deadline = System.currentTimeMillis() + 5000
    while (!disconnected() && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
    }
    return disconnected()
}
