/*
 * Splash screen that initialises OneSignal, reports a first install once to a remote counter, and
 * opens StartingActivity after a 6-second delay. wasLaunchedBefore keeps a first-run flag in
 * SharedPreferences named after the package. SaveAppCountTask sends the package name by HTTP POST
 * off the main thread.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import zensanor.moviex.maker.R;

import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {
    ProgressBar progressBar;
    /**
     * Created on the main thread, so the delayed start runs there.
     */
    Handler handler = new Handler();
    Runnable delayedStart = new DelayedStartRunnable();
    /**
     * Preference key holding the first-run flag.
     */
    private static String newInstallKey = "new_install";

    /**
     * Returns the stored flag, defaulting to false, and writes true when it was false. The first
     * call returns false and every later call returns true. commit writes synchronously.
     */
    public static boolean wasLaunchedBefore(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        boolean launchedBefore = preferences.getBoolean(newInstallKey, false);
        if (!launchedBefore)
            preferences.edit().putBoolean(newInstallKey, true).commit();
        return launchedBefore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        OneSignal.startInit(this).init();
        // The count request is sent only on the first launch, or
        // again after app data is cleared.
        if (!wasLaunchedBefore(this))
            new SaveAppCountTask(this).execute();

        progressBar = (ProgressBar) findViewById(R.id.splash_screen_progress_bar);
        // Starts the next screen after 6000 ms; this activity is not finished here. Closing it
        // first cancels that in onDestroy.
        handler.postDelayed(delayedStart, 6000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedStart);
        super.onDestroy();
    }

    /**
     * Shows an interstitial through AdHelper, then starts StartingActivity on top of the splash.
     */
    class DelayedStartRunnable implements Runnable {
        @Override
        public void run() {
            AdHelper.showInterstitialAd(getApplicationContext());
            startActivity(new Intent(SplashActivity.this, StartingActivity.class));

        }
    }

    /**
     * Declared static, so it holds only the context passed in and no implicit reference to an
     * outer activity.
     */
    public static class SaveAppCountTask extends AsyncTask<Void, Void, Void> {
        Context context;

        public SaveAppCountTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://appcount.example/api/SaveAppCount.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // parameters
                nameValuePairs.add(new BasicNameValuePair("packageName", context.getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                Log.i("Response : ", EntityUtils.toString(entity) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
