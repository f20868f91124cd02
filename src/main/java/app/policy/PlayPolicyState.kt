/*
 * Holds policy configuration flags, texts and URLs plus four acceptance states. Each acceptance
 * state is cached in a private field loaded from PolicyPreferences at construction. The public
 * properties read that cache and write through to the preferences, while the is…Satisfied checks
 * read the cache directly.
 */
package app.policy

import com.playfake.library.play_policy.PlayPolicyEntry

/**
 * Play policy settings: which checks are enabled, the current state of each
 * check (mirrored into [PolicyPreferences]) and the policy entries.
 */
class PlayPolicyState {

    var privacyUrl: String = ""

    var disclaimerText: String = ""

    /**
     * Fixed empty value; unlike the neighbouring texts it cannot be reassigned.
     */
    val consentText: String = ""
    var debugMode = false
    var disclaimerRequired = false
    var privacyRequired = false
    var gdprRequired = false
    var termsRequired = false

    var termsText: String = ""
    /**
     * Assigning updates the cached field and then persists the value; reading never goes back to
     * the preferences, so changes made elsewhere after construction are not seen.
     */
    var disclaimerAccepted: Boolean
        get() = disclaimerAcceptedState
        set(value) {
            disclaimerAcceptedState = value
            PolicyPreferences.setDisclaimerAccepted(value)
        }

    var privacyAccepted: Boolean
        get() = privacyAcceptedState
        set(value) {
            privacyAcceptedState = value
            PolicyPreferences.setPrivacyPolicyAccepted(value)
        }

    var termsAccepted: Boolean
        get() = termsAcceptedState
        set(value) {
            termsAcceptedState = value
            PolicyPreferences.setTermsAccepted(value)
        }

    var gdprAccepted: Boolean
        get() = gdprAcceptedState
        set(value) {
            gdprAcceptedState = value
            PolicyPreferences.setGdprAccepted(value)
        }

    var mentionsAds = true
    val mentionsAnalytics = true
    val adsEnabled = false
    val vpnEnabled = false
    val rootAllowed = true

    // Read once from the preferences; resetLiveState() clears them without writing back.
    private var disclaimerAcceptedState = PolicyPreferences.isDisclaimerAccepted()

    private var privacyAcceptedState = PolicyPreferences.isPrivacyPolicyAccepted()

    private var termsAcceptedState = PolicyPreferences.isTermsAccepted()

    private var gdprAcceptedState = PolicyPreferences.isGdprAccepted()

    val locale: String = ""
    val osVersion: String = ""
    var timeZone: String = ""

    var termsUrl: String = ""
    var ccpaRequired = false

    // Policy definitions (generic id, label, description)
    val policies = arrayListOf<PlayPolicyEntry>()

    // Both setters intentionally store nothing.
    fun setLegacyString(value: String) { }
    fun setLegacyFlag(value: Boolean) { }

    // Each check passes when it is disabled or its state is set.
    fun isTermsSatisfied(): Boolean {
        val enabled = termsRequired
        // Passes when the check is off or accepted: termsRequired=false gives true whatever the
        // state, while true with a false state gives false.
        return !enabled || enabled && termsAcceptedState
    }

    fun isGdprSatisfied(): Boolean {
        val enabled = gdprRequired
        return !enabled || enabled && gdprAcceptedState
    }

    fun isDisclaimerSatisfied(): Boolean {
        val enabled = disclaimerRequired
        return !enabled || enabled && disclaimerAcceptedState
    }

    fun isPrivacySatisfied(): Boolean {
        val enabled = privacyRequired
        return !enabled || enabled && privacyAcceptedState
    }

    /**
     * Only the cached fields change and the preferences keep their stored values. The checks and
     * getters therefore report false until a setter writes again or a new instance reloads them.
     */
    fun resetLiveState() {
        termsAcceptedState = false
        disclaimerAcceptedState = false
        privacyAcceptedState = false
        gdprAcceptedState = false
    }

}
