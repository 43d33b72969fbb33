/*
 * Declares the user server's endpoints as suspending Retrofit calls. Each posts a request body and
 * returns an ApiResponse wrapping the typed result.
 */
package network

import com.torsaria.support.net.ApiResponse
import com.torsaria.authentication.bean.RegisterBean
import com.torsaria.authentication.bean.UserBean
import com.torsaria.authentication.bean.AfBean
import com.xb.general.base.bean.RewardBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The user server's calls. No domain header: they go to https://user<netHost>/.
 */
interface UserApi {
    /**
     * The paths are relative, so each resolves against the base url the service was created with.
     */
    @POST("v1/sdk/user/register")
    suspend fun register(@Body body: RequestBody): ApiResponse<RegisterBean>

    @POST("v1/sdk/user/login")
    suspend fun login(@Body body: RequestBody): ApiResponse<UserBean>

    @POST("v1/sdk/user/info")
    suspend fun getUserInfo(@Body body: RequestBody): ApiResponse<UserBean>

    @POST("v1/sdk/user/logout")
    suspend fun logout(@Body body: RequestBody): ApiResponse<Any>

    @POST("v1/sdk/user/report")
    suspend fun reportData(@Body body: RequestBody): ApiResponse<Any>

    @POST("v1/sdk/user/send_otp")
    suspend fun sendOtp(@Body body: RequestBody): ApiResponse<Any>

    @POST("v1/sdk/user/bind_phone")
    suspend fun bindPhone(@Body body: RequestBody): ApiResponse<UserBean>

    /**
     * The result is read as an AfBean.
     */
    @POST("v1/sdk/user/af_data")
    suspend fun postAfData(@Body body: RequestBody): ApiResponse<AfBean>

    @POST
    suspend fun postReward(@Url url: String, @Body body: RequestBody): ApiResponse<RewardBean>
}
