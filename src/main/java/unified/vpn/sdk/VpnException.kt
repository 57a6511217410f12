package unified.vpn.sdk

open class VpnException(message: String?, cause: Throwable?) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun cast(throwable: Throwable?): VpnException =
            throwable as? VpnException ?: VpnException(throwable?.message, throwable)
    }
}
