/*
 * Holds a lottery offer as a VoucherInfo, together with its prizes and results; Gson fills results
 * from the JSON key lottery_result. Equality and hashing use only id, so two lotteries with the
 * same id but different fields count as equal and collapse in sets or map keys.
 */
package com.zenrania.changers.domain.model.marketplace

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Lottery(override val id: Long, val isGlobal: Boolean, override val enabled: Boolean?, override val recoins: Double, override val websiteName: String?, override val websiteUrl: String?, override val image: String?, val endDate: String?, override val description: String?, override val title: String, val prizes: List<LotteryPrize>?, @SerializedName("lottery_result") val results: List<LotteryResult>?, override val howTo: String?, override val terms: String?) : VoucherInfo
{
  // Returns a new Lottery with enabled set to false; every other field is passed through in
  // constructor order.
  fun copyDisabled() : Lottery = Lottery(id, isGlobal, false, recoins, websiteName, websiteUrl, image, endDate, description, title, prizes, results, howTo, terms)
  override val isAvailable: Boolean
    get() = false
  override val isExpired: Boolean
    get() = true

  // Lotteries are identified by id only
  override fun equals(other: Any?): Boolean = other is Lottery && other.id == id

  override fun hashCode(): Int = id.hashCode()

  data class LotteryPrize(val id: Long, val lotteryId: Long, val organisationId: Long, val prizeName: String, val amount: Int) : Serializable

  data class LotteryResult(val lotteryId: Long, val userId: Long, val lotteryPrizeId: Long, val firstname: String) : Serializable
}
