package consent

// The ways of telling whether the user is in the EEA, in the order they are tried
enum class DetectionMethod {
    TIMEZONE, LOCALE, TELEPHONY_MANAGER;

    companion object {
        fun init() {}

        /**
         * In declaration order, which is the order the methods are tried.
         */
        fun all(): List<DetectionMethod> = values().toList()
    }
}
