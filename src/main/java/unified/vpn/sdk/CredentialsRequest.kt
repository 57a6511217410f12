package unified.vpn.sdk

import android.os.Bundle

class CredentialsRequest private constructor(
    val connectionType: ConnectionType?,
    val location: String,
    val locationProxy: String?,
    val locationProfile: String?,
    val extras: Bundle,
    val customDns: String?,
    val userDns: String?
) {
    class Builder {
        private var connectionType: ConnectionType? = null
        private var location = ""
        private var locationProxy: String? = null
        private var locationProfile: String? = null
        private var extras = Bundle()
        private var customDns: String? = null
        private var userDns: String? = null

        fun withConnectionType(connectionType: ConnectionType) = apply { this.connectionType = connectionType }

        fun withLocation(location: String, locationProxy: String?) = apply {
            this.location = location
            this.locationProxy = locationProxy
        }

        fun withLocationProfile(locationProfile: String?) = apply { this.locationProfile = locationProfile }

        fun withExtras(extras: Bundle) = apply { this.extras = extras }

        fun withCustomDns(customDns: String?) = apply { this.customDns = customDns }

        fun withUserDns(userDns: String?) = apply { this.userDns = userDns }

        fun build() =
            CredentialsRequest(connectionType, location, locationProxy, locationProfile, extras, customDns, userDns)
    }
}
