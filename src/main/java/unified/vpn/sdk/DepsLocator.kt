package unified.vpn.sdk

import java.util.concurrent.ConcurrentHashMap

class DepsLocator {
    private val providers = ConcurrentHashMap<Class<*>, (Map<String, Any?>) -> Any>()

    fun <T : Any> register(type: Class<T>, provider: (Map<String, Any?>) -> T) {
        providers[type] = provider
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> provide(type: Class<T>, opts: Map<String, Any?> = emptyMap()): T =
        (providers[type]?.invoke(opts) ?: type.getDeclaredConstructor().newInstance()) as T

    companion object {
        private val INSTANCE = DepsLocator()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
