package unified.vpn.sdk

import android.os.Bundle
import com.anchorfree.bolts.Task

interface CarrierBackend {
    fun credentials(analyticsExtras: Bundle, request: CredentialsRequest): Task<PartnerApiCredentials>
}
