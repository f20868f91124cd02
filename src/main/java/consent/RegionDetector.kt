package consent

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

// Whether the user is in the EEA (or the UK or Switzerland), by time zone, locale or SIM country
object RegionDetector {
    private val countries = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
        "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
    )

    /**
     * Any zone id under Europe/ counts, whatever its country.
     */
    fun isInEaaViaTimezone(): Boolean = TimeZone.getDefault().id.startsWith("Europe/")

    /**
     * An empty locale country never matches.
     */
    fun isInEaaViaLocale(): Boolean = Locale.getDefault().country.uppercase() in countries

    fun isInEaaViaTelephony(context: Context): Boolean {
        // No telephony service, or no SIM and so an empty country, gives false.
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return (manager.simCountryIso ?: "").uppercase() in countries
    }
}
