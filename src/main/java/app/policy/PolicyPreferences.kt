/*
 * Persists the policy module's accepted flags and consent record in one private SharedPreferences
 * file, whose name comes from a string resource. Every method uses the lateinit mPreferences, so
 * init must run first; PlayPolicyManager.setPolicies calls it. Consent is stored as enum ordinals
 * plus a date and an app version. Every write uses commit, which blocks until the write finishes.
 */
package app.policy

import android.content.Context
import android.content.SharedPreferences
import com.norvador.whatsmock.free.R
import consent.ConsentRecord
import consent.ConsentType
import consent.Region

object PolicyPreferences {
    /**
     * Any read or write before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mPreferences: SharedPreferences

    // Shared by every accepted-flag getter; holds the last value read.
    private var accepted: Boolean = false

    /**
     * Returns false when the key has never been written.
     */
    fun getAllPoliciesAccepted(): Boolean {
        accepted = mPreferences.getBoolean("all_policies_accepted", false)
        return accepted
    }

    /**
     * Rebuilds the record from ordinals. With nothing stored, every ordinal is 0, which gives the
     * first constant of each enum with date and version 0. The enum order must match what
     * storeConsentState wrote; an out-of-range stored ordinal throws.
     */
    fun loadConsentState(): ConsentRecord {
        val typeOrdinal = mPreferences.getInt("gdpr_consent", 0)
        val regionOrdinal = mPreferences.getInt("gdpr_preference_location", 0)
        val consentDate = mPreferences.getLong("gdpr_preference_date", 0L)
        val consentAppVersion = mPreferences.getInt("gdpr_preference_app_version", 0)

        return ConsentRecord(
                ConsentType.values()[typeOrdinal],
                Region.values()[regionOrdinal],
                consentDate,
                consentAppVersion
        )
    }

    fun isDisclaimerAccepted(): Boolean {
        accepted = mPreferences.getBoolean("disclaimer_accepted", false)
        return accepted
    }

    fun isGdprAccepted(): Boolean {
        accepted = mPreferences.getBoolean("gdpr_accepted", false)
        return accepted
    }

    fun isPrivacyPolicyAccepted(): Boolean {
        accepted = mPreferences.getBoolean("privacy_policy_accepted", false)
        return accepted
    }

    fun isTermsAccepted(): Boolean {
        accepted = mPreferences.getBoolean("terms_accepted", false)
        return accepted
    }

    /**
     * Private mode limits the file to this app.
     */
    fun init(context: Context) {
        mPreferences = context.getSharedPreferences(context.getString(R.string.pp_play_policy_preference_file), Context.MODE_PRIVATE)

    }

    /**
     * Read back by getAllPoliciesAccepted.
     */
    fun setAllPoliciesAccepted(value: Boolean) {
        mPreferences.edit().putBoolean("all_policies_accepted", value).commit()
    }

    /**
     * Writes all four fields in one commit and returns its success flag, which saveConsentState
     * passes on.
     */
    fun storeConsentState(state: ConsentRecord): Boolean {
        return mPreferences.edit()
                .putInt("gdpr_consent", state.type.ordinal)
                .putInt("gdpr_preference_location", state.region.ordinal)
                .putLong("gdpr_preference_date", state.date)
                .putInt("gdpr_preference_app_version", state.appVersion)
                .commit()
    }

    /**
     * Each setter commits a single key that its matching is-getter reads back.
     */
    fun setDisclaimerAccepted(value: Boolean) {
        mPreferences.edit().putBoolean("disclaimer_accepted", value).commit()

    }

    fun setGdprAccepted(value: Boolean) {
        mPreferences.edit().putBoolean("gdpr_accepted", value).commit()

    }

    fun setPrivacyPolicyAccepted(value: Boolean) {
        mPreferences.edit().putBoolean("privacy_policy_accepted", value).commit()

    }

    fun setTermsAccepted(value: Boolean) {
        mPreferences.edit().putBoolean("terms_accepted", value).commit()
    }
}
