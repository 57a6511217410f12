package unified.vpn.sdk

enum class ConnectionType {
    WIREGUARD
}
