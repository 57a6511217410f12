/*
 * Partner credentials parsed from JSON by Gson: login, token and the server list that connect
 * tries in turn.
 */
package unified.vpn.sdk

import com.google.gson.annotations.SerializedName

class WireguardConfigData(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("servers")
    val servers: List<WireguardConfigServer>
)
