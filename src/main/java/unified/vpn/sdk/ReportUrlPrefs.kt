package unified.vpn.sdk

import android.content.Context

class ReportUrlPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("report_url_prefs", Context.MODE_PRIVATE)

    var url: String?
        get() = prefs.getString(KEY_URL, null)
        set(value) = prefs.edit().putString(KEY_URL, value).apply()

    companion object {
        private const val KEY_URL = "report_url"
    }
}
