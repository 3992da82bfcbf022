/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtype.module.common.printer;

public enum PrinterResult {
    SUCCESS,
    DATA_ERROR,
    GENERAL_ERROR,
    OUTOF_PAPER,
    HEAT_LIMITED,
    FLASH_READWRITE_ERROR,
    BUSY,
    MAC_ERROR,
    ALGORITHM_ERROR,
    KEY_ERROR,
    KEY_LENGTH_ERROR,
    DESTROYED,
    PPSERR,
    INVALID_FILE_PATH
}
