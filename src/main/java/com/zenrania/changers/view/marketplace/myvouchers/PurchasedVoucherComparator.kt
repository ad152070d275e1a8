/*
 * Orders voucher and purchase pairs by the purchase's display code, highest first.
 */
package com.zenrania.changers.view.marketplace.myvouchers

import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher

import kotlin.comparisons.compareValues

class PurchasedVoucherComparator: Comparator<Pair<Voucher, PurchasedVoucher>> {
    // Descending by display code
    override fun compare(first: Pair<Voucher, PurchasedVoucher>?, second: Pair<Voucher, PurchasedVoucher>?) =
            compareValues(second?.second?.displayCode, first?.second?.displayCode)
}
