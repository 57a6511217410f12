package unified.vpn.sdk

interface CredentialsPatcher {
    fun patch(helper: JsonPatchHelper, credentials: PartnerApiCredentials, sessionConfig: SessionConfig)
}
