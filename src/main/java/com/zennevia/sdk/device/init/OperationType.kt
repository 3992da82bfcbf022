/*
 * Enumerates the kinds of operation a PayOrder can request; NONE is the Builder's default.
 */
package com.zennevia.sdk.device.init

enum class OperationType {
    DEBIT,
    CREDIT,
    TICKET_LOG,
    NONE,
    PIX,
    SALES,
    REVERSAL,
    REPRINT,
    TAG,
    FROTA,
    MAXX,
    VALESHOP,
    ROTACARD,
    SMARTVALE
}
