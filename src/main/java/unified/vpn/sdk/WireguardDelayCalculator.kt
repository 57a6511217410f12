package unified.vpn.sdk

class WireguardDelayCalculator {
    fun calculate(ttl: Int, pingDelay: Int): Int = if (pingDelay in 1 until ttl) pingDelay else ttl / 2
}
