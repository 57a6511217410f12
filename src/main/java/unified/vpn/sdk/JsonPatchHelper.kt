package unified.vpn.sdk

import org.json.JSONObject

class JsonPatchHelper(json: String) {
    val json = JSONObject(json)

    fun getPatched(): String = json.toString()
}
