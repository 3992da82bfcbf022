/*
 * Carries a successful result's fields as strings and is Parcelable, so it can be put in Intents
 * or Bundles.
 */
package com.zennevia.sdk.device

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SuccessData(
    val nsuAuthorization: String,
    val transactionId: String,
    val date: String,
    val hour: String,
    val cardFlag: String,
    val bin: String,
    val value: String,
    val codAuth: String,
    val typePaymentTicketLog: String? = null,
    val ticketClient: String? = null,
    val ticketCompany: String? = null,
    val valueAuthorized: String? = null,
    val discount: String? = null,
) : Parcelable
