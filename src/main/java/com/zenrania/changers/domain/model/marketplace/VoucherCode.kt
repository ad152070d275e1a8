/*
 * Contract for one voucher code: its raw and display text, plus redeemability and usage flags.
 */
package com.zenrania.changers.domain.model.marketplace

import com.zenrania.changers.identity.Identifiable

interface VoucherCode : Identifiable {
    val isRedeemable: Boolean
    val isUsed: Boolean
    val code: String
    val isCodeAvailable: Boolean
    val displayCode: String
}
