/*
 * Plays one saved video whose path arrives in the launching intent, with play and pause, a seek
 * bar, and elapsed and total time labels, plus share and delete actions and a native banner ad.
 * onCreate stores the path in AppConfig.videoPath, binds the views and listeners, sizes the player
 * to a screen-wide square and hands the path to the VideoView. The prepared and completion
 * listeners leave the player paused on a preview frame. While the video plays, progressTask
 * reposts itself every 100 ms on the shared handler to move the seek bar, and each path that
 * pauses or stops playback removes it. Share and delete both read AppConfig.videoPath, and a
 * confirmed delete schedules returnToStartTask to go back to StartingActivity.
 */
package zensanor.moviex.maker.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Kept so onAdLoaded can check that the ad it receives is the one currently held before
     * building a view for it.
     */
    private NativeBannerAd nativeBannerAd;
    VideoView videoView;
    ImageButton playButton;
    SeekBar seekBar;
    CustomTextView seekLeftText;
    CustomTextView seekRightText;
    RelativeLayout screenLayout;
    /**
     * Video length in milliseconds, set in onPrepared and used as the seek bar maximum, so seek
     * bar progress is a position in milliseconds.
     */
    int duration = 0;
    /**
     * onCreate replaces this default with the "fromactivity" extra, which is null if the extra is
     * missing; onBackPressed suspends the player unless the value equals "vmaker".
     */
    String fromActivity = "";

    Context context;

    /**
     * Created while the activity is constructed on the main thread, so the progress and return
     * tasks posted to it run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Set false by ErrorListener and set true again by PreparedListener.
     */
    boolean playbackOk = true;
    /**
     * Set only when onPause interrupts a playing video, so onResume restarts that video but leaves
     * one the user had paused as it is.
     */
    boolean resumePending = false;
    View.OnClickListener backClickListener;
    View.OnClickListener deleteClickListener;
    View.OnClickListener playClickListener;
    View.OnClickListener shareClickListener;
    ProgressDialog progressDialog;

    Context hostContext;
    Toolbar toolbar;
    ImageButton backButton;
    ImageView shareButton;
    ImageView deleteButton;

    Runnable returnToStartTask;
    /**
     * Both tasks run on handler: returnToStartTask after a confirmed delete, and progressTask
     * repeatedly while the video plays.
     */
    Runnable progressTask;

    private RelativeLayout adContainer;
    private LinearLayout adView;

    /**
     * The listeners and tasks are created here, before onCreate, because findViews attaches the
     * listeners and the lifecycle methods post and remove the tasks.
     */
    public VideoViewActivity() {

        this.backClickListener = new BackClickListener();
        this.deleteClickListener = new DeleteClickListener();
        this.playClickListener = new PlayPauseClickListener();
        this.shareClickListener = new ShareClickListener();
        this.progressDialog = null;

        this.returnToStartTask = new ReturnToStartTask();
        this.progressTask = new ProgressUpdater();
    }


    /**
     * Requests one native banner ad and builds its view only in onAdLoaded. The empty onError
     * means a failed load changes nothing on screen.
     */
    public void loadNativeAd()
    {
        this.nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a callback for any ad other than the one currently held.
                if (VideoViewActivity.this.nativeBannerAd == null || VideoViewActivity.this.nativeBannerAd != ad) {
                    return;
                }


                // Clears any earlier registration before the ad is bound to the newly inflated
                // view.
                VideoViewActivity.this.nativeBannerAd.unregisterView();
                VideoViewActivity.this.adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(VideoViewActivity.this);
                // Inflated with attachToRoot false and then added by hand, so every successful
                // load adds one more ad unit to the container.
                VideoViewActivity.this.adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, VideoViewActivity.this.adContainer, false);
                VideoViewActivity.this.adContainer.addView(VideoViewActivity.this.adView);

                RelativeLayout adChoicesContainer = (RelativeLayout) VideoViewActivity.this.adView.findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(VideoViewActivity.this, VideoViewActivity.this.nativeBannerAd, true);
                // Index 0 places the AdChoices view first among the container's children.
                adChoicesContainer.addView(adChoicesView, 0);

                TextView nativeAdTitle = (TextView) VideoViewActivity.this.adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) VideoViewActivity.this.adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdSponsoredLabel = (TextView) VideoViewActivity.this.adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) VideoViewActivity.this.adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) VideoViewActivity.this.adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(VideoViewActivity.this.nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(VideoViewActivity.this.nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(VideoViewActivity.this.nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(VideoViewActivity.this.nativeBannerAd.getAdSocialContext());
                nativeAdSponsoredLabel.setText(VideoViewActivity.this.nativeBannerAd.getSponsoredTranslation());

                // Only the title and the call-to-action button take clicks; the icon is passed
                // separately as the ad's icon view.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                VideoViewActivity.this.nativeBannerAd.registerViewForInteraction(VideoViewActivity.this.adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        this.nativeBannerAd.loadAd();
    }

    public static int dpToPixels(int dp) {
        // Multiplies dp by the system display density and truncates the result. For example, 320
        // dp at density 2.0 gives 640 px, and 8 dp at density 1.5 gives 12 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String formatTime(long millis) {
        // Prints whole minutes and the seconds left over after removing them, each zero-padded to
        // two digits. For example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
        // "02:05". Minutes are not capped at 59, so 3720000 ms shows as "62:00".
        return String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    public static int getScreenWidth() {
        // Width in pixels from the system display metrics, used both for the square player size
        // and for choosing the delete dialog width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Must run after setContentView. The screen area and the play button share playClickListener,
     * so a tap anywhere on the video toggles playback, and seek bar changes come back to this
     * activity.
     */
    private void findViews() {
        this.backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        this.backButton.setOnClickListener(this.backClickListener);
        this.shareButton = (ImageView) findViewById(R.id.ivBtnShare);
        this.shareButton.setOnClickListener(this.shareClickListener);
        this.deleteButton = (ImageView) findViewById(R.id.ivBtnDelete);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
        this.screenLayout = (RelativeLayout) findViewById(R.id.rlScreenView);
        this.screenLayout.setOnClickListener(this.playClickListener);
        this.videoView = (VideoView) findViewById(R.id.vvScreen);
        this.playButton = (ImageButton) findViewById(R.id.ivBtnPreview);
        this.playButton.setOnClickListener(this.playClickListener);
        this.seekBar = (SeekBar) findViewById(R.id.seekVideo);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekLeftText = (CustomTextView) findViewById(R.id.tvSeekLeft);
        this.seekRightText = (CustomTextView) findViewById(R.id.tvSeekRight);
    }

    private void initVideoPlayer() {
        // The path was stored in AppConfig.videoPath by onCreate just before. Preparation finishes
        // later, in PreparedListener.
        this.videoView.setVideoPath(AppConfig.videoPath);
        this.videoView.setOnPreparedListener(new PreparedListener());
        this.videoView.setOnErrorListener(new ErrorListener());
        this.videoView.setOnCompletionListener(new CompletionListener());
    }

    private void setupVideoLayout() {
        // Square preview area as wide as the screen
        this.screenLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), getScreenWidth()));
        // The video fills the square: MATCH_PARENT in both directions and aligned to parent
        // bottom, top, right and left.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.videoView.setLayoutParams(videoParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 goes back to StartingActivity with CLEAR_TOP and NEW_TASK,
        // clearing the activities stacked above it.
        if (requestCode == 99) {
            Intent intent = new Intent(this, StartingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (requestCode == 98) {
            // ShareClickListener starts the chooser with request code 98; the toast appears only
            // for RESULT_OK.
            if (resultCode == RESULT_OK) {
                Toast.makeText(this.hostContext, "Share Successfully", Toast.LENGTH_LONG).show();
            } else {
                Log.i("Share", "Unsccessfully ");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a playing video and resets the seek bar before leaving.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.pause();
            this.seekBar.setProgress(0);
        }
        try {
            // Drops any pending progress update; removing a task that is not posted has no effect.
            this.handler.removeCallbacks(this.progressTask);
        } catch (Exception e) {
        }
        if (!"vmaker".equals(this.fromActivity)) {
            if (this.videoView != null) {
                this.videoView.suspend();
            }
        }

        // super.onBackPressed is not called, so the default finish does not happen here; the only
        // effect is starting StartingActivity.
        startActivity(new Intent(this, StartingActivity.class));
    }

    @Override
    public void onClick(View view) {
        if (view == this.screenLayout && this.videoView.isPlaying()) {
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The screen stays on while this activity is shown;
        // onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stored in the static AppConfig.videoPath, which initVideoPlayer and the share and delete
        // actions read later; a missing "videourl" extra stores null.
        AppConfig.videoPath = getIntent().getStringExtra("videourl");
        this.context = this;

        fromActivity = getIntent().getStringExtra("fromactivity");
        // The layout must be set before any view lookup: findViews below, and the ad container
        // lookup when the ad loads.
        setContentView(R.layout.activity_view_share);
        loadNativeAd();

        this.hostContext = this;
        this.toolbar = (Toolbar) findViewById(R.id.maintoolbar);
        // Order matters, because findViews assigns the views that setupVideoLayout and
        // initVideoPlayer use.
        findViews();
        setupVideoLayout();
        initVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is actually playing is paused and flagged, so onResume does not start
        // a video the user had paused.
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.pause();
            this.resumePending = true;
            this.handler.removeCallbacks(this.progressTask);
            this.playButton.setImageResource(R.drawable.video_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player. The setProgress calls from ProgressUpdater, onPrepared
        // and onCompletion pass fromUser false, so they never seek.
        if (fromUser) {
            this.videoView.seekTo(progress);
            try {
                // Progress is already in milliseconds, because the maximum is the duration, so it
                // formats directly as the elapsed time.
                this.seekLeftText.setText(formatTime(progress) + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.videoView != null && this.resumePending) {
            this.resumePending = false;
            this.videoView.start();
            this.playButton.setImageResource(R.drawable.video_pause);
            // The play button is hidden while the video plays.
            this.playButton.setVisibility(View.GONE);
            // Restarts the 100 ms progress loop that onPause removed.
            this.handler.postDelayed(this.progressTask, 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When the video ends, it goes back to the same paused preview frame used after preparation,
     * and the controls and labels return to their starting state with the progress loop removed.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        CompletionListener() {
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            VideoViewActivity.this.videoView.start();
            VideoViewActivity.this.videoView.seekTo(1000);
            VideoViewActivity.this.videoView.pause();
            VideoViewActivity.this.playButton.setVisibility(View.VISIBLE);
            VideoViewActivity.this.playButton.setImageResource(R.drawable.video_play);
            VideoViewActivity.this.seekBar.setProgress(0);
            VideoViewActivity.this.seekLeftText.setText("00:00");
            VideoViewActivity.this.handler.removeCallbacks(VideoViewActivity.this.progressTask);
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {
        ErrorListener() {
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            VideoViewActivity.this.playbackOk = false;
            Toast.makeText(VideoViewActivity.this.hostContext, "Video Player Supporting issue.", Toast.LENGTH_LONG).show();
            try {
                VideoViewActivity.this.handler.removeCallbacks(VideoViewActivity.this.progressTask);
            } catch (Exception e) {
            }
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and the completion listener is not called.
            return true;
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        PreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Start, seek and pause so a preview frame is shown
            VideoViewActivity.this.videoView.start();
            VideoViewActivity.this.videoView.seekTo(1000);
            VideoViewActivity.this.videoView.pause();
            VideoViewActivity.this.playButton.setImageResource(R.drawable.video_play);
            VideoViewActivity.this.seekBar.setProgress(0);
            VideoViewActivity.this.seekLeftText.setText("00:00");
            // The duration in milliseconds becomes the seek bar maximum, so progress and player
            // position share one unit; a 90000 ms clip shows "01:30" on the right.
            VideoViewActivity.this.duration = mediaPlayer.getDuration();
            VideoViewActivity.this.seekBar.setMax(VideoViewActivity.this.duration);
            try {
                VideoViewActivity.this.seekRightText.setText(VideoViewActivity.formatTime(VideoViewActivity.this.duration) + "");
            } catch (Exception e) {
            }
            VideoViewActivity.this.playbackOk = true;
        }
    }

    /**
     * Toggles playback. A pause shows the play button and stops the progress loop; a start hides
     * the button and begins the loop after 100 ms.
     */
    class PlayPauseClickListener implements View.OnClickListener {
        PlayPauseClickListener() {
        }

        @Override
        public void onClick(View view) {
            if (VideoViewActivity.this.videoView != null) {
                if (VideoViewActivity.this.videoView.isPlaying()) {
                    VideoViewActivity.this.videoView.pause();
                    VideoViewActivity.this.playButton.setVisibility(View.VISIBLE);
                    VideoViewActivity.this.playButton.setImageResource(R.drawable.video_play);
                    VideoViewActivity.this.handler.removeCallbacks(VideoViewActivity.this.progressTask);
                    return;
                }
                VideoViewActivity.this.videoView.start();
                VideoViewActivity.this.playButton.setImageResource(R.drawable.video_pause);
                VideoViewActivity.this.playButton.setVisibility(View.GONE);
                VideoViewActivity.this.handler.postDelayed(VideoViewActivity.this.progressTask, 100);
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Shows an interstitial through AdHelper. Then finish and onBackPressed pause
            // playback, drop the progress task and open StartingActivity.
            AdHelper.showInterstitialAd(hostContext);
            finish();
            onBackPressed();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        ShareClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Pauses playback, then offers the file through a chooser to apps that accept a video
            // SEND; the result returns to onActivityResult with code 98.
            AdHelper.showInterstitialAd(getApplicationContext());
            if (VideoViewActivity.this.videoView != null && VideoViewActivity.this.videoView.isPlaying()) {
                VideoViewActivity.this.videoView.pause();
            }
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + AppConfig.videoPath));
            shareIntent.setType("video/*");
            VideoViewActivity.this.startActivityForResult(Intent.createChooser(shareIntent, "Share Video"), 98);
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        DeleteClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Playback is paused and suspended before the dialog appears, whether or not the user
            // then cancels. Cancelling the dialog opens the video again, paused, with the play
            // button shown.
            if (VideoViewActivity.this.videoView != null) {
                if (VideoViewActivity.this.videoView.isPlaying()) {
                    VideoViewActivity.this.videoView.pause();
                }
                VideoViewActivity.this.handler.removeCallbacks(VideoViewActivity.this.progressTask);
                VideoViewActivity.this.videoView.suspend();
            }
            final File fileToDelete = new File(AppConfig.videoPath);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme);
            builder.setMessage("Are you sure to delete this video?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AdHelper.loadFacebookInterstitial(getApplicationContext());
                    // If the file is already gone, nothing is deleted, but the return to
                    // StartingActivity is still scheduled.
                    if (fileToDelete.exists()) {
                        try {
                            fileToDelete.delete();
                            // Removes the file itself, then any MediaStore video row whose _data
                            // column equals the same path, so the media index no longer lists it.
                            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            VideoViewActivity.this.getContentResolver().delete(uri, "_data=?", new String[]{AppConfig.videoPath});
                        } catch (Exception e) {
                        }
                    }
                    dialog.dismiss();
                    // After 2000 ms, returnToStartTask opens StartingActivity and finishes this
                    // activity.
                    VideoViewActivity.this.handler.postDelayed(VideoViewActivity.this.returnToStartTask, 2000);
                }
            });
            // The Cancel button calls dialog.cancel(), so both it and a back press end in the
            // cancel listener below.
            builder.setNegativeButton("Cancel", new CancelClickListener());
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    VideoViewActivity.this.videoView.resume();
                    VideoViewActivity.this.playButton.setVisibility(View.VISIBLE);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // The attributes are copied after show() so the dialog window already exists, and only
            // the width, margin and height are changed before they are set back.
            lp.copyFrom(alert.getWindow().getAttributes());
            // Screens at least 720 px wide get a fixed 320 dp dialog; narrower ones get full
            // width, with 8 dp as the horizontal margin, given as a fraction of the screen width.
            if (VideoViewActivity.getScreenWidth() >= 720) {
                // At density 3.0 this is 960 px.
                lp.width = VideoViewActivity.dpToPixels(320);
            } else {
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                // For example, a 480 px screen at density 1.5 gives 12 / 480 = 0.025; the float
                // cast keeps the division from truncating to 0.
                lp.horizontalMargin = (float) VideoViewActivity.dpToPixels(8) / VideoViewActivity.getScreenWidth();
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alert.getWindow().setAttributes(lp);


        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            CancelClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling rather than dismissing sends the button through the dialog's
                // OnCancelListener, which reopens the video.
                dialog.cancel();
            }
        }
    }

    class ReturnToStartTask implements Runnable {
        ReturnToStartTask() {
        }

        @Override
        public void run() {
            // Removes any other pending posts of this task, so it runs once even if it was posted
            // more than once.
            VideoViewActivity.this.handler.removeCallbacks(VideoViewActivity.this.returnToStartTask);
            Intent intent = new Intent(VideoViewActivity.this, StartingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VideoViewActivity.this.startActivity(intent);
            VideoViewActivity.this.finish();
        }
    }

    class ProgressUpdater implements Runnable {
        ProgressUpdater() {
        }

        @Override
        public void run() {
            // Reposts itself every 100 ms only while the video plays; once playback pauses or
            // ends, the next run does nothing and the loop stops on its own.
            if (VideoViewActivity.this.videoView != null && VideoViewActivity.this.videoView.isPlaying()) {
                int time = VideoViewActivity.this.videoView.getCurrentPosition();
                // The current position in milliseconds maps directly onto the seek bar, whose
                // maximum is the duration.
                VideoViewActivity.this.seekBar.setProgress(time);
                try {
                    VideoViewActivity.this.seekLeftText.setText(VideoViewActivity.formatTime(time) + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                VideoViewActivity.this.handler.postDelayed(VideoViewActivity.this.progressTask, 100);
            }
        }
    }
}
