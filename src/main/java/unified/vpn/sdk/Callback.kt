package unified.vpn.sdk

interface Callback<T> {
    fun success(value: T)

    fun failure(e: VpnException)
}
