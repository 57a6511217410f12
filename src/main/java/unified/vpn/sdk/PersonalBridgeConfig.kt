package unified.vpn.sdk

import java.util.Base64
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONArray

class PersonalBridgeConfig(nodes: List<String>, baseUrl: String) {
    private val chain = nodes + baseUrl
    private val entryNode = chain.first().toHttpUrlOrNull()

    val entryNodeUrl: String? = entryNode?.newBuilder()?.username("")?.password("")?.build()?.toString()

    val encodedCredentials: String? = entryNode?.takeIf { it.username.isNotEmpty() }?.let {
        Base64.getEncoder().encodeToString("${it.username}:${it.password}".toByteArray())
    }

    val nodesJson = JSONArray(chain.drop(1))
}
