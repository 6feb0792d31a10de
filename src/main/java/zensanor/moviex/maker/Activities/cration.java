/*
 * Plays the video at AppConfig.videoPath as soon as the screen opens and offers sharing, deletion
 * and a way home. onCreate wires the views: playback starts at once, the play button starts it and
 * hides itself, and the completion listener shows the button again. All four share targets go
 * through onClick. It builds a SEND intent carrying the file as a stream, then either opens a
 * chooser or sends it to one named app. A native banner ad is requested on create and inflated
 * into its container when it arrives. Home, WhatsApp and delete each also start an interstitial
 * through AdHelper.
 */
package zensanor.moviex.maker.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import zensanor.moviex.maker.R;

import com.facebook.ads.AdIconView;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class cration extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field so onAdLoaded can check that a callback belongs to the current request.
     */
    private NativeBannerAd nativeAd;

    public void loadNativeAd() {
        nativeAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks for any ad other than the one held now, for example one replaced
                // by a later loadNativeAd call.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeAd.unregisterView();
                // The container is found only once an ad has loaded, and the inflated ad view is
                // added to it each time this callback runs.
                adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(cration.this);
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adView);

                // Add the AdChoices icon
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(cration.this, nativeAd, true);
                // Index 0 puts the AdChoices icon first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE, unlike GONE, keeps the button's space in the layout when the ad has
                // no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the button are passed as clickable views. The icon view is
                // passed to registerViewForInteraction on its own.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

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

    private RelativeLayout adContainer;
    private LinearLayout adView;


    VideoView videoView;
    RelativeLayout videoPreview;
    ImageView homeButton;
    private LinearLayout whatsappLayout;
    private LinearLayout facebookLayout;
    private LinearLayout instagramLayout;
    private LinearLayout shareMoreLayout;
    ImageView playButton;
    ImageView deleteButton;


    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen. super is not called, and the video list
        // opens in a fresh task with the back stack cleared.
        Intent intent = new Intent(this, MyVideoActivityVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // This base intent serves the chooser, Facebook and Instagram branches, while WhatsApp
        // builds its own. The text extra is the store link built from getPackageName.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.TEXT", "Create By :https://play.google.com/store/apps/details?id="+getPackageName());
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(AppConfig.videoPath)));
        switch (view.getId()) {
            case R.id.iv_Share_More:
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.iv_facebook:
                try {
                    // setPackage limits delivery to that one app. If it is not installed,
                    // startActivity throws ActivityNotFoundException, caught here to show a toast
                    // of long duration.
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instagram:
                try {
                    // This branch works like the Facebook one: if Instagram is missing,
                    // startActivity throws and the catch shows the toast.
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_whatsapp:
                // The interstitial only starts loading here. It shows once it has loaded, which
                // may be after WhatsApp is already in front.
                AdHelper.showInterstitialAd(getApplicationContext());
                try {
                    Intent whatsappIntent = new Intent();
                    whatsappIntent.setAction("android.intent.action.SEND");
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(AppConfig.videoPath)));
                    whatsappIntent.setType("video/*");
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            // Clicks from any other view id do nothing.
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share12223);
        // Called after setContentView because the ad callback looks up its container in this
        // layout.
        loadNativeAd();
        homeButton = (ImageView) findViewById(R.id.home);
        whatsappLayout = (LinearLayout) findViewById(R.id.iv_whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.iv_facebook);
        instagramLayout = (LinearLayout) findViewById(R.id.iv_instagram);
        shareMoreLayout = (LinearLayout) findViewById(R.id.iv_Share_More);
        videoPreview = (RelativeLayout) findViewById(R.id.videopreview);
        videoView = (VideoView) findViewById(R.id.videoView);
        playButton = (ImageView) findViewById(R.id.playbutton);
        deleteButton = (ImageView) findViewById(R.id.delete);


        this.homeButton.setOnClickListener(new HomeClickListener());





        // start is called right after the path is set. VideoView starts playing once the file is
        // prepared.
        videoView.setVideoPath(AppConfig.videoPath);
        videoView.start();
        playButton.setOnClickListener(new PlayClickListener());
        videoView.setOnCompletionListener(new PlaybackCompletionListener());
        deleteButton.setOnClickListener(new DeleteClickListener());




        // The four share layouts share one listener, the activity, and onClick tells them apart by
        // view id.
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        shareMoreLayout.setOnClickListener(this);
    }

    class DeleteClickListener implements View.OnClickListener {
        DeleteClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Playback is paused and suspended before the dialog appears. Suspending releases the
            // player's resources before the file may be deleted; No or cancelling the dialog opens
            // the video again and shows the play button.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
               videoView.suspend();
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(cration.this, R.style.AppDialogTheme);
            builder.setMessage("Are you sure to delete this video?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The interstitial request starts before the file is removed and shows on its
                    // own once loaded.
                    AdHelper.loadFacebookInterstitial(getApplicationContext());
                    File file = new File(AppConfig.videoPath);
                    // If the file does not exist, no toast is shown and the dialog just closes.
                    // dismiss does not run the cancel listener, so the player stays suspended, and
                    // the same happens when deletion fails.
                    if (file.exists()) {
                        if (file.delete()) {
                            Toast.makeText(getApplicationContext(),  "Deleted!!!", Toast.LENGTH_SHORT).show();
                            // On success the video list is started, but this activity is not
                            // finished and the task is not cleared.
                            startActivity(new Intent(cration.this, MyVideoActivityVideo.class));
                        } else {
                            Toast.makeText(getApplicationContext(), "Not Deleted!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // cancel, not dismiss, is used so the cancel listener runs, just as it does
                    // for back or a tap outside, since the dialog is cancelable.
                    dialogInterface.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Reopens the suspended video and shows the play button so the user can start
                    // playback again.
                    videoView.resume();
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            builder.create().show();
        }
    }

    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        PlaybackCompletionListener() {
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The play button reappears when the video ends.
            playButton.setVisibility(View.VISIBLE);
        }
    }

    class PlayClickListener implements View.OnClickListener {
        PlayClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Starts the video from where playback stands, including after completion or a resume,
            // and hides the button until the completion listener shows it again.
            videoView.start();
            playButton.setVisibility(View.GONE);
        }
    }

    class HomeClickListener implements View.OnClickListener {
        HomeClickListener() {
        }

        @Override
        public void onClick(View view) {

            // The interstitial uses this activity as its context, yet finish runs straight after.
            // The ad can appear only once it has loaded.
            AdHelper.showInterstitialAd(cration.this);
            Intent intent = new Intent(cration.this, StartingActivity.class);
            // Clearing the task makes the start screen the only activity left, and finish also
            // ends this one right away.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
