/*
 * Builds the transport config registered under the name wireguard, pairing the WireGuard transport
 * factory class with its credentials source class.
 */
package unified.vpn.sdk

import com.anchorfree.toolkit.clz.ClassSpec

object WireTransportConfig {
    @JvmStatic
    fun create(): TransportConfig {
        val clzFactory = ClassSpec.createClassSpec(WireguardTransportFactory::class.java)
        val clzCredentials = ClassSpec.createClassSpec(WireguardCredentialsSource::class.java)
        return TransportConfig(
            "wireguard",
            clzFactory,
            clzCredentials
        )
    }
}
