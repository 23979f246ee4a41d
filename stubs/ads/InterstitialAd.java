/*
 * Stand-in for an interstitial ad service. Ads are not rebuilt here: show() puts up a plain
 * "Ad" toast where a full-screen ad would appear, loads nothing and calls no network.
 */
package ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void show() {
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
