package unified.vpn.sdk

interface RemoteFileListener
