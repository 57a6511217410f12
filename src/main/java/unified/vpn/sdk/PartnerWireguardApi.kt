/*
 * Talks to a partner's WireGuard HTTP API to open, keep alive and close a session. connect sends
 * the client public key and partner credentials to wireguard/connect on one server after another,
 * optionally through a personal bridge chain, and turns the first good reply into a
 * WireguardConnectConfig. It also writes the URL, session id and auth header into a Bundle.
 * disconnect and pingConnectionStatus later read that Bundle back to call wireguard/disconnect and
 * wireguard/update. Each call goes through performApiCall, which turns the network layer's
 * callback into a Task that the caller waits on for at most 10 seconds, and replies are checked by
 * validateResponse.
 */
package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.bolts.Task
import com.anchorfree.bolts.TaskCompletionSource
import com.anchorfree.toolkit.utils.ObjectHelper
import com.google.gson.Gson
import java.io.IOException
import java.util.HashMap
import java.util.LinkedList
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONException
import org.json.JSONObject

class PartnerWireguardApi(
    private val gson: Gson,
    private val reportUrlPrefs: ReportUrlPrefs,
    private val networkLayer: SdkNetworkLayer
) : WireguardApi {

    /**
     * Turns the session ttl and the transport ping delay into the delay value that is passed twice
     * into each WireguardConnectConfig.
     */
    private val delayCalculator = WireguardDelayCalculator()

    @Throws(IOException::class)
    override fun connect(
        partnerCredentials: String,
        params: Bundle,
        publicKey: String
    ): WireguardConnectConfig {
        // Holds the error of the latest faulted or empty task. Exceptions thrown inside an attempt
        // are only logged and never stored here, so after every attempt fails only a
        // WireguardTransportException taken from a task reaches the caller unchanged.
        var exception: Throwable? = null
        try {
            val credentials = gson.fromJson(
                partnerCredentials,
                WireguardConfigData::class.java
            )
            val connectParams = JSONObject()
            connectParams.put(CLIENT_PUBLIC_KEY, publicKey)
            connectParams.put(PASSWORD, credentials.password)
            connectParams.put(USERNAME, credentials.username)
            val servers = credentials.servers
            // The server names are the only input the rotator picks domains from.
            val serversList = LinkedList<String>()
            for (server in servers) {
                serversList.add(server.name)
            }
            val personalBridgeNodes = parsePersonalBridgeNodes(params)
            // This map is shared by all attempts: once a bridge config supplies credentials, the
            // header stays set for later attempts and is saved in the result bundle.
            val authHeader: MutableMap<String, String?> = HashMap()
            // The rotator chooses among the server names and receives success and failure reports,
            // backed by reportUrlPrefs.
            val roundRobinUrlRotator = RoundRobinUrlRotator(reportUrlPrefs) {
                serversList
            }
            // There is one attempt per configured server. With servers [a, b] at most two requests
            // are made; with an empty list none are made, and connect ends with a generic
            // WIREGUARD_CONNECT_ERROR.
            for (i in servers.indices) {
                // A null domain throws NullPointerException outside the per-attempt try, so the
                // outer catch ends connect at once with WIREGUARD_CONNECT_ERROR.
                val domain = roundRobinUrlRotator.provide()!!
                val baseUrl = HttpUrl.Builder()
                    .scheme("https")
                    .host(domain)
                    .build()
                    .toString()
                // url starts as the server URL and is replaced by the bridge entry node when a
                // chain is set, so the rotator reports and the saved URL name the host actually
                // called.
                var url = baseUrl
                try {
                    if (personalBridgeNodes != null) {
                        // With personal bridge nodes the request goes to the entry node of the chain
                        val config = PersonalBridgeConfig(personalBridgeNodes, baseUrl)
                        // next_hops is overwritten on each attempt because the chain config is
                        // built from this attempt's server URL.
                        connectParams.put(NEXT_HOPS, config.nodesJson)
                        url = requireNotNull(config.entryNodeUrl)
                        if (null != config.encodedCredentials) {
                            authHeader[AUTH_HEADER_KEY] =
                                AUTH_HEADER_VALUE_PREFIX + config.encodedCredentials
                        }
                    }
                    val connectDataTask = getWireguardConnectDataTask(
                        url, connectParams, authHeader
                    )
                    // A timeout leaves the task neither faulted nor holding a result, so it is
                    // treated as a failure below with a null error.
                    connectDataTask.waitForCompletion(10, TimeUnit.SECONDS)
                    // A faulted task covers both network errors and exceptions thrown by
                    // validateResponse in the continuation.
                    if (connectDataTask.isFaulted || null == connectDataTask.result) {
                        exception = connectDataTask.error
                        roundRobinUrlRotator.failure(
                            url,
                            PartnerRequestException.unexpectedPartnerException(connectDataTask.error)
                        )
                    } else {
                        roundRobinUrlRotator.success(url)
                        val wireguardConnectData = ObjectHelper.requireNonNull(
                            connectDataTask.result
                        )
                        val ttl = wireguardConnectData.ttl
                        val pingDelay = params.getInt("transport:ping:delay")
                        val bundle = Bundle()
                        bundle.putString(SESSION_ID,
                            wireguardConnectData.session)
                        // The URL, session id and header are read back by disconnect and
                        // pingConnectionStatus. The header is stored with its Basic prefix, so
                        // those calls send it unchanged.
                        bundle.putString(URL, url)
                        bundle.putString("extra:domain", domain)
                        bundle.putString(HEADER, authHeader[AUTH_HEADER_KEY])
                        val delay = delayCalculator.calculate(ttl, pingDelay)
                        // A random UUID identifies the config. The single dns string becomes a
                        // one-element list, or an empty list when it is absent.
                        return WireguardConnectConfig(
                            bundle,
                            UUID.randomUUID().toString(),
                            wireguardConnectData.serverPublicKey,
                            wireguardConnectData.internalIp,
                            wireguardConnectData.connectIp,
                            wireguardConnectData.connectPort,
                            wireguardConnectData.keepAlive, delay,
                            delay,
                            wireguardConnectData.dns?.let { dns: String ->
                                listOf(
                                    dns
                                )
                            } ?: emptyList<String>()
                        )
                    }
                } catch (ex: Throwable) {
                    // Any exception within an attempt, including requireNotNull on the entry URL,
                    // marks that URL as failed, and the loop moves on to the next server.
                    roundRobinUrlRotator.failure(
                        url,
                        PartnerRequestException.unexpectedPartnerException(ex)
                    )
                    LOGGER.error(ex)
                }
            }
        } catch (ex: Throwable) {
            // Reached on errors outside an attempt, such as credentials that cannot be parsed;
            // each such error becomes WIREGUARD_CONNECT_ERROR with the cause attached.
            LOGGER.error(ex)
            throw WireguardTransportException(WireguardTransportException.WIREGUARD_CONNECT_ERROR, ex)
        }
        // Reached only when no attempt returned. A transport error stored from a failed task, such
        // as a mapped 403, is rethrown as is; anything else, including a null error after a
        // timeout, becomes a connect error with no cause.
        if (exception is WireguardTransportException) {
            LOGGER.error(exception)
            throw exception
        } else {
            throw WireguardTransportException(WireguardTransportException.WIREGUARD_CONNECT_ERROR, null)
        }
    }

    /**
     * Bridges the callback-based network layer to a Task: the POST's success or
     * PartnerRequestException completes the returned task, and trySet ignores any second
     * completion.
     */
    private fun performApiCall(
        url: HttpUrl,
        body: String,
        headers: Map<String, String?>
    ): Task<CallbackData> {
        val taskCompletionSource = TaskCompletionSource<CallbackData>()
        networkLayer.genericRequest(
            SdkNetworkLayer.RequestType.POST,
            url.toString(),
            SdkRequestBody.create(body),
            headers,
            object : ApiCallback<CallbackData> {
                override fun success(callbackData: CallbackData) {
                    taskCompletionSource.trySetResult(callbackData)
                }

                override fun failure(e: PartnerRequestException) {
                    taskCompletionSource.trySetError(e)
                }
            }
        )
        return taskCompletionSource.task
    }

    /**
     * POSTs the connect body to url/wireguard/connect. The continuation runs only when the request
     * succeeded, and an exception thrown in it, such as one from validateResponse or
     * requireNonNull on a null body, faults the returned task that connect inspects.
     */
    private fun getWireguardConnectDataTask(
        url: String,
        connectParams: JSONObject,
        headers: Map<String, String?>
    ): Task<WireguardConnectResponse?> {
        val connectUrl = url.toHttpUrl()
            .newBuilder()
            .addPathSegments("wireguard/connect")
            .build()
        return performApiCall(connectUrl, connectParams.toString(), headers)
            .onSuccess { task: Task<CallbackData> ->
                val baseResponse = BaseResponse.parseFromCallbackData(
                    task.result,
                    gson
                )
                validateResponse(baseResponse)
                gson.fromJson(
                    Objects.requireNonNull(task.result?.body),
                    WireguardConnectResponse::class.java
                )
            }
    }

    /**
     * Returns null when the session key is missing, the JSON parses to null or the node list is
     * empty, so connect uses bridge mode only for a non-empty list.
     */
    private fun parsePersonalBridgeNodes(params: Bundle): List<String>? {
        val sessionConfigString = params.getString("params:session") ?: return null
        val sessionConfig = gson.fromJson(sessionConfigString, SessionConfig::class.java) ?: return null
        if (sessionConfig.personalBridgeNodes.isEmpty()) {
            return null
        }
        return sessionConfig.personalBridgeNodes
    }

    @Throws(IOException::class)
    private fun validateResponse(baseResponse: BaseResponse) {
        when (baseResponse.httpCode) {
            403 -> {
                // requireNonNull throws NullPointerException for a 403 with no error text. A known
                // error text maps to its own transport code, and any other text falls through to
                // the isSuccessful check.
                Objects.requireNonNull(baseResponse.error)?.let {
                    when (it) {
                        "Too many hops" -> {
                            throw WireguardTransportException(
                                WireguardTransportException.WIREGUARD_FORBIDDEN_TO_MANY_HOPS,
                                Throwable(baseResponse.error)
                            )
                        }
                        "Hop is not allowed" -> {
                            throw WireguardTransportException(
                                WireguardTransportException.WIREGUARD_FORBIDDEN_HOP_NOT_ALLOWED,
                                Throwable(baseResponse.error)
                            )
                        }
                        "It is not an exit node" -> {
                            throw WireguardTransportException(
                                WireguardTransportException.WIREGUARD_FORBIDDEN_EXIT_NODE_MISSING,
                                Throwable(baseResponse.error)
                            )
                        }
                        "BAD_REQUEST" -> {
                            throw WireguardTransportException(
                                WireguardTransportException.WIREGUARD_BAD_REQUEST,
                                Throwable(baseResponse.error)
                            )
                        }
                        "NEXT_HOP_UNAVAILABLE" -> {
                            throw WireguardTransportException(
                                WireguardTransportException.WIREGUARD_NEXT_HOP_UNAVAILABLE,
                                Throwable(baseResponse.error)
                            )
                        }
                    }
                }
                if (!baseResponse.isSuccessful) {
                    throw WireguardTransportException(
                        WireguardTransportException.WIREGUARD_CONNECTION_BROKEN,
                        Throwable(baseResponse.error)
                    )
                }
            }
            // 404 and 500 always count as a broken connection, whatever the success flag says.
            404, 500 -> {
                throw WireguardTransportException(
                    WireguardTransportException.WIREGUARD_CONNECTION_BROKEN,
                    Throwable(baseResponse.error)
                )
            }
            else -> {
                // Other status codes throw only when the response is marked unsuccessful.
                if (!baseResponse.isSuccessful) {
                    throw WireguardTransportException(
                        WireguardTransportException.WIREGUARD_CONNECTION_BROKEN,
                        Throwable(baseResponse.error)
                    )
                }
            }
        }
    }

    /**
     * Sends password, username and the stored session id to wireguard/disconnect, using the URL
     * and header saved by connect. Any Exception, including a missing URL hitting !!, is only
     * logged, so this method does not throw Exceptions to its caller.
     */
    @Throws(IOException::class)
    override fun disconnect(
        partnerCredentials: String,
        vpnParams: Bundle,
        serverCredentials: Bundle,
        clientIp: String,
        visualServerCountry: String
    ) {
        try {
            val credentials =
                gson.fromJson(partnerCredentials, WireguardConfigData::class.java)
            val params = JSONObject()
            val baseUrl = serverCredentials.getString(URL)
            val sessionId = serverCredentials.getString(SESSION_ID)
            val encodedCredentials = serverCredentials.getString(HEADER)
            val authHeader: MutableMap<String, String?> = HashMap()
            if (null != encodedCredentials) {
                authHeader[AUTH_HEADER_KEY] = encodedCredentials
            }
            params.put(PASSWORD, credentials.password)
            params.put(USERNAME, credentials.username)
            params.put(SESSION_ID, sessionId)
            val disconnectUrl = baseUrl?.let {
                it.toHttpUrl()
                    .newBuilder()
                    .addPathSegments("wireguard/disconnect")
                    .build()
            }
            val disconnectTask = performApiCall(
                disconnectUrl!!,
                params.toString(),
                authHeader
            )
            disconnectTask.waitForCompletion(10, TimeUnit.SECONDS)
            // The reply is checked only when the task neither faulted nor was cancelled; an error
            // reply then throws inside the try and is logged.
            if (!disconnectTask.isFaulted && !disconnectTask.isCancelled) {
                val baseResponse = BaseResponse.parseFromCallbackData(
                    disconnectTask.result, gson
                )
                validateResponse(baseResponse)
            }
        } catch (ex: Exception) {
            LOGGER.error(ex)
        }
    }

    /**
     * Makes the same request as disconnect, but to wireguard/update. Only JSON, interrupt and
     * null-pointer exceptions are logged here; any other exception type reaches the caller.
     */
    @Throws(IOException::class)
    override fun pingConnectionStatus(
        partnerCredentials: String,
        vpnParams: Bundle,
        serverCredentials: Bundle,
        clientIp: String,
        visualServerCountry: String
    ) {
        try {
            val credentials = gson.fromJson(
                partnerCredentials,
                WireguardConfigData::class.java
            )
            val params = JSONObject()
            val baseUrl = serverCredentials.getString(URL)
            val sessionId = serverCredentials.getString(SESSION_ID)
            val encodedCredentials = serverCredentials.getString(HEADER)
            val authHeader: MutableMap<String, String?> = HashMap()
            if (null != encodedCredentials) {
                authHeader[AUTH_HEADER_KEY] = encodedCredentials
            }
            params.put(PASSWORD, credentials.password)
            params.put(USERNAME, credentials.username)
            params.put(SESSION_ID, sessionId)
            val updateUrl = baseUrl
                ?.let {
                    it.toHttpUrl()
                        .newBuilder()
                        .addPathSegments("wireguard/update")
                        .build()
                }
            val updateTask = performApiCall(
                updateUrl!!,
                params.toString(),
                authHeader
            )
            updateTask.waitForCompletion(10, TimeUnit.SECONDS)
            if (!updateTask.isFaulted && !updateTask.isCancelled) {
                val baseResponse = BaseResponse.parseFromCallbackData(
                    updateTask.result, gson
                )
                validateResponse(baseResponse)
            }
        } catch (ex: JSONException) {
            LOGGER.error(ex)
        } catch (ex: InterruptedException) {
            LOGGER.error(ex)
        } catch (ex: NullPointerException) {
            LOGGER.error(ex)
        }
    }

    /**
     * Keys for the JSON request bodies and for the server-credentials Bundle that connect writes
     * and the later calls read.
     */
    companion object {
        private val LOGGER = Logger.create("SWireGuard")
        const val PASSWORD = "password"
        const val USERNAME = "username"
        const val NEXT_HOPS = "next_hops"
        const val AUTH_HEADER_KEY = "Authorization"
        const val AUTH_HEADER_VALUE_PREFIX = "Basic "
        const val CLIENT_PUBLIC_KEY = "client_public_key"
        const val SESSION_ID = "session_id"
        const val URL = "url"
        const val HEADER = "auth_header"
    }
}
