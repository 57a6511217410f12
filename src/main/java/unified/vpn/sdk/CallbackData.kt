package unified.vpn.sdk

class CallbackData(val body: String, val httpCode: Int)
