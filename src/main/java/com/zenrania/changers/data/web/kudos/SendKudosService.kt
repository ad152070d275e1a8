/*
 * Sends a kudos in two synchronous HTTP calls that share one stored bearer token: a multipart
 * upload of the image file, then a recognition post that carries the URL the upload returns. The
 * post needs that URL, so it runs only after the upload succeeds. A failure in either call is
 * thrown and ends the method.
 */
package com.zenrania.changers.data.web.kudos

import com.zenrania.changers.data.web.activity.BaseApiService
import com.zenrania.changers.data.web.shared.ResponseData
import com.zenrania.changers.data.web.shared.AuthHeaders.toBearerHeader
import com.zenrania.changers.domain.repository.ValueStore
import com.zenrania.changers.domain.usecase.kudos.SendKudos
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

class SendKudosService(
    sstClient: Retrofit,
    val authRepo: ValueStore<String>
) : BaseApiService<SendKudosService.SendKudosApi>(sstClient), SendKudos.WebApi {

    /**
     * Built from the same Retrofit instance that is passed to the base class.
     */
    override val api: SendKudosService.SendKudosApi = sstClient.create(SendKudosApi::class.java)

    @Throws(IOException::class)
    override fun sendKudos(
        companyEmail: String,
        wallet: String,
        imageFile: File,
        receiverUserId: Long?,
        theme: String,
        recoins: Int,
        message: String,
        isPrivate: Boolean
    ) {
        // Loaded once and reused for both calls; `!!` throws NullPointerException before any
        // request if the store holds no token.
        val token = authRepo.load()!!
        val imageDataType = "image/*".toMediaTypeOrNull()
        val image = RequestBody.create(imageDataType, imageFile)
        // The part is named "image" and uses the file's own name as its filename.
        val imageRequestBody = MultipartBody.Part.createFormData("image", imageFile.name, image)
        val uploadImageCall = api.uploadImage(toBearerHeader(token), imageRequestBody)
        // execute blocks the calling thread until the response arrives.
        val uploadImageResponse = uploadImageCall.execute()
        val uploadImageResponseBody = uploadImageResponse.body()
        // Checked before the body is used, so a failed upload throws and no kudos is posted.
        if (!uploadImageResponse.isSuccessful) {
            throw toThrowable(uploadImageResponse, uploadImageCall)
        }
        // A successful upload with an empty body throws NullPointerException here.
        val imageUrl = uploadImageResponseBody!!.data.url

        val requestBody = SendKudosBody(
            companyEmail = companyEmail,
            wallet = wallet,
            image = imageUrl,
            receiverUserId = receiverUserId,
            theme = theme,
            recoins = recoins,
            message = message,
            `private` = isPrivate
        )
        val postKudosCall = api.postKudos(toBearerHeader(token), requestBody)
        val response = postKudosCall.execute()
        // The response body is not read; returning normally signals success.
        if (!response.isSuccessful) {
            throw toThrowable(response, postKudosCall)
        }
    }

    interface SendKudosApi {
        @Multipart
        @POST("image")
        fun uploadImage(
            @Header("Authorization") bearerToken: String,
            @Part image: MultipartBody.Part
        ): Call<ResponseData<UploadImageResponseBody>>

        @POST("recognition")
        fun postKudos(
            @Header("Authorization") bearerToken: String,
            @Body body: SendKudosBody
        ): Call<ResponseData<Any>>
    }

    /* request and response bodies */
    data class UploadImageResponseBody(
        val url: String
    )

    /**
     * `private` needs backticks because it is a Kotlin keyword.
     */
    data class SendKudosBody(
        val companyEmail: String,
        val wallet: String,
        val image: String,
        val receiverUserId: Long?,
        val theme: String,
        val recoins: Int,
        val message: String,
        val `private`: Boolean
    )
}
