/*
 * Wraps MarketplaceApi so that callers never deal with authorization. Each method reads the stored
 * token, turns it into a bearer header through AuthHeaders, and passes it on. The list and fetch
 * methods return the Call unexecuted, leaving the caller to run it. The enqueue methods start the
 * request at once and report the result to a BaseCallback. Purchases are offered only in the
 * enqueued form. The Retrofit client is built once, during construction, and the token is read
 * again for each request.
 */
package com.zenrania.changers.service.webapi.marketplace

import com.zenrania.changers.data.web.shared.AuthHeaders
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.service.webapi.BackendUrl
import com.zenrania.changers.service.webapi.IWebApi
import com.zenrania.changers.service.webapi.callback.BaseCallback
import retrofit2.Call

/**
 * Marketplace api
 */
class MarketplaceWebApi(
    private val authRepository: ValueStore<String>
) : IWebApi {

    /**
     * Built in the initializer, so newRetrofitClient runs while this object is being constructed.
     * Because reloadRetrofit does nothing, this instance keeps this client for its whole lifetime.
     */
    private val marketplaceApi = newRetrofitClient().create(
        MarketplaceApi::class.java
    )

    override fun endpoint(): String {
        // Returns whatever BackendUrl.of makes of the literal, not the literal itself.
        return BackendUrl.of("https://api.example/api/")
    }

    /**
     * Leaves marketplaceApi exactly as it was built at construction.
     */
    override fun reloadRetrofit() {
        // no-op
    }

    /**
     * The token is read when the Call is created, not when it is executed. In Retrofit, a Call can
     * be executed or enqueued only once.
     */
    fun listLotteries(page: Int): Call<ResponseData<MarketplaceApi.ListLotteriesResponse>> {
        return marketplaceApi.listLotteries(AuthHeaders.toBearerHeader(authToken()), page)
    }

    /**
     * Makes the same request as listLotteries but enqueues it immediately, so the outcome arrives
     * asynchronously through the callback.
     */
    fun enqueueLotteries(callback: BaseCallback<MarketplaceApi.ListLotteriesResponse>, page: Int) {
        marketplaceApi.listLotteries(AuthHeaders.toBearerHeader(authToken()), page).enqueue(callback)
    }

    fun listVouchers(page: Int): Call<ResponseData<MarketplaceApi.ListVouchersResponse>> {
        return marketplaceApi.listVouchers(AuthHeaders.toBearerHeader(authToken()), page)
    }

    fun enqueueVouchers(callback: BaseCallback<MarketplaceApi.ListVouchersResponse>, page: Int) {
        marketplaceApi.listVouchers(AuthHeaders.toBearerHeader(authToken()), page).enqueue(callback)
    }

    fun listPurchasedLotteries(): Call<ResponseData<MarketplaceApi.ListPurchasedLotteriesResponse>> {
        return marketplaceApi.listPurchasedLotteries(AuthHeaders.toBearerHeader(authToken()))
    }

    fun enqueuePurchasedLotteries(callback: BaseCallback<MarketplaceApi.ListPurchasedLotteriesResponse>) {
        marketplaceApi.listPurchasedLotteries(AuthHeaders.toBearerHeader(authToken())).enqueue(callback)
    }

    fun listPurchasedVouchers(): Call<ResponseData<MarketplaceApi.ListPurchasedVouchersResponse>> {
        return marketplaceApi.listPurchasedVouchers(AuthHeaders.toBearerHeader(authToken()))
    }

    fun enqueuePurchasedVouchers(callback: BaseCallback<MarketplaceApi.ListPurchasedVouchersResponse>) {
        marketplaceApi.listPurchasedVouchers(AuthHeaders.toBearerHeader(authToken())).enqueue(callback)
    }

    /**
     * There is no Call-returning variant for purchases, so a purchase always starts as soon as
     * this method is called.
     */
    fun enqueuePurchaseLottery(id: Long, callback: BaseCallback<PurchasedLottery>) {
        marketplaceApi.purchaseLottery(AuthHeaders.toBearerHeader(authToken()), id).enqueue(callback)
    }

    fun enqueuePurchaseVoucher(id: Long, callback: BaseCallback<PurchasedVoucher>) {
        marketplaceApi.purchaseVoucher(AuthHeaders.toBearerHeader(authToken()), id).enqueue(callback)
    }

    /**
     * Returns the Call without running it, as listLotteries does.
     */
    fun fetchLottery(id: Long): Call<ResponseData<Lottery>> {
        return marketplaceApi.getLottery(AuthHeaders.toBearerHeader(authToken()), id)
    }

    fun fetchVoucher(id: Long): Call<ResponseData<Voucher>> {
        return marketplaceApi.getVoucher(AuthHeaders.toBearerHeader(authToken()), id)
    }

    /**
     * The !! throws a NullPointerException when the store holds no token. This happens before any
     * Call exists, so the enqueue methods throw to their caller instead of reporting a failure to
     * the callback.
     */
    override fun authToken(): String {
        return authRepository.load()!!
    }
}
