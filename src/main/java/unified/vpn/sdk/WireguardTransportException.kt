package unified.vpn.sdk

class WireguardTransportException(val code: Int, cause: Throwable?) :
    VpnException("Wireguard transport error $code: ${cause?.message}", cause) {
    companion object {
        const val WIREGUARD_CONNECT_ERROR = 1
        const val WIREGUARD_CONNECTION_BROKEN = 2
        const val WIREGUARD_BAD_REQUEST = 3
        const val WIREGUARD_FORBIDDEN_TO_MANY_HOPS = 4
        const val WIREGUARD_FORBIDDEN_HOP_NOT_ALLOWED = 5
        const val WIREGUARD_FORBIDDEN_EXIT_NODE_MISSING = 6
        const val WIREGUARD_NEXT_HOP_UNAVAILABLE = 7
    }
}
