package unified.vpn.sdk

import com.google.gson.annotations.SerializedName

class ClientInfo(
    @SerializedName("carrier_id")
    val carrierId: String
)
