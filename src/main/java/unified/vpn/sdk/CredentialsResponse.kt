package unified.vpn.sdk

import android.os.Bundle

class CredentialsResponse private constructor(
    val clientData: Bundle,
    val config: String,
    val customParams: Bundle,
    val trackingData: Bundle,
    val connectionTimeout: Int,
    val vpnParams: VpnParams
) {
    class Builder {
        private var clientData = Bundle()
        private var config = ""
        private var customParams = Bundle()
        private var trackingData = Bundle()
        private var connectionTimeout = 0
        private var vpnParams = VpnParams()

        fun setClientData(clientData: Bundle) = apply { this.clientData = clientData }

        fun setConfig(config: String) = apply { this.config = config }

        fun setCustomParams(customParams: Bundle) = apply { this.customParams = customParams }

        fun setTrackingData(trackingData: Bundle) = apply { this.trackingData = trackingData }

        fun setConnectionTimeout(connectionTimeout: Int) = apply { this.connectionTimeout = connectionTimeout }

        fun setVpnParams(vpnParams: VpnParams) = apply { this.vpnParams = vpnParams }

        fun build() = CredentialsResponse(clientData, config, customParams, trackingData, connectionTimeout, vpnParams)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
