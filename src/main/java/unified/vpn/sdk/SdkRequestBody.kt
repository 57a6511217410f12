package unified.vpn.sdk

class SdkRequestBody private constructor(val content: String) {
    companion object {
        @JvmStatic
        fun create(content: String) = SdkRequestBody(content)
    }
}
