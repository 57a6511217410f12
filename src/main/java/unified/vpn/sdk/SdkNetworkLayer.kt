package unified.vpn.sdk

interface SdkNetworkLayer {
    fun genericRequest(
        type: RequestType,
        url: String,
        body: SdkRequestBody,
        headers: Map<String, String?>,
        callback: ApiCallback<CallbackData>
    )

    enum class RequestType {
        POST
    }
}
