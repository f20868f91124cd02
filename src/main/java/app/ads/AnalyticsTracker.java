/*
 * Declares the event types and static report methods that callers use for shares, ratings,
 * upgrades, follows and first-contact creation. The bodies are empty, so no setup is needed before
 * calling them.
 */
package app.ads;

// No analytics in this build: every event is dropped.
public class AnalyticsTracker {
    public enum SharePlatform { SHARE_INTENT, WHATSAPP }

    public enum SocialPlatform { INSTAGRAM, TIKTOK, TWITTER, YOUTUBE }

    public enum UpgradeAction { CLICK }

    public enum ContentType {
        /**
         * Each constant carries a fixed lower-case string that getValue returns.
         */
        CONTACTS("contacts"), STATUS("status"), CALL_LOG("call_log");

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static void sendAppShareEvent(SharePlatform platform) {
    }

    public static void sendRateEvent(String source) {
    }

    public static void sendSupportVideoEvent(String source, UpgradeAction action) {
    }

    public static void trackUpgrade(UpgradeAction action) {
    }

    public static void sendFollowEvent(SocialPlatform platform) {
    }

    public static void sendFirstContactEvent(boolean created) {
    }
}
