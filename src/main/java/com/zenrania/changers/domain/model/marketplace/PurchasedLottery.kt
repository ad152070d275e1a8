/*
 * Holds a bought lottery entry as a VoucherCode. isRedeemable is derived from isUsed, which is
 * fixed at true, so it is always false.
 */
package com.zenrania.changers.domain.model.marketplace

data class PurchasedLottery(override val id: Long, override val code: String, val archived: Boolean, val purchasedAt: String, val lotteryId: Long) : VoucherCode
{
  override val isUsed: Boolean
    get() = true
  override val isRedeemable: Boolean
    get() = !isUsed

  override val isCodeAvailable: Boolean
    get() = archived

  override val displayCode: String
    get() = purchasedAt
}
