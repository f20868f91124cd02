// Stand-in for the PlayAds in-house ad SDK; no ad ever loads.
package playads;

import android.content.Context;

public class PlayAdsController {
    public static void init(Context context) {
    }
}
