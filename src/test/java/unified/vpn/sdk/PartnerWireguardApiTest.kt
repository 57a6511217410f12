package unified.vpn.sdk

import android.os.Bundle
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PartnerWireguardApiTest {
    private val host = TestHost("a.example" to "US", "b.example" to "US")
    private val credentials = host.load(SessionConfig(location = "US")).result

    @Test
    fun connectMovesOnFromADownNodeAndStartsWithTheOneThatAnswered() {
        host.partner.downDomains.add("a.example")
        val config = host.api().connect(credentials.config, host.connectParams(credentials, 30), "client-key")
        assertEquals(host.partner.publicKeys["b.example"], config.serverPublicKey)
        assertEquals("198.51.100.2", config.connectIp)
        assertEquals(listOf(51820, 25, 30, 30), listOf(config.connectPort, config.keepAlive, config.pingDelay, config.pingInterval))
        assertEquals(listOf("10.7.0.1"), config.dns)
        assertEquals("https://b.example/", config.serverCredentials.getString(PartnerWireguardApi.URL))
        assertEquals(host.partner.lastBody!!.getString("client_public_key"), "client-key")

        host.partner.downDomains.clear()
        val again = host.api().connect(credentials.config, host.connectParams(credentials), "client-key")
        assertEquals("https://b.example/wireguard/connect", host.partner.lastUrl)
        assertEquals(listOf(300, 300), listOf(again.pingDelay, again.pingInterval))
    }

    @Test
    fun connectGoesThroughThePersonalBridgeNodes() {
        val session = SessionConfig(location = "US", personalBridgeNodes = listOf("https://user:secret@bridge1.example", "https://bridge2.example"))
        val bridged = host.load(session).result
        host.api().connect(bridged.config, host.connectParams(bridged), "client-key")
        assertEquals("https://bridge1.example/wireguard/connect", host.partner.lastUrl)
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:secret".toByteArray()), host.partner.lastHeaders["Authorization"])
        assertEquals("""["https:\/\/bridge2.example","https:\/\/a.example\/"]""", host.partner.lastBody!!.getJSONArray("next_hops").toString())
    }

    @Test
    fun pingFailsAfterDisconnect() {
        val api = host.api()
        val server = api.connect(credentials.config, host.connectParams(credentials), "client-key").serverCredentials
        api.pingConnectionStatus(credentials.config, Bundle(), server, "", "US")
        api.disconnect(credentials.config, Bundle(), server, "", "US")
        val e = assertThrows(WireguardTransportException::class.java) {
            api.pingConnectionStatus(credentials.config, Bundle(), server, "", "US")
        }
        assertEquals(WireguardTransportException.WIREGUARD_CONNECTION_BROKEN, e.code)
        api.disconnect(credentials.config, Bundle(), Bundle(), "", "US")
    }

    @Test
    fun connectErrorsCarryTheirCodes() {
        val texts = mapOf(
            "Too many hops" to WireguardTransportException.WIREGUARD_FORBIDDEN_TO_MANY_HOPS,
            "Hop is not allowed" to WireguardTransportException.WIREGUARD_FORBIDDEN_HOP_NOT_ALLOWED,
            "It is not an exit node" to WireguardTransportException.WIREGUARD_FORBIDDEN_EXIT_NODE_MISSING,
            "BAD_REQUEST" to WireguardTransportException.WIREGUARD_BAD_REQUEST,
            "NEXT_HOP_UNAVAILABLE" to WireguardTransportException.WIREGUARD_NEXT_HOP_UNAVAILABLE,
            "Unknown" to WireguardTransportException.WIREGUARD_CONNECTION_BROKEN
        )
        for ((text, code) in texts) {
            DepsLocator.instance().register(SdkNetworkLayer::class.java) {
                object : SdkNetworkLayer {
                    override fun genericRequest(
                        type: SdkNetworkLayer.RequestType,
                        url: String,
                        body: SdkRequestBody,
                        headers: Map<String, String?>,
                        callback: ApiCallback<CallbackData>
                    ) = callback.success(CallbackData("""{"error":"$text"}""", 403))
                }
            }
            assertEquals(text, code, connectError())
        }
        host.partner.register()
        host.partner.downDomains.addAll(listOf("a.example", "b.example"))
        assertEquals(WireguardTransportException.WIREGUARD_CONNECT_ERROR, connectError())
    }

    private fun connectError() = assertThrows(WireguardTransportException::class.java) {
        host.api().connect(credentials.config, host.connectParams(credentials), "client-key")
    }.code
}
