package unified.vpn.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireTransportConfigTest {
    @Test
    fun createNamesWireguardAndItsSpecsMakeTheSourceAndTheApi() {
        val host = TestHost("a.example" to "US")
        assertEquals("wireguard", host.config.name)
        assertTrue(host.credentialsSource() is WireguardCredentialsSource)
        assertTrue(host.api() is PartnerWireguardApi)
    }
}
