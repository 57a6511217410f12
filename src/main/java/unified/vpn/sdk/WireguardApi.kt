package unified.vpn.sdk

import android.os.Bundle
import java.io.IOException

interface WireguardApi {
    @Throws(IOException::class)
    fun connect(partnerCredentials: String, params: Bundle, publicKey: String): WireguardConnectConfig

    @Throws(IOException::class)
    fun disconnect(
        partnerCredentials: String,
        vpnParams: Bundle,
        serverCredentials: Bundle,
        clientIp: String,
        visualServerCountry: String
    )

    @Throws(IOException::class)
    fun pingConnectionStatus(
        partnerCredentials: String,
        vpnParams: Bundle,
        serverCredentials: Bundle,
        clientIp: String,
        visualServerCountry: String
    )
}
