package unified.vpn.sdk

class ConnectionAttemptId
