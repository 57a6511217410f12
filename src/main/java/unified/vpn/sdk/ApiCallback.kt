package unified.vpn.sdk

interface ApiCallback<T> {
    fun success(callbackData: T)

    fun failure(e: PartnerRequestException)
}
