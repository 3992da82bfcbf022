/*
 * Enumerates two outcome states, one for successful data and one for error data.
 */
package com.zennevia.sdk.device.init

enum class ConstStatus {
    SUCCESS_DATA,
    ERROR_DATA
}
