package unified.vpn.sdk

import android.content.Context
import com.anchorfree.toolkit.clz.ClassSpec
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireguardCredentialsSourceTest {
    private val host = TestHost("a.example" to "US", "b.example" to "US", "c.example" to "DE")

    @Test
    fun loadBuildsTheConfigFromTheBackendCredentials() {
        val session = SessionConfig(transport = "wireguard", location = "US")
        val response = host.load(session).result
        assertEquals(listOf<Any>(response), host.outcomes)
        val config = JSONObject(response.config)
        val issued = JSONObject(response.customParams.getString("params:credentials")!!)
        assertTrue(config.getString("username").startsWith("carrier-test"))
        assertEquals(issued.getString("username"), config.getString("username"))
        assertEquals(issued.getString("password"), config.getString("password"))
        assertEquals(host.partner.accessToken, config.getString("token"))
        assertEquals(
            """[{"name":"a.example","country":"US"},{"name":"b.example","country":"US"}]""",
            config.getJSONArray("servers").toString()
        )
        assertEquals(Gson().toJson(session), response.customParams.getString("params:session"))
        assertEquals("wireguard", response.trackingData.getString("server_protocol"))
        assertEquals(60000, response.connectionTimeout)
    }

    @Test
    fun loadGivesTheConfigAsThePatcherLeftIt() {
        val session = SessionConfig(location = "DE", patcher = ClassSpec.createClassSpec(LocationPatcher::class.java))
        assertEquals("DE", JSONObject(host.load(session).result.config).getString("patched"))
    }

    @Test
    fun loadFailsOnceForALocationWithNoNode() {
        val task = host.load(SessionConfig(location = "FR"))
        assertTrue(task.error is VpnException)
        assertEquals(listOf<Any>(task.error), host.outcomes)
    }

    class LocationPatcher(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialsPatcher {
        override fun patch(helper: JsonPatchHelper, credentials: PartnerApiCredentials, sessionConfig: SessionConfig) {
            helper.json.put("patched", sessionConfig.location)
        }
    }
}
