package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.toolkit.clz.ClassSpec
import com.google.gson.Gson

class SwitcherParametersReader {
    private val gson = Gson()

    fun read(extra: Bundle) = SwitcherStartConfig(
        gson.fromJson(extra.getString(KEY_SESSION), SessionConfig::class.java),
        gson.fromJson(extra.getString(KEY_CLIENT_INFO), ClientInfo::class.java),
        extra.getBundle(KEY_EXTRAS) ?: Bundle()
    )

    fun getResponse(
        bundle: Bundle,
        credentials: PartnerApiCredentials,
        sessionConfig: SessionConfig,
        clientInfo: ClientInfo,
        more: Bundle?
    ) {
        bundle.putString(KEY_SESSION, gson.toJson(sessionConfig))
        bundle.putString(KEY_CLIENT_INFO, gson.toJson(clientInfo))
        bundle.putString(KEY_CREDENTIALS, gson.toJson(credentials))
        more?.let { bundle.putAll(it) }
    }

    fun getConfigPatcher(sessionConfig: SessionConfig): ClassSpec<out CredentialsPatcher>? = sessionConfig.patcher

    companion object {
        const val KEY_SESSION = "params:session"
        const val KEY_CLIENT_INFO = "params:clientInfo"
        const val KEY_EXTRAS = "params:extras"
        const val KEY_CREDENTIALS = "params:credentials"
    }
}
