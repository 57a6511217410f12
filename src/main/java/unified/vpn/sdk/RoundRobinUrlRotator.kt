package unified.vpn.sdk

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class RoundRobinUrlRotator(
    private val prefs: ReportUrlPrefs,
    private val urls: () -> List<String>
) {
    private var next = -1

    fun provide(): String? {
        val list = urls()
        if (list.isEmpty()) {
            return null
        }
        if (next < 0) {
            next = maxOf(list.indexOf(prefs.url), 0)
        }
        return list[next++ % list.size]
    }

    fun success(url: String) {
        prefs.url = url.toHttpUrlOrNull()?.host
    }

    fun failure(url: String, @Suppress("UNUSED_PARAMETER") e: PartnerRequestException) {
        if (url.toHttpUrlOrNull()?.host == prefs.url) {
            prefs.url = null
        }
    }
}
