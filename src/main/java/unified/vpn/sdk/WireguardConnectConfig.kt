package unified.vpn.sdk

import android.os.Bundle

class WireguardConnectConfig(
    val serverCredentials: Bundle,
    val id: String,
    val serverPublicKey: String,
    val internalIp: String,
    val connectIp: String,
    val connectPort: Int,
    val keepAlive: Int,
    val pingDelay: Int,
    val pingInterval: Int,
    val dns: List<String>
)
