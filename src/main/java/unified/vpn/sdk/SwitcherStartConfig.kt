package unified.vpn.sdk

import android.os.Bundle

class SwitcherStartConfig(
    val sessionConfig: SessionConfig,
    val clientInfo: ClientInfo,
    val credentialsExtras: Bundle
)
