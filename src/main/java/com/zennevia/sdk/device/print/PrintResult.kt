package com.zennevia.sdk.device.print

/**
 * Outcome of a print as PrintService reports it: success, or the kind of printer error.
 */
sealed class PrintResult {
    object Success : PrintResult()

    sealed class Error : PrintResult() {
        object AbnormalVoltage : Error()
        object Busy : Error()
        object Destroyed : Error()
        object Failed : Error()
        object HeatLimited : Error()
        object InvalidFilePath : Error()
        object OutOfPaper : Error()
        object ParamError : Error()
        object RollerError : Error()
        object Unknown : Error()
    }
}
