package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.toolkit.clz.ClassSpec
import com.google.gson.annotations.SerializedName

class SessionConfig(
    @SerializedName("transport")
    val transport: String = "",
    @SerializedName("location")
    val location: String = "",
    @SerializedName("location_proxy")
    val locationProxy: String? = null,
    @SerializedName("location_profile")
    val locationProfile: String? = null,
    @SerializedName("node_custom_dns")
    val nodeCustomDns: String? = null,
    @SerializedName("node_user_dns")
    val nodeUserDns: String? = null,
    @SerializedName("personal_bridge_nodes")
    val personalBridgeNodes: List<String> = emptyList(),
    @SerializedName("vpn_params")
    val vpnParams: VpnParams = VpnParams(),
    @SerializedName("analytics_extras")
    val analyticsExtras: Map<String, String> = emptyMap(),
    @SerializedName("patcher")
    val patcher: ClassSpec<out CredentialsPatcher>? = null
) {
    val apiAnalyticsExtrasBundle: Bundle
        get() = Bundle().apply { analyticsExtras.forEach { (key, value) -> putString(key, value) } }
}
