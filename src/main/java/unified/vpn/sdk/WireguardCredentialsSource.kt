/*
 * Supplies WireGuard connection credentials asynchronously. load reads a start config from the
 * extras, loadCreds asks the carrier backend for WIREGUARD credentials, and prepareCreds turns the
 * reply into a CredentialsResponse whose config is JSON built from the username, password, access
 * token and server list, optionally patched. Either the response or the error reaches the caller's
 * callback. All collaborators are resolved from DepsLocator in init, before any call.
 */
package unified.vpn.sdk

import android.content.Context
import android.os.Bundle
import com.anchorfree.bolts.Task
import com.anchorfree.toolkit.utils.ObjectHelper
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class WireguardCredentialsSource(
    context: Context,
    clientInfo: ClientInfo,
    @Suppress("UNUSED_PARAMETER")
    remoteFileListener: RemoteFileListener,
    @Suppress("UNUSED_PARAMETER")
    configSource: UnifiedSdkConfigSource
) : CredentialsSource {

    private val context: Context

    private val switcherParametersReader: SwitcherParametersReader
    private val backend: CarrierBackend
    private val accessTokenRepository: AccessTokenRepository
    /**
     * One thread runs every prepareCreds body, so several loads are prepared one at a time, in
     * submission order, off the caller's thread.
     */
    private val executor: Executor = Executors.newSingleThreadScheduledExecutor()
    private val gson: Gson

    @Throws(Exception::class)
    override fun get(
        virtualLocation: String,
        connectionAttemptId: ConnectionAttemptId,
        params: Bundle
    ): CredentialsResponse? {
        return null
    }

    override fun loadStartParams(): VpnStartArguments? {
        return null
    }

    override fun storeStartParams(params: VpnStartArguments?) {

    }

    override fun preloadCredentials(virtualLocation: String, params: Bundle) {

    }

    override fun getReportingParams(extras: Bundle): Bundle {
        return Bundle.EMPTY
    }

    override fun load(
        virtualLocation: String,
        connectionAttemptId: ConnectionAttemptId,
        extra: Bundle, callback: Callback<CredentialsResponse>
    ) {
        // The start config supplies the session config, client info and credentials extras that
        // both loadCreds and prepareCreds read.
        val startConfig: SwitcherStartConfig = switcherParametersReader.read(extra)
        // This continuation runs once the whole chain settles: a fault goes to failure with its
        // error cast to VpnException, otherwise the result goes to success; the returned null is
        // only the continuation's unused value.
        loadCreds(startConfig)
            .continueWith { creds: Task<CredentialsResponse> ->
                if (creds.isFaulted) {
                    callback.failure(VpnException.cast(creds.error))
                } else {
                    callback.success(ObjectHelper.requireNonNull(creds.result))
                }
                null
            }
    }


    private fun prepareCreds(
        startConfig: SwitcherStartConfig,
        credentialsTask: Task<PartnerApiCredentials>
    ): Task<CredentialsResponse> {
        // A backend fault passes its error through unchanged as a faulted task, so no JSON is
        // built and load reports the backend's own error.
        if (credentialsTask.isFaulted) {
            return Task.forError(credentialsTask.error)
        }
        // Any exception thrown inside this block, including requireNonNull on a null result, makes
        // the returned task faulted and so reaches callback.failure.
        return Task.call({
            val credentials = ObjectHelper.requireNonNull(credentialsTask.result)
            val backendServers: MutableList<WireguardConfigServer> = ArrayList()
            // Each server keeps only its address and country, in backend order; two servers in the
            // reply give two config entries.
            for (server in credentials.servers) {
                backendServers.add(
                    WireguardConfigServer(
                        server.address,
                        server.country
                    )
                )
            }
            val customParams = Bundle()
            // This call fills customParams, and the next one fills clientParams, from the same
            // credentials, session config and client info.
            switcherParametersReader.getResponse(
                customParams,
                credentials,
                startConfig.sessionConfig,
                startConfig.clientInfo,
                null
            )
            val clientParams = Bundle()
            switcherParametersReader.getResponse(
                clientParams,
                credentials,
                startConfig.sessionConfig,
                startConfig.clientInfo,
                null
            )
            val trackingParams = Bundle()
            // Tracking data only records the session's transport name under "server_protocol".
            trackingParams.putString(
                "server_protocol",
                startConfig.sessionConfig.transport
            )
            val originalConfig = gson.toJson(
                WireguardConfigData(
                    credentials.username,
                    credentials.password,
                    accessTokenRepository.accessToken,
                    backendServers
                )
            )
            val helper = JsonPatchHelper(originalConfig)
            // createPatcher can return null; then the unpatched JSON is used as is, otherwise
            // patch edits the helper and the patched JSON replaces it.
            val patcher = SwitchableCredentialsSource.createPatcher(context, switcherParametersReader.getConfigPatcher(startConfig.sessionConfig))
            val config = patcher?.let {
                it.patch(helper, credentials, startConfig.sessionConfig)
                helper.getPatched()
            } ?: originalConfig
            CredentialsResponse.newBuilder()
                .setClientData(clientParams)
                .setConfig(config)
                .setCustomParams(customParams)
                .setTrackingData(trackingParams)
                .setConnectionTimeout(TimeUnit.SECONDS.toMillis(60).toInt())
                .setVpnParams(startConfig.sessionConfig.vpnParams)
                .build()
        }, executor)
    }

    private fun loadCreds(startConfig: SwitcherStartConfig): Task<CredentialsResponse> {
        val sessionConfig = startConfig.sessionConfig
        // continueWithTask runs prepareCreds whether the request succeeded or failed and completes
        // only when that inner task does, which is why prepareCreds checks for a fault first.
        return backend.credentials(
            startConfig.sessionConfig.apiAnalyticsExtrasBundle,
            CredentialsRequest.Builder()
                .withConnectionType(ConnectionType.WIREGUARD)
                .withLocation(sessionConfig.location, sessionConfig.locationProxy)
                .withLocationProfile(sessionConfig.locationProfile)
                .withExtras(startConfig.credentialsExtras)
                .withCustomDns(sessionConfig.nodeCustomDns)
                .withUserDns(sessionConfig.nodeUserDns)
                .build()
        ).continueWithTask { creds: Task<PartnerApiCredentials> ->
            this.prepareCreds(
                startConfig,
                creds
            )
        }
    }

    init {
        this.context = context
        gson = DepsLocator.instance().provide(Gson::class.java)
        // The "client" entry binds the backend and token repository to this client info; Gson and
        // the reader are resolved without options.
        val opts: MutableMap<String, Any?> = HashMap()
        opts["client"] = clientInfo
        backend = DepsLocator.instance().provide(CarrierBackend::class.java, opts)
        accessTokenRepository = DepsLocator.instance().provide(AccessTokenRepository::class.java, opts)
        switcherParametersReader = DepsLocator.instance().provide(SwitcherParametersReader::class.java)
    }
}
