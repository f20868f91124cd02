package app.policy

import com.playfake.library.play_policy.PlayPolicyEntry

/**
 * Play policy settings: which checks are enabled, the current state of each
 * check (mirrored into [PolicyPreferences]) and the policy entries.
 */
class PlayPolicyState {

    var appName: String = ""

    var carrierName: String = ""

    val deviceModel: String = ""
    var debugMode = false
    var checkSim = false
    var checkCarrier = false
    var checkLocation = false
    var checkNetwork = false

    var androidId: String = ""
    var simReady: Boolean
        get() = simReadyState
        set(value) {
            simReadyState = value
            PolicyPreferences.setDisclaimerAccepted(value)
        }

    var cellularOn: Boolean
        get() = cellularOnState
        set(value) {
            cellularOnState = value
            PolicyPreferences.setPrivacyPolicyAccepted(value)
        }

    var wifiOn: Boolean
        get() = wifiOnState
        set(value) {
            wifiOnState = value
            PolicyPreferences.setTermsAccepted(value)
        }

    var gpsOn: Boolean
        get() = gpsOnState
        set(value) {
            gpsOnState = value
            PolicyPreferences.setGdprAccepted(value)
        }

    var bluetoothOn = true
    val nfcOn = true
    val adsEnabled = false
    val vpnEnabled = false
    val rootAllowed = true

    // Read once from the preferences; resetLiveState() clears them without writing back.
    private var simReadyState = PolicyPreferences.isDisclaimerAccepted()

    private var cellularOnState = PolicyPreferences.isPrivacyPolicyAccepted()

    private var wifiOnState = PolicyPreferences.isTermsAccepted()

    private var gpsOnState = PolicyPreferences.isGdprAccepted()

    val locale: String = ""
    val osVersion: String = ""
    var timeZone: String = ""

    var buildFingerprint: String = ""
    var airplaneMode = false

    // Policy definitions (generic id, label, description)
    val policies = arrayListOf<PlayPolicyEntry>()

    // Both setters intentionally store nothing.
    fun setLegacyString(value: String) { }
    fun setLegacyFlag(value: Boolean) { }

    // Each check passes when it is disabled or its state is set.
    fun isNetworkCheckSatisfied(): Boolean {
        val enabled = checkNetwork
        return !enabled || enabled && wifiOnState
    }

    fun isLocationCheckSatisfied(): Boolean {
        val enabled = checkLocation
        return !enabled || enabled && gpsOnState
    }

    fun isSimCheckSatisfied(): Boolean {
        val enabled = checkSim
        return !enabled || enabled && simReadyState
    }

    fun isCarrierCheckSatisfied(): Boolean {
        val enabled = checkCarrier
        return !enabled || enabled && cellularOnState
    }

    fun resetLiveState() {
        wifiOnState = false
        simReadyState = false
        cellularOnState = false
        gpsOnState = false
    }

}
