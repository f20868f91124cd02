package consent

import android.content.Context

// The user's answer to the consent dialog, where it was given, when, and in which app version
class ConsentRecord(
    val type: ConsentType = ConsentType.UNKNOWN,
    val region: Region = Region.UNDEFINED,
    val date: Long = 0L,
    val appVersion: Int = 0
) {
    /**
     * Stamps the current time and the installed version code.
     */
    constructor(context: Context?, type: ConsentType, region: Region) :
            this(type, region, System.currentTimeMillis(), versionCode(context))

    private companion object {
        // 0 when context is null or the package lookup throws.
        fun versionCode(context: Context?): Int = try {
            context!!.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }
}
