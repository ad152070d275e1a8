/*
 * Marketplace offer that fills VoucherInfo with a recoin cost, a per-user limit and an ordering,
 * and treats vouchers with the same id as equal.
 */
package com.zenrania.changers.domain.model.marketplace

data class Voucher(
    override val id: Long,
    override val enabled: Boolean?,
    override val recoins: Double,
    val timeframe: Int,
    val limitPerUser: Int,
    override val websiteName: String?,
    override val websiteUrl: String?,
    override val image: String?,
    override val description: String?,
    override val howTo: String?,
    override val terms: String?,
    override val title: String,
    val order: Int?,
    val voucherCodesAvailable: Boolean?,
    val createdAt: String?
) : VoucherInfo {

    /**
     * Constant; neither enabled nor timeframe affects availability or expiry here.
     */
    override val isAvailable: Boolean
        get() = true

    override val isExpired: Boolean
        get() = false

    /**
     * The returned copy still equals this instance, because equality checks only id.
     */
    fun disable(): Voucher = this.copy(enabled = false)

    // Two vouchers are considered equal when their ids match
    override fun equals(other: Any?): Boolean = other is Voucher && other.id == id

    override fun hashCode(): Int = id.hashCode()
}
