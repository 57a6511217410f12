package unified.vpn.sdk

interface AccessTokenRepository {
    val accessToken: String
}
