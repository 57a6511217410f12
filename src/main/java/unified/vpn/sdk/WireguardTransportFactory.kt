package unified.vpn.sdk

import android.content.Context
import com.google.gson.Gson

class WireguardTransportFactory {
    fun create(context: Context): WireguardApi = PartnerWireguardApi(
        DepsLocator.instance().provide(Gson::class.java),
        ReportUrlPrefs(context),
        DepsLocator.instance().provide(SdkNetworkLayer::class.java)
    )
}
