package unified.vpn.sdk

import android.content.Context
import com.anchorfree.toolkit.clz.ClassSpec

object SwitchableCredentialsSource {
    @JvmStatic
    fun createPatcher(context: Context, spec: ClassSpec<out CredentialsPatcher>?): CredentialsPatcher? =
        spec?.let { Class.forName(it.clz).getConstructor(Context::class.java).newInstance(context) as CredentialsPatcher }
}
