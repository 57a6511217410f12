package unified.vpn.sdk

class PartnerRequestException private constructor(cause: Throwable?) : VpnException(cause?.message, cause) {
    companion object {
        @JvmStatic
        fun unexpectedPartnerException(cause: Throwable?) = PartnerRequestException(cause)
    }
}
