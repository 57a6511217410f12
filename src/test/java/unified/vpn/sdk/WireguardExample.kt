package unified.vpn.sdk

import android.os.Bundle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plays the host once and prints what each step returns; run it with -Dtest=WireguardExample. */
@RunWith(RobolectricTestRunner::class)
class WireguardExample {
    @Test
    fun run() {
        val host = TestHost("us1.example" to "US", "us2.example" to "US", "de1.example" to "DE")
        println("transport config: ${host.config.name}")
        val credentials = host.load(SessionConfig(transport = "wireguard", location = "US")).result
        println("load US: config ${credentials.config}")
        val api = host.api()
        val connected = api.connect(credentials.config, host.connectParams(credentials), "client-public-key")
        val server = connected.serverCredentials
        println(
            "connect: node ${server.getString(PartnerWireguardApi.URL)} session ${server.getString(PartnerWireguardApi.SESSION_ID)}, " +
                "server key ${connected.serverPublicKey}, internal ip ${connected.internalIp}, " +
                "endpoint ${connected.connectIp}:${connected.connectPort}, dns ${connected.dns}, ping delay ${connected.pingDelay}"
        )
        api.pingConnectionStatus(credentials.config, Bundle(), server, connected.internalIp, "US")
        println("ping: ok")
        api.disconnect(credentials.config, Bundle(), server, connected.internalIp, "US")
        println("disconnect: done")
        try {
            api.pingConnectionStatus(credentials.config, Bundle(), server, connected.internalIp, "US")
        } catch (e: WireguardTransportException) {
            println("ping after disconnect: code ${e.code}, ${e.message}")
        }
        println("load FR: ${host.load(SessionConfig(location = "FR")).error}")
    }
}
