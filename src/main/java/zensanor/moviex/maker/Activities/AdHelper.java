package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.widget.Toast;

import zensanor.moviex.maker.R;

import com.facebook.ads.j;
import com.facebook.ads.l;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

public class AdHelper {
    private static j interstitialAd;

    public static void showInterstitialAd(Context context) {
        // Every call builds a new interstitial object and request; nothing is kept between calls.
        final g interstitial = new g(context);

        // set the ad unit ID
        interstitial.a(context.getResources().getString(R.string.interstitial_full_screen));

        c_2 adRequest = new c_2.a().a();

        // The listener calls back into this same instance, which is why it is final.
        interstitial.a(new a_2() {
            @Override
            public void b() {
                interstitial.b();
            }
        });

        // Load ads into Interstitial Ads
        interstitial.a(adRequest);

    }

    public static void loadFacebookInterstitial(final Context context) {
        interstitialAd = new j(context, context.getResources().getString(R.string.fb_inter));

        interstitialAd.a(new l() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c adError) {
                // Failures show as a long toast on the passed context.
                Toast.makeText(context, "Error: " + adError.b(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
                interstitialAd.b();
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {

            }
        });

        interstitialAd.a();
    }



}
