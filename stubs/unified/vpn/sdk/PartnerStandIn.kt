// Stand-in for the partner's servers (credentials backend, sign-in token and the VPN nodes'
// wireguard API), which can't be had here. It serves a table of nodes (domain to country) from
// memory; a domain in downDomains fails as an unreachable host would.
package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.bolts.Task
import com.google.gson.Gson
import java.io.IOException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

class PartnerStandIn(vararg nodes: Pair<String, String>) : CarrierBackend, AccessTokenRepository, SdkNetworkLayer {
    private val nodes = nodes.toList()
    private val gson = Gson()
    private val issued = ConcurrentHashMap<String, String>()
    private val sessions = ConcurrentHashMap.newKeySet<String>()
    private var carrierId = ""

    val publicKeys = this.nodes.associate { (domain, _) -> domain to Base64.getEncoder().encodeToString(Random.nextBytes(32)) }
    val downDomains: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var lastUrl: String? = null
    var lastHeaders: Map<String, String?> = emptyMap()
    var lastBody: JSONObject? = null

    override val accessToken = UUID.randomUUID().toString()

    fun register() {
        val locator = DepsLocator.instance()
        locator.register(CarrierBackend::class.java) { opts ->
            carrierId = (opts["client"] as ClientInfo).carrierId
            this
        }
        locator.register(AccessTokenRepository::class.java) { this }
        locator.register(SdkNetworkLayer::class.java) { this }
    }

    override fun credentials(analyticsExtras: Bundle, request: CredentialsRequest): Task<PartnerApiCredentials> {
        val servers = nodes.filter { it.second == request.location }.map { PartnerApiCredentials.Server(it.first, it.second) }
        if (servers.isEmpty()) {
            return Task.forError(IOException("No node in location '${request.location}'"))
        }
        val username = "$carrierId-${issued.size + 1}"
        val password = UUID.randomUUID().toString()
        issued[username] = password
        return Task.forResult(PartnerApiCredentials(username, password, servers))
    }

    override fun genericRequest(
        type: SdkNetworkLayer.RequestType,
        url: String,
        body: SdkRequestBody,
        headers: Map<String, String?>,
        callback: ApiCallback<CallbackData>
    ) {
        val request = JSONObject(body.content)
        lastUrl = url
        lastHeaders = headers.toMap()
        lastBody = request
        val httpUrl = url.toHttpUrl()
        if (httpUrl.host in downDomains) {
            return callback.failure(PartnerRequestException.unexpectedPartnerException(IOException("${httpUrl.host} is down")))
        }
        val session = request.optString(PartnerWireguardApi.SESSION_ID)
        callback.success(
            when (httpUrl.encodedPath) {
                "/wireguard/connect" -> connect(httpUrl.host, request)
                "/wireguard/update" -> if (session in sessions) reply(200, null) else reply(404, "Unknown session")
                "/wireguard/disconnect" -> if (sessions.remove(session)) reply(200, null) else reply(404, "Unknown session")
                else -> reply(404, "Not found")
            }
        )
    }

    private fun connect(host: String, request: JSONObject): CallbackData {
        val username = request.optString(PartnerWireguardApi.USERNAME)
        if (issued[username] != request.optString(PartnerWireguardApi.PASSWORD)) {
            return reply(403, "BAD_REQUEST")
        }
        val exitNode = request.optJSONArray(PartnerWireguardApi.NEXT_HOPS)
            ?.let { it.getString(it.length() - 1).toHttpUrl().host } ?: host
        val session = UUID.randomUUID().toString()
        sessions.add(session)
        val response = WireguardConnectResponse(
            session, 600, publicKeys.getValue(exitNode), "10.7.0.${sessions.size + 1}",
            "198.51.100.${nodes.indexOfFirst { it.first == exitNode } + 1}", 51820, 25, "10.7.0.1"
        )
        return CallbackData(JSONObject(gson.toJson(response)).put("result", "OK").toString(), 200)
    }

    private fun reply(code: Int, error: String?) =
        CallbackData(JSONObject().put("result", if (error == null) "OK" else "ERROR").put("error", error).toString(), code)
}
