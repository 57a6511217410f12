package unified.vpn.sdk

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class BaseResponse(
    val httpCode: Int,
    @SerializedName("error")
    val error: String?,
    @SerializedName("result")
    val result: String?
) {
    val isSuccessful: Boolean
        get() = result == "OK"

    companion object {
        @JvmStatic
        fun parseFromCallbackData(data: CallbackData?, gson: Gson): BaseResponse {
            val body = data?.let { gson.fromJson(it.body, BaseResponse::class.java) }
            return BaseResponse(data?.httpCode ?: 0, body?.error, body?.result)
        }
    }
}
