/*
 * Holds the thresholds and optional texts for a rating prompt; setMinOpenCount returns the same
 * instance so calls can be chained, and both texts start as null.
 */
package app.rate

class RateConfig {

    private var minOpenCount: Int = 10
    /**
     * 24 * 3600 * 1000L is one day in milliseconds, computed as Long, so the default is 86,400,000
     * * 10 = 864,000,000 ms.
     */
    private var minElapsedMillis: Long = 24 * 3600 * 1000L * 10 // 10 dias
    private var rateText: String? = null
    private var rateButtonText: String? = null

    fun setMinOpenCount(minOpenCount: Int): RateConfig {
        this.minOpenCount = minOpenCount
        return this
    }

    fun getMinOpenCount(): Int {
        return minOpenCount
    }

    fun getMinElapsedMillis(): Long {
        return minElapsedMillis
    }

    fun getRateButtonText(): String? {
        return rateButtonText
    }

    fun getRateText(): String? {
        return rateText
    }

    fun setMinElapsedMillis(minElapsedMillis: Long) {
        this.minElapsedMillis = minElapsedMillis
    }

    // O intervalo de reavaliação não é guardado
    fun setRetryIntervalMillis(retryIntervalMillis: Long) {
    }

}
