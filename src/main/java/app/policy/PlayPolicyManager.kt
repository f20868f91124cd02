/*
 * Runs a chain of policy dialogs (disclaimer, terms and GDPR-style consent) and records each
 * answer, keeping the live flags in a PlayPolicyState and the consent record in PolicyPreferences.
 * Callers first call setPolicies, which initialises preferences and creates a fresh policyState,
 * then chain the builder setters, then call requestConsent to settle the user's region and
 * showDialogs to start the chain. Each dialog passes its answer to onDialogResult, which updates
 * policyState or saves a ConsentRecord and then calls showConsentFlow again. That loop advances
 * one unsatisfied policy per dialog until notifyFinished fires the FinishListener. Both listeners
 * live in fields and are cleared after one notification.
 */
package app.policy

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.playfake.library.play_policy.PlayPolicyEntry
import com.playfake.library.play_policy.PolicyService
import com.playfake.library.play_policy.PolicyType
import com.norvador.whatsmock.free.R
import consent.ConsentRecord
import consent.ConsentType
import consent.DetectionMethod
import consent.Region
import consent.RegionDetector
import dialog.ConsentDialog
import dialog.DialogCallbacks
import dialog.SimpleDialog
import java.util.Locale

/**
 * A singleton, so every field below is shared process-wide. It implements
 * DialogCallbacks.ResultListener so each dialog built here can pass this object as its result
 * listener.
 */
object PlayPolicyManager : DialogCallbacks.ResultListener {

    /**
     * lateinit: the builder setters, onDialogResult and showDialogs all read it. setPolicies must
     * run before any of them, or they throw UninitializedPropertyAccessException.
     */
    lateinit var policyState: PlayPolicyState
    /**
     * Set by showConsentFlow and kept across the whole dialog chain so its last step can notify
     * it. notifyFinished clears it.
     */
    private var finishListener: FinishListener? = null
    /**
     * Set by requestConsent. dismissListenerNotify calls it at most once and then clears it.
     */
    private var dismissListener: DismissListener? = null
    /**
     * In-memory mirror of the stored all-policies flag. refreshAllAccepted re-reads it and
     * setAllAccepted writes it.
     */
    private var allAccepted: Boolean = false
    /**
     * Cache of the stored consent record. It is null until getConsentState loads it or
     * saveConsentState replaces it.
     */
    private var consentState: ConsentRecord? = null

    /**
     * setServices replaces it wholesale. getServices returns this same list object.
     */
    private var services = ArrayList<PolicyService>()

    /**
     * Language code used by localizeContext. detectLanguage overwrites it with the device
     * language, with "en" when that language is unsupported, or with an empty string when
     * detection throws.
     */
    private var language: String = "en"

    /**
     * Runs once, on first access to the object, before any builder call.
     */
    init {
        DetectionMethod.init()
    }

    /**
     * Sets mentionsAds, which decides whether ads clauses are appended in buildPrivacyText,
     * buildConsentText and buildNonGdprText. Returns this so infix calls chain after setPolicies.
     */
    @Suppress("unused")
    infix fun setDisplayFlag(value: Boolean): PlayPolicyManager {
        policyState.mentionsAds = value
        return this
    }

    /**
     * Stores the body text shown in the disclaimer dialog of type 100.
     */
    @Suppress("unused")
    infix fun setCustomText(s: String): PlayPolicyManager {
        policyState.disclaimerText = s
        return this
    }

    /**
     * Turns on debugMode. requestConsent then skips detection and stores an in-EEA region,
     * showConsentFlow picks consent dialog 103, and buildConsentText drops the age clause.
     */
    @Suppress("unused")
    fun enableDefaults(): PlayPolicyManager {
        policyState.debugMode = true
        return this
    }

    /**
     * Appends entries to policies; duplicates are kept. detectLanguage keeps the device language
     * only if some entry's locale matches it, ignoring case.
     */
    @Suppress("unused")
    fun addLocales(vararg locales: PlayPolicyEntry): PlayPolicyManager {
        locales.forEach { policyState.policies.add(it) }
        return this
    }

    /**
     * Stores the value in policyState.timeZone. When it is non-empty, the consent dialogs get a
     * pro-version button, and the same value is passed to PolicyLauncher.openPurchase on result
     * 203.
     */
    @Suppress("unused")
    infix fun setPackageName(packageName: String): PlayPolicyManager {
        policyState.timeZone = packageName
        return this
    }

    /**
     * The URL replaces #policy_link in buildAgreementText; the label is passed to
     * policyState.setLegacyString.
     */
    @Suppress("unused")
    fun setPrivacyLink(s: String, url: String): PlayPolicyManager {
        policyState.privacyUrl = url
        policyState.setLegacyString(s)
        return this
    }

    /**
     * Clears the list before adding, so each call replaces the earlier services instead of
     * extending them.
     */
    @Suppress("unused")
    fun setServices(vararg services: PolicyService): PlayPolicyManager {
        this.services.clear()
        services.forEach { this.services.add(it) }
        return this
    }

    /**
     * The text becomes the body of the terms-only dialog, and the URL replaces #terms_link in both
     * agreement texts.
     */
    @Suppress("unused")
    fun setTermsLink(s: String, url: String): PlayPolicyManager {
        policyState.termsText = s
        policyState.termsUrl = url
        return this
    }

    // Result codes: 201 agreed, 202 declined, 203 pro version requested.
    // Dialog types: 100 disclaimer, 101 privacy, 102 terms, 103-105 consent, 106 CCPA.
    @Suppress("unused")
    override fun onDialogResult(activity: AppCompatActivity?, dialogType: Int, resultCode: Int) {
        // An agree or decline answer records its outcome and re-enters showConsentFlow, which
        // picks the next dialog from the updated flags. Declining dialogs 100 to 102 ends the
        // chain instead.
        when (resultCode) {
            201 -> {
                when (dialogType) {
                    100 -> {
                        policyState.disclaimerAccepted = true
                    }
                    101 -> {
                        policyState.privacyAccepted = true
                    }
                    102 -> {
                        policyState.termsAccepted = true
                    }
                    // Agreeing in either in-EEA consent dialog saves PERSONAL_CONSENT with region
                    // IN_EAA_OR_UNKNOWN. It also sets gdprAccepted, which isPolicyAccepted(GDPR)
                    // reports.
                    103, 104 -> {
                        saveConsentState(ConsentRecord(activity, ConsentType.PERSONAL_CONSENT, Region.IN_EAA_OR_UNKNOWN))
                        policyState.gdprAccepted = true
                    }
                    // Agreeing in the non-EEA dialog is stored as AUTOMATIC_PERSONAL_CONSENT with
                    // region NOT_IN_EAA.
                    105 -> {
                        saveConsentState(ConsentRecord(activity, ConsentType.AUTOMATIC_PERSONAL_CONSENT, Region.NOT_IN_EAA))
                        policyState.gdprAccepted = true
                    }
                    // Agreeing to dialog 106 clears ccpaRequired, which isPolicyAccepted(CCPA)
                    // reports as accepted.
                    106 -> {
                        policyState.ccpaRequired = false
                    }
                }
                // With a null activity the answer is still recorded, but the chain stops here and
                // finishListener is not notified.
                if (null != activity) {
                    showConsentFlow(activity, finishListener)
                }
            }
            202 -> {
                when (dialogType) {
                    // Declining the disclaimer, privacy or terms dialog notifies finishListener
                    // and returns, so no later dialog is shown.
                    100, 101, 102 -> {
                        notifyFinished()
                        return
                    }
                    // Declining a consent dialog still sets gdprAccepted. 103 stores NO_CONSENT
                    // and 104 stores NON_PERSONAL_CONSENT_ONLY, both in-EEA, while 105 stores
                    // NO_CONSENT with region NOT_IN_EAA.
                    103 -> {
                        saveConsentState(ConsentRecord(activity, ConsentType.NO_CONSENT, Region.IN_EAA_OR_UNKNOWN))
                        policyState.gdprAccepted = true
                    }
                    104 -> {
                        saveConsentState(ConsentRecord(activity, ConsentType.NON_PERSONAL_CONSENT_ONLY, Region.IN_EAA_OR_UNKNOWN))
                        policyState.gdprAccepted = true
                    }
                    105 -> {
                        saveConsentState(ConsentRecord(activity, ConsentType.NO_CONSENT, Region.NOT_IN_EAA))
                        policyState.gdprAccepted = true
                    }
                }
                if (null != activity) {
                    showConsentFlow(activity, finishListener)
                }
            }
            // The pro-version button records nothing and calls neither showConsentFlow nor
            // notifyFinished. With an empty timeZone it does nothing at all.
            203 -> {
                when (dialogType) {
                    103, 104, 105 -> {
                        if (policyState.timeZone.isNotEmpty()) {
                            PolicyLauncher.openPurchase(activity, policyState.timeZone)
                        }
                    }
                }
            }
            else -> {
                // Any other result code ends the chain and notifies finishListener.
                notifyFinished()
            }
        }
    }

    /**
     * Settles the stored consent region and notifies showPolicyListener; every branch below ends
     * in dismissListenerNotify. The localized context is used both for detection and for the
     * ConsentRecord built in storeEeaConsent.
     */
    @Suppress("unused")
    fun requestConsent(c: Context, showPolicyListener: DismissListener) {
        // Runs before localizeContext so the context uses the language just detected.
        detectLanguage()
        val localizedContext = localizeContext(c)
        this.dismissListener = showPolicyListener
        // Reads the cached record when there is one; otherwise this loads it from preferences.
        val consentState = getConsentState()

        // Short-circuit if already accepted.
        if (refreshAllAccepted()) {
            dismissListenerNotify()
            return
        }

        // Determine whether user has consent for the app to show ads.
        val canRequestAds = consentState.type !== ConsentType.UNKNOWN && consentState.type !== ConsentType.NO_CONSENT

        var storedEeaConsent = false

        // Only an UNDEFINED region triggers detection. For example, a stored PERSONAL_CONSENT
        // record takes the first branch and only notifies, and a NO_CONSENT record with a known
        // region lands in one of the last two branches.
        if (canRequestAds) {
            dismissListenerNotify()
        } else if (consentState.region === Region.UNDEFINED) {
            // Check if a user is in EEA using one or more methods to determine location.
            if (!policyState.vpnEnabled && !policyState.debugMode) {
                // Methods are tried in the order DetectionMethod.all returns them, and each one
                // stores a record. A NOT_IN_EAA answer is therefore overwritten by the next
                // method's, and the first in-EEA answer stops the loop. If no method says in-EEA,
                // the last method's NOT_IN_EAA record remains; if the list is empty, nothing is
                // stored.
                val detectMethods = DetectionMethod.all()
                for (method in detectMethods) {
                    storedEeaConsent = when (method) {
                        DetectionMethod.TIMEZONE -> storeEeaConsent(localizedContext, RegionDetector.isInEaaViaTimezone())
                        DetectionMethod.LOCALE -> storeEeaConsent(localizedContext, RegionDetector.isInEaaViaLocale())
                        DetectionMethod.TELEPHONY_MANAGER -> storeEeaConsent(localizedContext, RegionDetector.isInEaaViaTelephony(localizedContext))
                    }
                    if (storedEeaConsent) {
                        break
                    }
                }
            } else {
                // With vpnEnabled or debugMode set, the region is stored as IN_EAA_OR_UNKNOWN
                // without any detection.
                storedEeaConsent = storeEeaConsent(localizedContext, true)
            }
            dismissListenerNotify()
        } else if (consentState.region === Region.IN_EAA_OR_UNKNOWN) {
            dismissListenerNotify()
        } else {
            dismissListenerNotify()
        }
    }

    /**
     * Loads from preferences only while the cache is null. Later calls return the cached record,
     * so the stored values are not re-read. The elvis fallback returns a new default ConsentRecord
     * that is not cached.
     */
    @Suppress("unused")
    fun getConsentState(): ConsentRecord {
        if (null == consentState) {
            consentState = PolicyPreferences.loadConsentState()
        }
        return consentState ?: ConsentRecord()
    }

    /**
     * Reads only the cache, so it reports UNKNOWN until getConsentState or saveConsentState has
     * filled it.
     */
    @Suppress("unused")
    fun getConsentType(): ConsentType {
        return consentState?.type ?: ConsentType.UNKNOWN
    }

    /**
     * Returns a context whose resources use the language field. An empty language, or any
     * exception, leaves the given context unchanged.
     */
    @Suppress("unused")
    fun localizeContext(context: Context): Context {
        var localized = context
        try {
            // Keep the given context when no language was detected.
            if (language.isNotEmpty()) {
                val locale = Locale(language)

                // Use the Configuration object to update the app's resources.
                val configuration = context.resources.configuration
                configuration.setLocale(locale)
                localized = context.createConfigurationContext(configuration)
            }
        } catch (ignore: Exception) {
        }
        return localized
    }

    /**
     * Returns the live list, so a caller's changes to it affect this object.
     */
    @Suppress("unused")
    fun getServices(): ArrayList<PolicyService> {
        return services
    }

    /**
     * Chooses which policies should be confirmed.
     */
    @Suppress("unused")
    fun setPolicies(context: Context, vararg policyType: PolicyType): PlayPolicyManager {
        // Preferences must be initialised before getConsentState reads them. Replacing policyState
        // discards every setter applied before this call, so this call must come first in the
        // chain.
        PolicyPreferences.init(context)
        policyState = PlayPolicyState()
        // Fills the consent cache so that getConsentType reflects the stored record.
        getConsentState()
        // Only the listed types become required; duplicates are harmless. An empty list leaves
        // every flag at its PlayPolicyState default.
        for (policy: PolicyType in policyType) {
            when (policy) {
                PolicyType.CCPA -> policyState.ccpaRequired = true
                PolicyType.DISCLAIMER -> policyState.disclaimerRequired = true
                PolicyType.GDPR -> policyState.gdprRequired = true
                PolicyType.PRIVACY -> policyState.privacyRequired = true
                PolicyType.TERMS -> policyState.termsRequired = true
            }
        }
        return this
    }

    /**
     * CCPA counts as accepted when it is not required. It is therefore true both when it was never
     * requested and after agreement in dialog 106.
     */
    @Suppress("unused")
    fun isPolicyAccepted(policy: PolicyType): Boolean {
        return when (policy) {
            PolicyType.DISCLAIMER -> policyState.disclaimerAccepted
            PolicyType.PRIVACY -> policyState.privacyAccepted
            PolicyType.TERMS -> policyState.termsAccepted
            PolicyType.GDPR -> policyState.gdprAccepted
            PolicyType.CCPA -> !policyState.ccpaRequired
        }
    }

    // Delegates to PolicyLauncher with the given result launcher.
    fun launchPolicyFlow(activity: AppCompatActivity, activityResultLauncher: ActivityResultLauncher<Intent>) {
        PolicyLauncher.launch(activity, activityResultLauncher)
    }

    /**
     * Writes a default ConsentRecord and clears the stored all-accepted flag. policyState and the
     * per-policy preference flags are left as they are.
     */
    @Suppress("unused")
    fun reset() {
        resetConsent()
        setAllAccepted(false)
    }

    /**
     * Saves a record of type UNKNOWN for the chosen region and returns whether that region is
     * in-EEA; requestConsent uses the result to stop detecting. For example, inEea false stores
     * NOT_IN_EAA and returns false.
     */
    @Suppress("unused")
    fun storeEeaConsent(context: Context, inEea: Boolean): Boolean {
        val region = if (inEea) Region.IN_EAA_OR_UNKNOWN else Region.NOT_IN_EAA
        saveConsentState(ConsentRecord(context, ConsentType.UNKNOWN, region))
        return region === Region.IN_EAA_OR_UNKNOWN
    }

    /**
     * Updates the cache before writing, so the in-memory record changes even when the commit
     * returns false.
     */
    @Suppress("unused")
    fun saveConsentState(consentState: ConsentRecord): Boolean {
        this.consentState = consentState
        return PolicyPreferences.storeConsentState(consentState)
    }

    /**
     * Resets live state in policyState, then starts the chain.
     */
    @Suppress("unused")
    fun showDialogs(activity: AppCompatActivity, listener: FinishListener?) {
        policyState.resetLiveState()
        showConsentFlow(activity, listener)
    }

    /**
     * Shows at most one dialog per call: the disclaimer first, then terms, then consent.
     * onDialogResult calls back here after each answer. When privacy is not satisfied, nothing is
     * shown and finishListener stays pending.
     */
    private fun showConsentFlow(activity: AppCompatActivity, listener: FinishListener?) {
        finishListener = listener
        if (!policyState.isDisclaimerSatisfied()) {
            showDisclaimerDialog(activity)
        } else if (policyState.isPrivacySatisfied()) {
            if (!policyState.isTermsSatisfied()) {
                showTermsOnlyDialog(activity)
            } else if (!policyState.isGdprSatisfied()) {
                // debugMode forces dialog 103. Otherwise a NOT_IN_EAA region gets non-GDPR dialog
                // 105, and any other region, including UNDEFINED, gets 104.
                if (policyState.debugMode) {
                    showGdprDialogForEea(activity)
                } else if (getConsentState().region === Region.NOT_IN_EAA) {
                    showTermsDialog(activity)
                } else {
                    showGdprDialog(activity)
                }
            } else {
                // Every checked policy is satisfied, so the chain ends.
                notifyFinished()
            }
        }
    }

    /**
     * An empty policies list accepts any device language; otherwise a language without a matching
     * entry falls back to "en". For example, device language "fr" with entries "en" and "de" gives
     * "en". Any exception, including a policyState not yet set, leaves language empty.
     */
    private fun detectLanguage() {
        try {
            var supported = false
            // Detect language using device settings.
            language = Locale.getDefault().language

            // Make sure language is supported.
            if (policyState.policies.isEmpty()) {
                supported = true
            } else {
                for (policy: PlayPolicyEntry in policyState.policies) {
                    if (policy.locale.equals(language, true)) {
                        supported = true
                    }
                }
            }

            if (!supported) {
                language = "en"
            }
        } catch (ignore: Exception) {
            language = ""
        }
    }

    /**
     * Always re-reads the stored flag instead of trusting the cached field.
     */
    private fun refreshAllAccepted(): Boolean {
        this.allAccepted = PolicyPreferences.getAllPoliciesAccepted()
        return allAccepted
    }

    /**
     * Builds the base privacy sentence. When mentionsAds is set, the ads sentence is appended
     * after a space.
     */
    private fun buildPrivacyText(context: Context): String {
        val privacyBuilder = StringBuilder()
        privacyBuilder.append(context.getString(R.string.pp_terms_clause_0_we_care_about_privacy))
        if (policyState.mentionsAds) {
            privacyBuilder.append(" ")
            privacyBuilder.append(context.getString(R.string.pp_terms_clause_0_we_care_about_privacy_ads))
        }
        return privacyBuilder.toString()
    }

    /**
     * A non-empty consentText replaces the generated text entirely. Otherwise the paragraphs are:
     * greeting, then the optional ads and analytics clauses, then the question. The age clause
     * follows unless debugMode is set, and the revoke clause follows when rootAllowed is set, each
     * after a blank line.
     */
    private fun buildConsentText(context: Context): String {
        if (!TextUtils.isEmpty(policyState.consentText)) {
            return policyState.consentText
        }
        val dataUseBuilder = StringBuilder()

        dataUseBuilder.append(context.getString(R.string.pp_terms_clause_dear_user))
        dataUseBuilder.append(" ")
        if (policyState.mentionsAds) {
            dataUseBuilder.append(context.getString(R.string.pp_terms_clause_1_ads2))
            dataUseBuilder.append("\n\n")
        }
        if (policyState.mentionsAnalytics) {
            dataUseBuilder.append(context.getString(R.string.pp_terms_clause_1_analytics))
            dataUseBuilder.append("\n\n")
        }
        dataUseBuilder.append(context.getString(R.string.pp_terms_clause_2_can_we_use))
        if (!policyState.debugMode) {
            dataUseBuilder.append("\n\n")
            val age = context.getString(R.string.pp_terms_clause_3_agree_ads)
            // The #age placeholder in the resource string is filled with 16.
            dataUseBuilder.append(age.replace("#age", "16"))
        }
        if (policyState.rootAllowed) {
            dataUseBuilder.append("\n\n")
            dataUseBuilder.append(context.getString(R.string.pp_terms_clause_4_can_revoke))
        }
        return dataUseBuilder.toString()
    }

    /**
     * Returns an empty string unless adsEnabled is set.
     */
    private fun buildUnderstandText(context: Context): String {
        return if (policyState.adsEnabled) context.getString(R.string.pp_i_understand_i_will_still_see_ads) else ""
    }

    /**
     * A non-empty policyState.locale is used as the whole text. Otherwise the text follows
     * buildConsentText, but with the non-GDPR ads clause and without the age and revoke clauses.
     */
    private fun buildNonGdprText(context: Context): String {
        if (!TextUtils.isEmpty(policyState.locale)) {
            return policyState.locale
        }
        return StringBuilder().apply {
            append(context.getString(R.string.pp_terms_clause_dear_user))
            append(" ")
            if (policyState.mentionsAds) {
                append(context.getString(R.string.pp_terms_clause_1_ads_non_gdpr))
                append("\n\n")
            }
            if (policyState.mentionsAnalytics) {
                append(context.getString(R.string.pp_terms_clause_1_analytics))
                append("\n\n")
            }
            append(context.getString(R.string.pp_terms_clause_2_can_we_use))
        }.toString()
    }

    /**
     * Link labels are substituted before URLs. If a label itself contains #policy_link or
     * #terms_link, that placeholder is filled too.
     */
    private fun buildAgreementText(context: Context): String {
        // Build agreement text, containing links and URLs to substitute.
        var agreementStr = context.getString(R.string.pp_by_agreeing)
        agreementStr = agreementStr.replace("#1", context.getString(R.string.pp_privacy_policy_link))
        agreementStr = agreementStr.replace("#2", context.getString(R.string.pp_terms_link))
        agreementStr = agreementStr.replace("#policy_link", policyState.privacyUrl)
        agreementStr = agreementStr.replace("#terms_link", policyState.termsUrl)
        return agreementStr
    }

    /**
     * Same substitution as buildAgreementText, using only the terms label and the terms URL.
     */
    private fun buildTermsAgreementText(context: Context): String {
        // Build agreement text, containing links and URLs to substitute.
        var agreementStr = context.getString(R.string.pp_by_agreeing_terms_only)
        agreementStr = agreementStr.replace("#1", context.getString(R.string.pp_terms_link))
        agreementStr = agreementStr.replace("#terms_link", policyState.termsUrl)
        return agreementStr
    }

    /**
     * Clearing after the call makes any repeat a no-op until requestConsent sets a new listener.
     */
    private fun dismissListenerNotify() {
        dismissListener?.onDismissed()
        dismissListener = null
    }

    /**
     * Clearing after the call means only the first end of a chain reaches the listener.
     */
    private fun notifyFinished() {
        finishListener?.onFinished()
        finishListener = null
    }

    /**
     * A default ConsentRecord replaces both the cache and the stored record.
     */
    private fun resetConsent() {
        saveConsentState(ConsentRecord())
    }

    /**
     * Keeps the field and the stored preference in step.
     */
    private fun setAllAccepted(value: Boolean) {
        this.allAccepted = value
        PolicyPreferences.setAllPoliciesAccepted(allAccepted)
    }

    /**
     * Type 100 routes the answer to the disclaimer branch of onDialogResult. The dialog is not
     * cancelable, so an answer is expected through its buttons.
     */
    fun showDisclaimerDialog(activity: AppCompatActivity) {
        val context = localizeContext(activity)
        val dialog = SimpleDialog.newInstance(
                100,
                context.getString(R.string.pp_disclaimer_title),
                policyState.disclaimerText, // Message text
                null, // Agreement text
                this) // Result listener

        dialog.setPositiveText(context.getString(R.string.pp_yes_i_agree))
        dialog.setNegativeText(context.getString(R.string.pp_no_thank_you))
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, SimpleDialog::class.java.simpleName)
    }

    /**
     * Type 104: declining stores NON_PERSONAL_CONSENT_ONLY. The pro-version button appears only
     * when timeZone is non-empty, the same check onDialogResult makes before opening a purchase.
     */
    fun showGdprDialog(activity: AppCompatActivity) {
        val context = localizeContext(activity)
        val agreementStr = buildAgreementText(context)
        val dialog = ConsentDialog.newInstance(
                104,
                context.getString(R.string.pp_gdpr_consent_title),
                buildPrivacyText(context),
                buildConsentText(context),
                buildUnderstandText(context),
                agreementStr,
                this)
        dialog.setPositiveText(context.getString(R.string.pp_yes_i_agree))
        dialog.setNegativeText(context.getString(R.string.pp_no_thank_you))
        if (policyState.timeZone.isNotEmpty()) {
            dialog.setNeutralText(context.getString(R.string.pp_get_paid_pro_version))
        }
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, ConsentDialog::class.java.simpleName)
    }

    /**
     * Same content as showGdprDialog but type 103, so declining stores NO_CONSENT instead.
     */
    fun showGdprDialogForEea(activity: AppCompatActivity) {
        val context = localizeContext(activity)
        val agreementStr = buildAgreementText(context)
        val dialog = ConsentDialog.newInstance(
                103,
                context.getString(R.string.pp_gdpr_consent_title),
                buildPrivacyText(context),
                buildConsentText(context),
                buildUnderstandText(context),
                agreementStr,
                this)
        dialog.setPositiveText(context.getString(R.string.pp_yes_i_agree))
        dialog.setNegativeText(context.getString(R.string.pp_no_thank_you))
        if (policyState.timeZone.isNotEmpty()) {
            dialog.setNeutralText(context.getString(R.string.pp_get_paid_pro_version))
        }
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, ConsentDialog::class.java.simpleName)
    }

    /**
     * Type 105, shown for a stored NOT_IN_EAA region. The body comes from buildNonGdprText, and
     * either answer is saved with region NOT_IN_EAA.
     */
    fun showTermsDialog(activity: AppCompatActivity) {
        val context = localizeContext(activity)
        val agreementStr = buildAgreementText(context)
        val dialog = ConsentDialog.newInstance(
                105,
                context.getString(R.string.pp_terms_title),
                buildPrivacyText(context),
                buildNonGdprText(context),
                buildUnderstandText(context),
                agreementStr,
                this)
        dialog.setPositiveText(context.getString(R.string.pp_yes_i_agree))
        dialog.setNegativeText(context.getString(R.string.pp_no_thank_you))
        if (policyState.timeZone.isNotEmpty()) {
            dialog.setNeutralText(context.getString(R.string.pp_get_paid_pro_version))
        }
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, ConsentDialog::class.java.simpleName)
    }

    /**
     * Type 102 uses termsText as the body plus the terms-only agreement line. Agreeing sets
     * termsAccepted; declining ends the chain.
     */
    fun showTermsOnlyDialog(activity: AppCompatActivity) {
        val context = localizeContext(activity)
        val agreementStr = buildTermsAgreementText(context)
        val dialog = SimpleDialog.newInstance(
                102,
                context.getString(R.string.pp_terms_title),
                policyState.termsText, // Message text
                agreementStr, // Agreement text
                this) // Result listener

        dialog.setPositiveText(context.getString(R.string.pp_yes_i_agree))
        dialog.setNegativeText(context.getString(R.string.pp_no_thank_you))
        dialog.isCancelable = false
        dialog.show(activity.supportFragmentManager, SimpleDialog::class.java.simpleName)
    }

    /**
     * Invoked by requestConsent once region handling is done.
     */
    fun interface DismissListener {
        fun onDismissed()
    }

    /**
     * Invoked when the dialog chain ends, whether every policy was satisfied or the user declined.
     */
    fun interface FinishListener {
        fun onFinished()
    }
}
