/*
 * Runs the fullscreen start screen. It fetches a list of promoted apps from a web endpoint on a
 * background thread and shows them as a single horizontal row; tapping an entry opens that app's
 * store page. It also installs the bundled ffmpeg binary into the app's data folder, asks for
 * storage and camera permissions on Android 6.0 and later, and fills a native banner ad container
 * once the ad reports it has loaded. LoadAppsTask writes appInfos off the main thread, and only
 * its post-execute step reads it, so the list is complete before the adapter sees it. The three
 * image buttons lead to the album list, the saved-videos screen and an external developer page,
 * and Back opens an exit screen.
 */
package zensanor.moviex.maker.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.utils.AssetExtractor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartingActivity extends AppCompatActivity {
    private RelativeLayout adContainer;
    private TextView privacyText;
    private ImageView albumButton;
    private ImageView startButton;
    private ImageView moreButton;
    private RecyclerView appList;
    /**
     * Replaced with a new list by each background load. The grid adapter and the item click
     * callback both read this same list, so a tapped position indexes the entry that was drawn.
     */
    private ArrayList<AppInfo> appInfos;
    private NativeBannerAd nativeAd;
    private LinearLayout nativeAdView;
    /**
     * installFfmpeg uses only the first entry, as both the asset name and the file name under the
     * data folder.
     */
    String[] ffmpegNames = {"ffmpeg"};
    /**
     * Stays null until the background load finishes and showApps creates it.
     */
    private AppGridAdapter appAdapter = null;

    /**
     * Splits the work across two threads: doInBackground delegates to loadApps on a worker thread,
     * and onPostExecute delegates to showApps on the main thread, which is where views may be
     * touched.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts this app's package name as a single form field and parses the body as a JSON
         * object whose "data" array holds objects with appName, appIcon and appPackageName. Any
         * exception is only logged, whether from the network, a non-JSON body or a missing key. In
         * that case appInfos keeps the entries added before the failure, possibly none, so
         * showApps still receives a non-null list.
         */
        protected Void loadApps(Void... params) {
            appInfos = new ArrayList<AppInfo>();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://apps.example/GetAppGrid.php");
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(1);
                nameValuePairList.add(new BasicNameValuePair("packageName", getApplicationContext().getPackageName()));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                HttpResponse response = httpClient.execute(httpPost);
                String result = EntityUtils.toString(response.getEntity());

                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String appName = obj.getString("appName");
                    String appIcon = obj.getString("appIcon");
                    String appPackageName = obj.getString("appPackageName");
                    appInfos.add(new AppInfo(appName, appPackageName, appIcon));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showApps(Void aVoid) {
            // Calls the framework's onPostExecute explicitly, because showApps is only reached
            // from the override of that method and is not itself the override.
            super.onPostExecute(aVoid);
            appAdapter = new AppGridAdapter(getApplicationContext(), appInfos);
            appList.setHasFixedSize(true);
            // A span count of 1 with horizontal orientation lays the apps out as one scrolling
            // row.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
            appList.setLayoutManager(layoutManager);
            appList.setAdapter(appAdapter);
            // Taps are detected by a touch listener on the RecyclerView rather than on item views.
            // The reported position is looked up in the same appInfos list the adapter was built
            // from.
            appList.addOnItemTouchListener(new AppGridAdapter.RecyclerItemClickListener(getApplicationContext(), appList, new AppGridAdapter.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    String packageName=appInfos.get(position).getAppPackageName();
                    openPlayStore(packageName);
                }

                @Override
                public void onItemLongClick(View v, int position) {
                }
            }));
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadApps(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showApps(aVoid);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_starting);
        OneSignal.startInit(this).init();

        privacyText = (TextView) findViewById(R.id.txt_start_privacy);
        appList = (RecyclerView) findViewById(R.id.recycle_view_start);
        // appList must be assigned before this starts, since showApps binds to it when the load
        // completes.
        new LoadAppsTask().execute();

        // Runs synchronously on the main thread, including the wait for chmod, before the rest of
        // the screen is set up.
        installFfmpeg();

        // Runtime permission requests exist only from API 23; older versions grant these
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        }
        loadNativeAd();

        startButton = (ImageView) findViewById(R.id.ivStart);
        albumButton = (ImageView) findViewById(R.id.ivMyalbum);
        moreButton = (ImageView) findViewById(R.id.ivmore);

        startButton.setOnClickListener(new StartButtonClickListener());
        albumButton.setOnClickListener(new AlbumButtonClickListener());
        moreButton.setOnClickListener(new ExternalLinkClickListener());

        Spanned privacyLink = Html.fromHtml(AppLinks.privacyPolicyLink);
        privacyText.setText(privacyLink);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdPrivacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Collects whichever of write storage, read storage and camera are not yet granted and
     * requests them together with request code 1. It returns true only when all three are already
     * granted; onCreate ignores the result.
     */
    private boolean requestPermissions() {

        int read_external_storage_perm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_external_storage_perm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera_perm = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> permission_list = new ArrayList<String>();

        if (write_external_storage_perm != PackageManager.PERMISSION_GRANTED) {
            permission_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_external_storage_perm != PackageManager.PERMISSION_GRANTED) {
            permission_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera_perm != PackageManager.PERMISSION_GRANTED) {
            permission_list.add(Manifest.permission.CAMERA);
        }
        if (!permission_list.isEmpty()) {
            ActivityCompat.requestPermissions(this, permission_list.toArray(new String[permission_list.size()]), 1);
            return false;
        }
        return true;
    }

    class StartButtonClickListener implements View.OnClickListener {

        public void onClick(View v) {
            AdHelper.showInterstitialAd(getApplicationContext());
            Intent intent = new Intent(StartingActivity.this, AlbumListActivityXX.class);
            startActivity(intent);
        }
    }

    class ExternalLinkClickListener implements View.OnClickListener {

        public void onClick(View v) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.developerUrl)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(StartingActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlike the start button, this calls the helper's load method rather than its show method
     * before opening the saved-videos screen.
     */
    class AlbumButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            Intent intent = new Intent(StartingActivity.this, MyVideoActivityVideo.class);
            startActivity(intent);
        }
    }

    /**
     * Creates the banner with the placement id from string resources and loads it asynchronously.
     * Views are built only in onAdLoaded, and onError does nothing, so a failed load leaves the
     * container untouched.
     */
    public void loadNativeAd() {

        nativeAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the one currently held, for example a
                // stale ad after loadNativeAd has run again and replaced the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Drops any earlier view registration before the freshly inflated view is
                // registered below.
                nativeAd.unregisterView();
                adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(StartingActivity.this);
                // attachToRoot is false, so the layout receives the container's layout params
                // without being attached; addView attaches it once.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(nativeAdView);

                RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(StartingActivity.this, nativeAd, true);
                // Index 0 puts the AdChoices view first among the container's children.
                adChoicesContainer.addView(adChoicesView, 0);

                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as click targets;
                // the icon view is passed separately as the ad's icon.
                nativeAd.registerViewForInteraction(nativeAdView, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    // Copies the bundled ffmpeg binary into the app's data folder when missing and makes it executable.
    public void installFfmpeg() {
        // The existence check skips extraction on later launches, but chmod below runs on every
        // call.
        File file = new File("/data/data/zensanor.moviex.maker/ffmpeg");
        if (!file.exists()) {
            Log.e("in ifalready lb", "");
            try {
                // Writes the asset to the same fixed path that was checked above. An IOException
                // is only logged, so chmod still runs.
                new AssetExtractor(this.getAssets().open(this.ffmpegNames[0]), "/data/data/zensanor.moviex.maker/" + this.ffmpegNames[0]).extract();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Mode 750 gives the owner read, write and execute and the group read and execute, so
            // the app's own user can run the binary.
            Process process = new ProcessBuilder(new String[]{"/system/bin/chmod", "750", "/data/data/zensanor.moviex.maker/ffmpeg"}).start();
            try {
                // Blocks until chmod exits so the file mode is set before this method returns; an
                // interruption is only logged and the process is still destroyed.
                process.waitFor();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            process.destroy();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the same id is opened
     * as a web store page.
     */
    private void openPlayStore(String appID) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appID)));
        }
    }

    /**
     * Does not call super, so Back never finishes this screen directly and opens the exit screen
     * on top of it instead.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, AdExitActivity.class);
        startActivity(intent);
    }
}
