package unified.vpn.sdk

import android.os.Bundle

interface CredentialsSource {
    @Throws(Exception::class)
    fun get(virtualLocation: String, connectionAttemptId: ConnectionAttemptId, params: Bundle): CredentialsResponse?

    fun loadStartParams(): VpnStartArguments?

    fun storeStartParams(params: VpnStartArguments?)

    fun preloadCredentials(virtualLocation: String, params: Bundle)

    fun getReportingParams(extras: Bundle): Bundle

    fun load(
        virtualLocation: String,
        connectionAttemptId: ConnectionAttemptId,
        extra: Bundle,
        callback: Callback<CredentialsResponse>
    )
}
