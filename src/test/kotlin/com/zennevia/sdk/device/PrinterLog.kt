package com.zennevia.sdk.device

import org.robolectric.shadows.ShadowLog

/** What the printer stand-in was sent: each script, after the names of its images. */
fun printedScripts(): List<String> =
    ShadowLog.getLogsForTag("Printer").map { it.msg }.filter { it.startsWith("printByScript") }
