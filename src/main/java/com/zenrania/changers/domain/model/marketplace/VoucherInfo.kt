/*
 * Shared read-only view of a marketplace offer; Voucher implements it with isAvailable fixed to
 * true and isExpired fixed to false.
 */
package com.zenrania.changers.domain.model.marketplace

import com.zenrania.changers.identity.Identifiable

interface VoucherInfo : Identifiable {
    val isAvailable: Boolean
    val recoins: Double
    val isExpired: Boolean
    val websiteUrl: String?
    val terms: String?
    val description: String?
    val title: String
    val howTo: String?
    val websiteName: String?
    val enabled: Boolean?
    val image: String?
}
