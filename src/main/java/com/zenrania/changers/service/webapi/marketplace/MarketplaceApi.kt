/*
 * Declares the Retrofit endpoints for the marketplace: paged lists of lotteries and vouchers, the
 * caller's purchased lotteries and vouchers, a purchase of one item by id, and a fetch of one item
 * by id. Every method takes the complete Authorization header value from its caller. Every method
 * returns an unexecuted Call whose body is wrapped in ResponseData. The nested classes are the
 * payloads Gson reads from the "items" and "_page" JSON keys.
 */
package com.zenrania.changers.service.webapi.marketplace

import com.zenrania.changers.data.web.shared.PageData
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.domain.model.marketplace.Lottery
import com.zenrania.changers.domain.model.marketplace.PurchasedLottery
import com.zenrania.changers.domain.model.marketplace.PurchasedVoucher
import com.zenrania.changers.domain.model.marketplace.Voucher
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketplaceApi {
    /**
     * The page field is nullable, so a response that has no "_page" key still parses and leaves it
     * null.
     */
    data class ListLotteriesResponse(
        @SerializedName("items") val items: List<Lottery>,
        @SerializedName("_page") val page: PageData?
    )

    data class ListVouchersResponse(
        @SerializedName("items") val items: List<Voucher>,
        @SerializedName("_page") val page: PageData?
    )

    /**
     * This class has no page field, and the two purchased-list requests take no page argument.
     */
    data class ListPurchasedLotteriesResponse(
        @SerializedName("items") val items: List<PurchasedLottery>
    )

    data class ListPurchasedVouchersResponse(
        @SerializedName("items") val items: List<PurchasedVoucher>
    )

    /**
     * The page number is sent as a query parameter; for example, page 2 becomes "lottery/?page=2".
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("lottery/")
    fun listLotteries(@Header("Authorization") authorization: String,
                      @Query("page") page: Int
    ): Call<ResponseData<ListLotteriesResponse>>

    @Headers(value = ["Content-Type: application/json"])
    @GET("voucher/")
    fun listVouchers(@Header("Authorization") authorization: String,
                      @Query("page") page: Int
    ): Call<ResponseData<ListVouchersResponse>>

    /**
     * Unlike the catalogue lists, this request sends no page query.
     */
    @Headers(value = ["Content-Type: application/json"])
    @GET("lottery/lots/purchased/")
    fun listPurchasedLotteries(@Header("Authorization") authorization: String): Call<ResponseData<ListPurchasedLotteriesResponse>>

    @Headers(value = ["Content-Type: application/json"])
    @GET("voucher/codes/purchased/")
    fun listPurchasedVouchers(@Header("Authorization") authorization: String): Call<ResponseData<ListPurchasedVouchersResponse>>

    /**
     * The id is substituted into the path; for example, id 42 gives "lottery/42/purchase". No
     * request body is declared.
     */
    @Headers(value = ["Content-Type: application/json"])
    @POST("lottery/{id}/purchase")
    fun purchaseLottery(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<PurchasedLottery>>

    @Headers(value = ["Content-Type: application/json"])
    @POST("voucher/{id}/purchase")
    fun purchaseVoucher(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<PurchasedVoucher>>

    @Headers(value = ["Content-Type: application/json"])
    @GET("lottery/{id}")
    fun getLottery(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<Lottery>>

    /**
     * The annotations are in the reverse order from the other methods, which makes no difference
     * to how Retrofit reads them.
     */
    @GET("voucher/{id}")
    @Headers(value = ["Content-Type: application/json"])
    fun getVoucher(@Header("Authorization") authorization: String, @Path("id") id: Long): Call<ResponseData<Voucher>>
}
