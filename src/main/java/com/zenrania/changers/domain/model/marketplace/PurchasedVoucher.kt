/*
 * Holds a bought voucher as a VoucherCode, where displayFormat chooses between a plain code and a
 * QR code.
 */
package com.zenrania.changers.domain.model.marketplace

import com.zenrania.changers.domain.model.shared.Weight

data class PurchasedVoucher(override val id: Long, override val code: String, val archived: Boolean, val purchasedAt: String, val voucherId: Long, val co2Avoided: Weight?, val displayFormat: Int?, val expiresAt: String?, val qrCode: String?) : VoucherCode
{
  companion object
  {
    // Exposes the private format constants so callers can match them against displayFormat.
    fun codeType(): Int
    {
      return CODE
    }
    fun qrCodeType() : Int
    {
      return QR_CODE
    }
    private val CODE = 1
    private val QR_CODE = 2
  }

  override val isCodeAvailable: Boolean
    get() = archived

  override val displayCode: String
    get() = purchasedAt
  // True only when displayFormat is QR_CODE and qrCode is non-null and not blank; a null
  // displayFormat or a blank qrCode gives false.
  val isQrCodeDisplay : Boolean
    get() = displayFormat == QR_CODE && qrCode != null && qrCode.isNotBlank()
  override val isUsed: Boolean
    get() = false

  override val isRedeemable: Boolean
    get() = !isUsed
}
