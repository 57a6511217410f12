package unified.vpn.sdk

import com.google.gson.annotations.SerializedName

class PartnerApiCredentials(
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("servers")
    val servers: List<Server>
) {
    class Server(
        @SerializedName("address")
        val address: String,
        @SerializedName("country")
        val country: String
    )
}
