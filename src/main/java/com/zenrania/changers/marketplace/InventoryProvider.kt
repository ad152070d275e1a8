/*
 * Sets out what must be supplied for the marketplace: the vouchers and lotteries on offer, each
 * paired with a separate list of purchased items.
 */
package com.zenrania.changers.marketplace

import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher

interface InventoryProvider {
    fun getVouchers() : List<Voucher>
    fun getPurchasedVouchers() : List<PurchasedVoucher>

    fun getLotteries(): List<Lottery>
    fun getPurchasedLotteries(): List<PurchasedLottery>
}
