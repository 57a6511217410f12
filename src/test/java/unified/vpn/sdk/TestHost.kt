package unified.vpn.sdk

import android.content.Context
import android.os.Bundle
import com.anchorfree.bolts.Task
import com.anchorfree.bolts.TaskCompletionSource
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment

/**
 * Plays the host's part: registers the partner stand-in, makes the transport config and creates the
 * credentials source and the api from its specs, as the SDK core does.
 */
class TestHost(vararg nodes: Pair<String, String>) {
    val partner = PartnerStandIn(*nodes).apply { register() }
    val config = WireTransportConfig.create()
    val context: Context = RuntimeEnvironment.getApplication()
    val clientInfo = ClientInfo("carrier-test")
    val outcomes: MutableList<Any> = ArrayList()

    fun credentialsSource() = Class.forName(config.credentialsSourceFactory.clz)
        .getConstructor(Context::class.java, ClientInfo::class.java, RemoteFileListener::class.java, UnifiedSdkConfigSource::class.java)
        .newInstance(context, clientInfo, object : RemoteFileListener {}, object : UnifiedSdkConfigSource {}) as CredentialsSource

    fun api() = (Class.forName(config.vpnTransportFactory.clz).getDeclaredConstructor().newInstance()
        as WireguardTransportFactory).create(context)

    fun load(session: SessionConfig): Task<CredentialsResponse> {
        val extra = Bundle()
        extra.putString("params:session", Gson().toJson(session))
        extra.putString("params:clientInfo", Gson().toJson(clientInfo))
        extra.putBundle("params:extras", Bundle())
        val result = TaskCompletionSource<CredentialsResponse>()
        credentialsSource().load(session.location, ConnectionAttemptId(), extra, object : Callback<CredentialsResponse> {
            override fun success(value: CredentialsResponse) {
                outcomes.add(value)
                result.trySetResult(value)
            }

            override fun failure(e: VpnException) {
                outcomes.add(e)
                result.trySetError(e)
            }
        })
        result.task.waitForCompletion(10, TimeUnit.SECONDS)
        Thread.sleep(100)
        return result.task
    }

    fun connectParams(credentials: CredentialsResponse, pingDelay: Int = 0) =
        Bundle(credentials.customParams).apply { putInt("transport:ping:delay", pingDelay) }
}
