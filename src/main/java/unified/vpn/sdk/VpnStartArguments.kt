package unified.vpn.sdk

class VpnStartArguments
