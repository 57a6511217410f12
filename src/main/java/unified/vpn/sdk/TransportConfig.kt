package unified.vpn.sdk

import com.anchorfree.toolkit.clz.ClassSpec

class TransportConfig(
    val name: String,
    val vpnTransportFactory: ClassSpec<*>,
    val credentialsSourceFactory: ClassSpec<*>
)
