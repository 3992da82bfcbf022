/*
 * Lists the credit payment modes, from cash to installments with or without interest.
 */
package com.zennevia.sdk.device.init

enum class CreditType {
    IN_CASH,
    INSTALLMENTS_WITH_INTEREST,
    INSTALLMENTS_WITHOUT_INTEREST,
    NO_INSTALLMENTS
}
