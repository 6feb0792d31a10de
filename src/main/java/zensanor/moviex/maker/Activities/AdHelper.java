/*
 * Loads a full-screen interstitial ad from one of two ad networks and shows it as soon as loading
 * finishes. The Google Mobile Ads path builds a new ad on each call, and only its own listener
 * keeps it. The Facebook path stores its ad in a static field that the load callback reads back to
 * show it. Both methods return right after starting the load, so the ad appears later, from the
 * callback, and never while the method is still running.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.widget.Toast;

import zensanor.moviex.maker.R;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {
    /**
     * Replaced on each loadFacebookInterstitial call, and onAdLoaded shows whatever this field
     * holds when it fires.
     */
    private static com.facebook.ads.InterstitialAd interstitialAd;

    public static void showInterstitialAd(Context context) {
        final InterstitialAd interstitial = new InterstitialAd(context);

        // set the ad unit ID
        interstitial.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing runs only after a successful load. No failure callback is overridden, so
                // a failed load shows nothing and tells the user nothing.
                interstitial.show();
            }
        });

        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);

    }

    public static void loadFacebookInterstitial(final Context context) {
        interstitialAd = new com.facebook.ads.InterstitialAd(context, context.getResources().getString(R.string.fb_inter));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // A failed load is reported as a long toast with the SDK's error message, and no
                // retry is made.
                Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }



}
