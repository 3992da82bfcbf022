/*
 * Holds the message describing a failure as a plain data class.
 */
package com.zennevia.sdk.device

data class ErrorData(
    val message: String,
)
