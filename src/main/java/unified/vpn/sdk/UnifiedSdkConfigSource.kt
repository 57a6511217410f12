package unified.vpn.sdk

interface UnifiedSdkConfigSource
