package unified.vpn.sdk

class VpnParams
