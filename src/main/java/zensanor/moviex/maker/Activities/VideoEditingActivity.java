/*
 * Plays the images from ListPhotoDragDropActivity.imagePaths as a timed preview, lets the user
 * choose a colour effect, theme frame, per-image duration and music track, then renders and
 * encodes a movie. SlideshowThread steps slideIndex and posts image changes to the UI thread,
 * VideoProgressRunnable advances the preview bar, and a Handler loop refreshes the music bar each
 * second. The done button makes processImages replay the chosen effect and theme on every image as
 * 640x640 frames. MovieSaveTask then encodes them, with music when audioPath is set, and opens
 * VideoViewActivity. AppConfig.lastSlideIndex lets playback resume at the last slide shown.
 */
package zensanor.moviex.maker.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.ColorFilters;
import zensanor.moviex.maker.adapters.EffectAdapter;
import zensanor.moviex.maker.adapters.ImageAdapter;
import zensanor.moviex.maker.utils.VideoUtils;
import zensanor.moviex.maker.views.HorizontalListView;

import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for the toolbar clicks (onClick), the duration radio group
 * (onCheckedChanged), the effect list (onEffectClick) and view dragging (onTouch), so every
 * handler reads and writes the same fields below.
 */
public class VideoEditingActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, EffectAdapter.OnEffectClickListener {

    /**
     * Path of the chosen music file, or null for none. It is static, so it outlives the activity;
     * it is cleared on back, on removal and after a saved movie. Its null state decides whether
     * the add-audio button removes the track or opens the picker, and which VideoUtils call
     * MovieSaveTask makes.
     */
    public static String audioPath;
    /**
     * Position of the last clicked effect, written by onEffectClick just before the effect adapter
     * is told to redraw.
     */
    public static int selectedEffect;
    /**
     * Set to true by finishMovie just before VideoViewActivity is started.
     */
    public static boolean showVideoResult = false;
    /**
     * False while editing or after a cancelled save, and true once finishMovie has a movie path.
     */
    public static boolean movieSaved;
    public final Context context = this;
    public TextView musicLabel;
    public TextView positionLabel;
    public TextView timerLabel;
    public TextView themeLabel;
    public ImageView backButton;
    public ImageView backPreviewButton;
    public ImageView doneButton;
    public ImageView addImageButton;
    public ImageView playButton;
    public ImageView previewImage;
    public ImageView tempImage;
    public ImageView positionButton;
    public TextView filterLabel;
    public RadioButton durationButton;
    public ImageView timerButton;
    public ImageView themeButton;
    public ImageView themeImage;
    /**
     * Twenty-three labels, positions 0 to 22, one per branch of onEffectClick and per case of the
     * switch in processImages. The same array is handed to EffectAdapter, and its entries appear
     * in the logs.
     */
    String[] effectNames = {"None", "Flea",
            "HueFilter1", "SaturationFilter2", "ShadingFilter", "Snow",
            "Contrast1", "SepiaToningEffect1", "SepiaToningEffect2", "SepiaToningEffect3", "SepiaToningEffect4", "ColorDepth1", "ColorDepth3", "ColorFilter5", "Gama2", "Grey", "Invert", "emboss", "engrave", "MeanRemoval",
            "Effect1", "Effect2", "Effect3"};
    GridView themeGrid;
    /**
     * Thread running VideoProgressRunnable; a fresh one is started on each play.
     */
    Thread progressThread;
    AdView bannerAdView;
    FrameLayout previewFrame;
    ProgressBar previewProgressBar;
    ImageView lastPlayButton;
    LinearLayout effectLayout;
    ImageView overlayImage;
    private SegmentedGroup durationGroup;
    private LinearLayout headerBarPreview;
    /**
     * Request code for the audio picker; onActivityResult matches on this value to tell the audio
     * result apart from request 13.
     */
    private int audioRequestCode = 1;
    private ArrayList<View> themeViews;
    private Dialog progressDialog;
    private TextView durationLabel;
    /**
     * Frame being assembled for the slide processImages is currently handling; it ends up holding
     * the scaled image plus any theme and overlay.
     */
    private Bitmap currentFrame = null;
    private TextView progressLabel;
    /**
     * Index into imagePaths of the slide to show. SlideshowThread increments it on its own thread,
     * and ImageChangeRunnable reads it on the UI thread when it runs.
     */
    private int slideIndex = 1;
    private Thread slideshowThread;
    private TextView cancelLabel;

    private LinearLayout imageEditLayout;
    /**
     * The two offsets hold the distance from the touch point to the view's top-left margins,
     * captured on ACTION_DOWN so a drag keeps the grab point under the finger.
     */
    private int dragOffsetY;
    private int dragOffsetX;
    /**
     * Loop condition of SlideshowThread. Clearing it stops the slideshow after the thread's
     * current sleep, not at once.
     */
    private boolean playing = true;
    /**
     * Loop condition of VideoProgressRunnable; a pause clears it and the progress thread then
     * exits.
     */
    boolean playbackActive = true;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts as an unprepared player; loadAudio replaces it with one for the chosen file. Once
     * released (track removed or activity destroyed), calls on it throw, which is why most uses
     * sit in empty try blocks.
     */
    private MediaPlayer audioPlayer = new MediaPlayer();
    private SeekBar videoSeekBar;
    private TextView videoDurationLabel;
    private AsyncTask saveTask;
    /**
     * Set by processImages before its loop and cleared after the first frame, so slide 0 is
     * written twice.
     */
    private boolean firstFramePending;
    /**
     * The bitmap fields are working buffers overwritten on every slide of processImages.
     */
    private Bitmap bitmap = null;
    private Bitmap resizedBitmap = null;
    /**
     * Counts play-button presses; runPlay plays on odd values and pauses on even ones.
     * ImageChangeRunnable subtracts one at the last slide so the next press plays again.
     */
    private int playClickCount = 0;
    /**
     * Set by ThemeItemClickListener; when true, processImages draws the selected theme over every
     * frame.
     */
    private boolean themeApplied;
    private Bitmap overlayBitmap = null;
    private Bitmap resizedOverlay = null;
    private Bitmap themeBitmap = null;
    private Bitmap resizedTheme = null;
    private ImageView musicButton;
    private LinearLayout musicPlayerLayout;
    private LinearLayout themeLayout;
    private LinearLayout filterLayout;
    /**
     * Grid position chosen in ThemeDialog, used as an index into themeResourceIds.
     */
    private int selectedThemeIndex;
    /**
     * Effect chosen in onEffectClick, replayed by the switch in processImages; both use the same 0
     * to 22 positions.
     */
    private int selectedEffectIndex;
    /**
     * Last position read from the music player, in milliseconds, shown as mm:ss by
     * AudioProgressRunnable.
     */
    private int audioPosition;
    private LinearLayout bottomBar;
    private boolean pendingRedraw;
    /**
     * Becomes true on any effect click, even position 0. From then on processImages routes every
     * image through tempImage and its drawing cache.
     */
    private boolean effectApplied;
    private RelativeLayout musicSeekBarLayout;
    InterstitialAd mInterstitialAd;
    private com.facebook.ads.AdView fbAdView;
    /**
     * Set false in onCreate; when true, processImages draws a snapshot of previewFrame over each
     * frame.
     */
    private boolean overlayApplied;
    private zensanor.moviex.maker.views.StickerView editItem;
    /**
     * Runnable last scheduled by updateAudioProgress; a new one is made every tick.
     */
    private Runnable updater;
    private SeekBar musicSeekBar;
    private TextView musicTitle;
    private ImageView musicPlayButton;
    /**
     * Built by ThemeDialog.onCreate, so it stays null until the theme dialog has been opened once.
     * themeApplied only turns true from that dialog, so processImages reads the list only after it
     * exists.
     */
    private ArrayList<Integer> themeResourceIds;
    private AVLoadingIndicatorView loadingIndicator;

    /**
     * The 18 theme drawables in display order. A grid position in ThemeDialog, and hence
     * selectedThemeIndex, is an index into this order, so reordering entries changes which frame a
     * saved index refers to.
     */
    private ArrayList<Integer> getThemeResIds() {
        ArrayList<Integer> temp = new ArrayList<Integer>();
        temp.clear();
        temp.add(R.drawable.f24);
        temp.add(R.drawable.n_frame_8);
        temp.add(R.drawable.f25);
        temp.add(R.drawable.n_frame_9);
        temp.add(R.drawable.border7);
        temp.add(R.drawable.n_frame_16);
        temp.add(R.drawable.n_frame_12);
        temp.add(R.drawable.n_frame_3);
        temp.add(R.drawable.border10);
        temp.add(R.drawable.border17);
        temp.add(R.drawable.border27);
        temp.add(R.drawable.border15);
        temp.add(R.drawable.n_frame_1);
        temp.add(R.drawable.n_frame_6);
        temp.add(R.drawable.fr15);
        temp.add(R.drawable.fr16);
        temp.add(R.drawable.fr17);
        temp.add(R.drawable.n_frame_13);
        return temp;
    }

    /**
     * Each path is set on previewImage in turn, so the last image stays shown; onCreate then
     * replaces it with the first. An empty list only produces a toast.
     */
    private void showSelectedImages() {
        for (String imagePath : ListPhotoDragDropActivity.imagePaths) {
            previewImage.setImageURI(Uri.parse(imagePath));
        }
        if (ListPhotoDragDropActivity.imagePaths.size() >= 1) {
            previewImage.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "select multiple image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles play and pause by parity of playClickCount. onCreate calls it once, making the count
     * 1 and starting playback. A press makes it 2 and pauses; another makes it 3 and plays.
     */
    private void runPlay() {
        playClickCount = playClickCount + 1;

        if ((playClickCount % 2 == 0)) {
            playing = false;
            playbackActive = false;

            playButton.setImageResource(R.drawable.ic_play);
            // On pause the video seek bar's maximum becomes totalDuration in milliseconds.
            // ImageChangeRunnable sets totalDuration to two seconds per image, so five images give
            // 10 × 1000 = 10000.
            videoSeekBar.setMax(Math.round((float) (totalDuration * 1000)));
        } else {
            playing = true;
            playbackActive = true;

            // Playing restarts the slideshow from AppConfig.lastSlideIndex and restarts the
            // progress bar from zero on a new thread.
            startSlideshow();
            previewProgressBar.setProgress(0);
            progressValue = 0;
            startProgressThread();
            playButton.setImageResource(R.drawable.pause);
        }
    }

    /**
     * A new thread is made on every play; a previous one has already left its loop because pausing
     * cleared playbackActive.
     */
    private void startProgressThread() {
        Log.e("@@@", "sec=" + secondsPerImage + "maxval=" + maxProgress + "size=" + ListPhotoDragDropActivity.imagePaths.size() + "getmax=" + previewProgressBar.getMax());
        progressThread = new Thread(new VideoProgressRunnable());
        progressThread.start();
    }

    /**
     * Bar maximum in milliseconds of total slideshow time. For example 2 s × 1000 × 5 images =
     * 10000. It must be rerun whenever secondsPerImage or the image count changes.
     */
    private void updateMaxProgress() {
        maxProgress = secondsPerImage * 1000 * ListPhotoDragDropActivity.imagePaths.size();
        previewProgressBar.setMax(maxProgress);
    }

    /**
     * The result takes bmp1's size and config. bmp2 is drawn at the origin on top of bmp1, so any
     * part beyond bmp1's bounds is cut off. Callers pass two 640x640 bitmaps, so the layers line
     * up exactly.
     */
    private Bitmap combineBitmaps(Bitmap bmp1, Bitmap bmp2) {

        Bitmap result;
        //create a bitmap of the result size
        result = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas resultCanvas = new Canvas(result);
        //draw first bitmap onto the result bitmap
        resultCanvas.drawBitmap(bmp1, new Matrix(), null);
        //draw second bitmap onto the result bitmap
        resultCanvas.drawBitmap(bmp2, new Matrix(), null);
        return result;
    }

    /**
     * The touch listener runs before the SeekBar's own touch handling. Each event therefore seeks
     * the player to the progress left by the previous event. Returning false lets the bar move
     * while music plays; returning true swallows the touch so the bar stays put when paused.
     */
    private boolean seekAudioOnTouch(View v) {
        if (audioPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            audioPlayer.seekTo(sb.getProgress());
            return false;
        }
        return true;
    }

    /**
     * The listener reloads an ad whenever one is closed, so one ad is loaded at a time.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new InterstitialAdCallback());
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing unless an ad has finished loading, so callers need not check readiness.
     */
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The images folder that processImages fills is deleted recursively first, then the app,
     * images and videos folders are recreated. The deletion must come before the creation, or the
     * fresh images folder would be removed.
     */
    private void prepareDirectories() {
        VideoUtils.deleteRecursive(new File(VideoUtils.externalStorageRoot + "/" + VideoUtils.appFolderName + "/" + VideoUtils.imagesFolderName + "/"));
        VideoUtils.createDirectory(VideoUtils.appFolderName);
        VideoUtils.createDirectory(VideoUtils.appFolderName + "/" + VideoUtils.imagesFolderName);
        VideoUtils.createDirectory(VideoUtils.appFolderName + "/" + VideoUtils.videosFolderName);
    }

    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. loadInBackground runs the query on the calling thread, here the UI thread. A cursor
     * without that column throws from getColumnIndexOrThrow.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * The player is released and replaced by one for the new file, and the seek bar maximum is set
     * to its duration in milliseconds.
     */
    public void loadAudio(String audioUrl) {
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = MediaPlayer.create(this, Uri.parse(audioUrl));
            // The music views are looked up here on each load rather than in initViews.
            musicSeekBar = (SeekBar) findViewById(R.id.seekAudio2);
            musicTitle = (TextView) findViewById(R.id.audiopathtitle);
            durationLabel = (TextView) findViewById(R.id.txtDuration);

            musicSeekBar.setMax(audioPlayer.getDuration());
            audioPosition = audioPlayer.getCurrentPosition();

            musicPlayerLayout.setVisibility(View.VISIBLE);
            // Removing a track hides its play button and seek bar; a loaded track shows them again.
            musicPlayButton.setVisibility(View.VISIBLE);
            musicSeekBarLayout.setVisibility(View.VISIBLE);
            // While music plays, touching the music bar seeks the player; see seekAudioOnTouch.
            musicSeekBar.setOnTouchListener(new AudioSeekTouchListener());
            musicTitle.setText(new File(audioUrl).getName());
        } catch (Exception e) {
            e.printStackTrace();
            // MediaPlayer.create returns null for files it cannot open
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            Toast.makeText(getApplicationContext(), "Music load failed...Try Agian !!", Toast.LENGTH_SHORT).show();
            // Clearing the path makes the add-audio button open the picker again and makes
            // MovieSaveTask build a movie without music.
            audioPath = null;
            musicTitle.setText("");
        }
    }

    /**
     * The filter is applied to previewImage straight away, and its position is stored in
     * selectedEffectIndex so processImages can repeat it on every frame. Positions 1, 5 and 11
     * also load a Facebook interstitial, and 3, 8, 14 and 18 show one through AdHelper. A position
     * outside 0 to 22 changes neither the preview nor selectedEffectIndex but still sets
     * effectApplied and selectedEffect.
     */
    @Override
    public void onEffectClick(int position) {
        effectApplied = true;
        if (position == 0) {
            Log.e("event", "" + position);
            selectedEffectIndex = 0;
            ColorFilters.original(previewImage);
        } else if (position == 1) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 1;
            ColorFilters.grayscale(previewImage);
        } else if (position == 2) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 2;
            ColorFilters.desaturateScale(previewImage);

        } else if (position == 3) {
            AdHelper.showInterstitialAd(getApplicationContext());
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 3;
            ColorFilters.darkRed(previewImage);

        } else if (position == 4) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 4;
            ColorFilters.overexposed(previewImage);

        } else if (position == 5) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 5;
            ColorFilters.brightContrast(previewImage);
        } else if (position == 6) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 6;
            ColorFilters.hazeLight(previewImage);

        } else if (position == 7) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 7;
            ColorFilters.highlight(previewImage);
        } else if (position == 8) {
            AdHelper.showInterstitialAd(getApplicationContext());
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 8;
            ColorFilters.inverted(previewImage);
        } else if (position == 9) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 9;
            ColorFilters.redShift(previewImage);
        } else if (position == 10) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 10;
            ColorFilters.warm(previewImage);
        } else if (position == 11) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 11;
            ColorFilters.cool(previewImage);
        } else if (position == 12) {
            Log.e("log", "" + effectNames[position]);
            selectedEffectIndex = 12;
            ColorFilters.blueTint(previewImage);
        } else if (position == 13) {
            selectedEffectIndex = 13;
            ColorFilters.monochrome(previewImage);
        } else if (position == 14) {
            AdHelper.showInterstitialAd(getApplicationContext());
            selectedEffectIndex = 14;
            ColorFilters.vivid(previewImage);
        } else if (position == 15) {
            selectedEffectIndex = 15;
            ColorFilters.bright(previewImage);
        } else if (position == 16) {
            selectedEffectIndex = 16;
            ColorFilters.blueBoost(previewImage);
        } else if (position == 17) {
            selectedEffectIndex = 17;
            ColorFilters.yellowBoost(previewImage);
        } else if (position == 18) {
            AdHelper.showInterstitialAd(getApplicationContext());
            selectedEffectIndex = 18;
            ColorFilters.fade(previewImage);
        } else if (position == 19) {
            selectedEffectIndex = 19;
            ColorFilters.cyanTone(previewImage);
        } else if (position == 20) {
            selectedEffectIndex = 20;
            ColorFilters.soften(previewImage);
        } else if (position == 21) {
            selectedEffectIndex = 21;
            ColorFilters.dusk(previewImage);
        } else if (position == 22) {
            selectedEffectIndex = 22;
            ColorFilters.twilight(previewImage);
        }

        selectedEffect = position;
        // Rebinds the effect list so its rows redraw after selectedEffect changes.
        effectAdapter.notifyDataSetChanged();

    }

    //TOGGLE LOADER
    void showLoading() {
        loadingIndicator.show();
    }

    //TOGGLE LOADER
    void hideLoading() {
        loadingIndicator.hide();
    }

    /**
     * Binds the views and registers click handlers. effectLayout and effectRecycler are bound
     * later in onCreate, so the filter button depends on onCreate having finished. Every tool
     * panel starts hidden except musicBar.
     */
    public void initViews() {
        videoSeekBar = (SeekBar) findViewById(R.id.seekvideo);
        // The video seek bar swallows all touches, so it only moves when code sets its progress.
        videoSeekBar.setOnTouchListener(new ConsumeTouchListener());
        videoDurationLabel = (TextView) findViewById(R.id.vDuration);

        backButton = (ImageView) findViewById(R.id.ic_back);
        backPreviewButton = (ImageView) findViewById(R.id.backPreview);
        doneButton = (ImageView) findViewById(R.id.done);
        playButton = (ImageView) findViewById(R.id.btnvideoplay);
        previewImage = (ImageView) findViewById(R.id.imagepreview);
        positionButton = (ImageView) findViewById(R.id.setposition);
        positionButton.setOnClickListener(this);
        previewFrame = (FrameLayout) findViewById(R.id.frameLayout3);

        headerBar = (LinearLayout) findViewById(R.id.headerBar);
        themeButton = (ImageView) findViewById(R.id.frame_f1);

        timerButton = (ImageView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.txttimer);
        themeLabel = (TextView) findViewById(R.id.txttheme);

        musicPlayButton = (ImageView) findViewById(R.id.imgPlayAudio);

        slideImageLayout = (LinearLayout) findViewById(R.id.llSlideImage);
        themeLayout = (LinearLayout) findViewById(R.id.lltheme);
        imageEditLayout = (LinearLayout) findViewById(R.id.llImageEdit);
        durationGroup = (SegmentedGroup) findViewById(R.id.radioGroup);
        durationButton = (RadioButton) findViewById(R.id.button5);
        filterButton = (ImageView) findViewById(R.id.imgfilter);
        effectList = (HorizontalListView) findViewById(R.id.hvEffect);
        filterLabel = (TextView) findViewById(R.id.txtimgfilter);
        tempImage = (ImageView) findViewById(R.id.tmp);
        addImageButton = (ImageView) findViewById(R.id.addimage);

        musicLabel = (TextView) findViewById(R.id.imgMusictxt);
        positionLabel = (TextView) findViewById(R.id.txtposition);
        musicButton = (ImageView) findViewById(R.id.imgMusic);
        musicPlayerLayout = (LinearLayout) findViewById(R.id.llMusicPlayer);
        musicBar = (LinearLayout) findViewById(R.id.musicbar);
        musicSeekBarLayout = (RelativeLayout) findViewById(R.id.music_seek_bar);
        headerBarPreview = (LinearLayout) findViewById(R.id.headerBarPreview);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        addAudioButton = (ImageView) findViewById(R.id.btnAddAudio);
        themeImage = (ImageView) findViewById(R.id.img);
        filterLayout = (LinearLayout) findViewById(R.id.llfilter);

        durationGroup.setOnCheckedChangeListener(this);
        musicButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        addAudioButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);

        musicPlayerLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        musicBar.setVisibility(View.VISIBLE);
        imageEditLayout.setVisibility(View.GONE);
        slideImageLayout.setVisibility(View.GONE);
        themeLayout.setVisibility(View.GONE);
        backPreviewButton.setOnClickListener(new MusicPauseClickListener());
        musicPlayButton.setOnClickListener(new MusicPlayClickListener());
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * Handles results only when RESULT_OK, so a cancelled picker changes nothing. Request 13 shows
     * the first selected image again. An audio result is turned into a file path and loaded only
     * if that file exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 13) {
                if (ListPhotoDragDropActivity.imagePaths != null) {
                    previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.imagePaths.get(0)));
                    System.out.println("DD-" + ListPhotoDragDropActivity.imagePaths);
                }
            } else if (requestCode == audioRequestCode) {
                Log.d("Switch Audio Case", "Start");
                Uri selectedSound = data.getData();
                audioPath = getPathFromUri(selectedSound);
                Log.d("File Audio--" + audioPath, "Select File" + audioPath);
                Log.d("Activities Audio select", "Start");
                // A path whose file is missing gives a toast but stays in audioPath.
                if (new File(audioPath).exists()) {
                    loadAudio(audioPath);
                } else {
                    Toast.makeText(getApplicationContext(), "Music will be not Exist..", Toast.LENGTH_SHORT).show();
                }
                musicBar.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed finishes the activity by default. The static audio path is still cleared
     * so the next editor session starts without music, and playing music is paused.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        audioPath = null;
        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                musicPlayButton.setImageResource(R.drawable.ic_play);
                videoSeekBar.setProgress(0);
            }
        } catch (Exception e) { }

        finish();
    }

    /**
     * Maps each duration button to whole seconds per image; paired ids share a value. button22 and
     * button3 first load a Facebook interstitial and then fall through to the 2 s and 3 s cases.
     * Any other id returns before updateMaxProgress. With button3 and 4 images the bar maximum
     * becomes 3 × 1000 × 4 = 12000.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.button1:
            case R.id.button11:
                durationButton.setText(" 5 ");
                secondsPerImage = 1;
                break;
            case R.id.button22:
                AdHelper.loadFacebookInterstitial(getApplicationContext());
            case R.id.button2:
                durationButton.setText(" 5 ");
                secondsPerImage = 2;
                break;
            case R.id.button3:
                AdHelper.loadFacebookInterstitial(getApplicationContext());
            case R.id.button33:
                durationButton.setText(" 5 ");
                secondsPerImage = 3;
                break;
            case R.id.button4:
            case R.id.button44:
                durationButton.setText(" 5 ");
                secondsPerImage = 4;
                break;
            case R.id.button5:
            case R.id.button55:
                durationButton.setText(" 5 ");
                secondsPerImage = 5;
                break;
            default:
                return;
        }
        updateMaxProgress();
    }

    /**
     * Reloads the interstitial after it is closed so showInterstitialAd has one ready next time.
     */
    class InterstitialAdCallback extends AdListener {
        @Override
        public void onAdClosed() {
            // A closed interstitial is replaced by a new one.
            loadInterstitialAd();
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLoaded() {

        }

    }

    /**
     * Routes clicks on the toolbar buttons, the done button and the play button by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddAudio:
                // With a track loaded, this button removes it: it pauses and releases the player,
                // clears audioPath, hides the music controls and swaps the icon back to "add".
                if (audioPath != null) {
                    try {
                        if (audioPlayer.isPlaying()) {
                            playing = false;
                            musicPlayButton.setImageResource(R.drawable.ic_play);
                            musicSeekBar.setProgress(audioPlayer.getCurrentPosition());
                            audioPlayer.pause();
                        }
                    } catch (Exception e) { }
                    audioPath = null;
                    try {
                        audioPlayer.release();
                    } catch (Exception e) {
                    }
                    musicBar.setVisibility(View.VISIBLE);
                    musicSeekBarLayout.setVisibility(View.INVISIBLE);
                    musicPlayButton.setVisibility(View.GONE);
                    addAudioButton.setImageResource(R.drawable.music_plus);
                    musicTitle.setText("");
                } else {
                    // On Android M and later the picker opens only if storage read permission is
                    // already granted; otherwise the permission is requested and the picker is not
                    // opened in this click.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        pickAudio();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            pickAudio();
                        } else {
                            int PERMISSION_REQUEST_CODE = 1;
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                            }
                        }
                    }
                }
                break;
            case R.id.done:
                AdHelper.loadFacebookInterstitial(getApplicationContext());
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                } catch (Exception e) { }

                // Takes the editable sticker out of edit mode before the frames are rendered.
                if (editItem != null)
                    editItem.setInEdit(false);
                // The progress dialog carries a banner ad, a loading indicator and a cancel label
                // wired to CancelClickListener.
                progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
                progressDialog.setContentView(R.layout.custom_dialog2);
                bannerAdView = (AdView) progressDialog.findViewById(R.id.adView);
                AdRequest adRequestBanner = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequestBanner);
                loadingIndicator = (AVLoadingIndicatorView) progressDialog.findViewById(R.id.avi);
                TextView tv = (TextView) progressDialog.findViewById(R.id.tvMsg);
                progressLabel = (TextView) progressDialog.findViewById(R.id.tvProgress);
                cancelLabel = (TextView) progressDialog.findViewById(R.id.tvCancel);
                progressDialog.show();
                cancelLabel.setOnClickListener(new CancelClickListener());

                showLoading();
                // processImages runs on the UI thread and finishes writing every frame before
                // MovieSaveTask starts, so the background encode sees complete files.
                processImages();
                // An empty String array is passed, which createMovie does not read.
                saveTask = new MovieSaveTask(this).execute(new String[0]);
                break;
            case R.id.imgfilter:
                // Toggles the effect panel. Both branches hide the music, edit, slide, theme and
                // filter panels, so only the effect list can be open.
                if (effectLayout.getVisibility()== View.GONE) {
                    effectRecycler.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.VISIBLE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    imageEditLayout.setVisibility(View.GONE);
                    slideImageLayout.setVisibility(View.GONE);
                    themeLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                } else {
                    effectRecycler.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    musicPlayerLayout.setVisibility(View.GONE);
                    imageEditLayout.setVisibility(View.GONE);
                    slideImageLayout.setVisibility(View.GONE);
                    themeLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.imgMusic:
                AdHelper.loadFacebookInterstitial(getApplicationContext());
                // Resets slideIndex to the first slide before the music panel is toggled.
                slideIndex = 0;
                toggleMusicPanel();
                break;
            case R.id.ic_back:

                // onBackPressed pauses the music and finishes the activity; the lines after it
                // repeat the pause and clear the path.
                onBackPressed();
                try {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                } catch (Exception e) { }

                audioPath = null;
                break;
            case R.id.frame_f1:
                // Resets the other tool highlights, hides the open panels and opens ThemeDialog on
                // a transparent background.
                AdHelper.showInterstitialAd(getApplicationContext());
                filterLabel.setTextColor(getResources().getColor(R.color.white));
                musicLabel.setTextColor(getResources().getColor(R.color.white));
                timerLabel.setTextColor(getResources().getColor(R.color.white));
                filterButton.setImageResource(R.drawable.ic_filter_unpressed);
                musicButton.setImageResource(R.drawable.ic_music_unpressed);
                timerButton.setImageResource(R.drawable.ic_time_unpressed);
                musicPlayerLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                slideImageLayout.setVisibility(View.GONE);
                ThemeDialog dialog = new ThemeDialog(this, VideoEditingActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                break;
            case R.id.timer:
                toggleTimerPanel();
                break;
            case R.id.btnvideoplay:
                runPlay();
                break;
        }
    }

    /**
     * Order matters here. initViews must bind the views before showSelectedImages and the later
     * setup use them. previewProgressBar must be bound before updateMaxProgress sets its maximum.
     * The effect adapter must exist before runPlay, whose first call starts playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editing);
        mInterstitialAd = createInterstitialAd();
        loadInterstitialAd();
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        fbAdView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(fbAdView);
        fbAdView.loadAd();
        // The views must be looked up before showSelectedImages() and the other setup use them.
        initViews();
        showSelectedImages();
        prepareDirectories();
        themeViews = new ArrayList<View>();
        effectApplied = false;
        // Shows the first selected image; this reads index 0 of imagePaths.
        previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.imagePaths.get(0)));
        themeApplied = false;
        pendingRedraw = false;
        overlayApplied = false;
        effectApplied = false;

        movieSaved = false;
        // Tapping the preview frame takes the sticker out of edit mode.
        previewFrame.setOnClickListener(new EditModeOffClickListener());
        previewProgressBar = (ProgressBar) findViewById(R.id.prevideoseek);
        lastPlayButton = (ImageView) findViewById(R.id.videolastplay);
        updateMaxProgress();
        overlayImage = (ImageView) findViewById(R.id.ovr);
        effectLayout = (LinearLayout) findViewById(R.id.lleff);
        effectRecycler = (RecyclerView) findViewById(R.id.rv_effect);
        effectRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layoutManager);
        effectAdapter = new EffectAdapter(this, this, effectNames);
        effectRecycler.setAdapter(effectAdapter);
        runPlay();
        lastPlayButton.setOnClickListener(new ReplayClickListener());

    }

    /**
     * Cancels a progress dialog still showing and releases the music player when the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the VM to collect garbage when the editor returns to the foreground.
        System.gc();
    }

    /**
     * Drags a view inside a FrameLayout by changing its margins. ACTION_DOWN stores the pointer's
     * offset from the view's margins, and ACTION_MOVE sets topMargin so the view follows the
     * pointer vertically. Returning true keeps the rest of the gesture coming to this listener.
     */
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                dragOffsetX = X - lParams.leftMargin;
                dragOffsetY = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = Y - dragOffsetY;
                layoutParams.bottomMargin = X - dragOffsetX;
                view.setLayoutParams(layoutParams);
                break;
        }
        return true;
    }

    /**
     * Starting music switches to the preview header, hides the toolbars, restarts the slideshow
     * and begins the once-a-second music bar updates. Stopping it restores the bars and pauses at
     * the current position.
     */
    class MusicPlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (audioPlayer.isPlaying()) {
                headerBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                headerBarPreview.setVisibility(View.GONE);
                playing = false;
                musicPlayButton.setImageResource(R.drawable.ic_play);
                musicSeekBar.setProgress(audioPlayer.getCurrentPosition());
                audioPlayer.pause();
            } else {
                headerBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                headerBarPreview.setVisibility(View.VISIBLE);
                playing = true;
                // Setting playing before startSlideshow matters: the new SlideshowThread checks it
                // as its loop condition.
                startSlideshow();
                audioPlayer.start();
                musicPlayButton.setImageResource(R.drawable.pause);
                updateAudioProgress();
            }
        }

    }

    /**
     * Called from the done button on the UI thread; it writes one file per frame through
     * VideoUtils.saveImage for MovieSaveTask to encode.
     */
    void processImages() {
        // iterate through all slides, apply the effect, theme and overlay, and save each frame
        firstFramePending = true;
        for (int j = 0, imageCount = ListPhotoDragDropActivity.imagePaths.size(); j < imageCount; j++) {

            Log.i("dd---", "processing: " + ListPhotoDragDropActivity.imagePaths.get(j));

            File image = new File(String.valueOf(ListPhotoDragDropActivity.imagePaths.get(j)));

            Options options = new Options();

            // Decoded at full size with default options, then stretched to 640x640 without keeping
            // the aspect ratio.
            bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, false);

            // With an effect chosen, the image is shown in tempImage and the same ColorFilters
            // call as in onEffectClick is applied. The frame is then read back from tempImage's
            // drawing cache, so the filtered pixels are what gets saved.
            if (effectApplied) {
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, false);
                tempImage.setImageBitmap(resizedBitmap);

                switch (selectedEffectIndex) {
                    case 0:
                        tempImage = ColorFilters.original(tempImage);
                        break;
                    case 1:
                        tempImage = ColorFilters.grayscale(tempImage);
                        break;
                    case 2:
                        AdHelper.loadFacebookInterstitial(getApplicationContext());
                        tempImage = ColorFilters.desaturateScale(tempImage);
                        break;
                    case 3:
                        tempImage = ColorFilters.darkRed(tempImage);
                        break;
                    case 4:
                        tempImage = ColorFilters.overexposed(tempImage);
                        break;
                    case 5:
                        AdHelper.showInterstitialAd(getApplicationContext());
                        tempImage = ColorFilters.brightContrast(tempImage);
                        break;
                    case 6:
                        tempImage = ColorFilters.hazeLight(tempImage);
                        break;
                    case 7:
                        AdHelper.showInterstitialAd(getApplicationContext());
                        tempImage = ColorFilters.highlight(tempImage);
                        break;
                    case 8:
                        tempImage = ColorFilters.inverted(tempImage);
                        break;
                    case 9:
                        tempImage = ColorFilters.redShift(tempImage);
                        break;
                    case 10:
                        AdHelper.loadFacebookInterstitial(getApplicationContext());
                        tempImage = ColorFilters.warm(tempImage);
                        break;
                    case 11:
                        tempImage = ColorFilters.cool(tempImage);
                        break;
                    case 12:
                        tempImage = ColorFilters.blueTint(tempImage);
                        break;
                    case 13:
                        AdHelper.showInterstitialAd(getApplicationContext());
                        tempImage = ColorFilters.monochrome(tempImage);
                        break;
                    case 14:
                        tempImage = ColorFilters.vivid(tempImage);
                        break;
                    case 15:
                        tempImage = ColorFilters.bright(tempImage);
                        break;
                    case 16:
                        AdHelper.loadFacebookInterstitial(getApplicationContext());
                        tempImage = ColorFilters.blueBoost(tempImage);
                        break;
                    case 17:
                        tempImage = ColorFilters.yellowBoost(tempImage);
                        break;
                    case 18:
                        tempImage = ColorFilters.fade(tempImage);
                        break;
                    case 19:
                        AdHelper.showInterstitialAd(getApplicationContext());
                        tempImage = ColorFilters.cyanTone(tempImage);
                        break;
                    case 20:
                        tempImage = ColorFilters.soften(tempImage);
                        break;
                    case 21:
                        tempImage = ColorFilters.dusk(tempImage);
                        break;
                    case 22:
                        AdHelper.showInterstitialAd(getApplicationContext());
                        tempImage = ColorFilters.twilight(tempImage);
                        break;
                }
                // The drawing cache is a bitmap of the view as drawn, with its colour filter; it
                // is scaled back to 640x640.
                tempImage.buildDrawingCache();
                bitmap = tempImage.getDrawingCache();
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, 640, 640, false);

            }

            currentFrame = resizedBitmap;
            // The theme drawable is decoded and scaled again for each slide, then drawn over the
            // image.
            if (themeApplied) {
                themeBitmap = BitmapFactory.decodeResource(context.getResources(),
                        themeResourceIds.get(selectedThemeIndex));
                resizedTheme = Bitmap.createScaledBitmap(themeBitmap, 640, 640, false);
                currentFrame = combineBitmaps(resizedBitmap, resizedTheme);
            }

            // overlay
            if (overlayApplied) {
                // A snapshot of the whole preview frame from VideoUtils.getTrimmedBitmap is scaled
                // and drawn on top. When a theme was applied, currentFrame already holds it, so
                // the overlay goes above both.
                overlayBitmap = VideoUtils.getTrimmedBitmap(previewFrame);
                resizedOverlay = Bitmap.createScaledBitmap(overlayBitmap, 640, 640, false);
                currentFrame = combineBitmaps(themeApplied ? currentFrame : resizedBitmap, resizedOverlay);
            }

            // firstFramePending is true only on the first pass. Slide 0 is therefore saved at index 0 and
            // again at index 1, and every later slide j at j + 1. Five slides give six saved
            // frames, numbered 0 to 5.
            if (firstFramePending) {
                VideoUtils.saveImage(currentFrame, j);
                firstFramePending = false;

            }

            VideoUtils.saveImage(currentFrame, j + 1);

        }
    }

    /**
     * The music bar shows only when a track is chosen.
     */
    public void updateMusicBarVisibility() {
        musicBar.setVisibility(audioPath == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets the other tool highlights, then toggles the music panel. Opening it hides the edit,
     * slide, theme, filter and effect panels; closing hides them all.
     */
    public void toggleMusicPanel() {
        filterLabel.setTextColor(getResources().getColor(R.color.white));
        timerLabel.setTextColor(getResources().getColor(R.color.white));
        filterButton.setImageResource(R.drawable.ic_filter_unpressed);
        timerButton.setImageResource(R.drawable.ic_time_unpressed);
        themeButton.setImageResource(R.drawable.ic_theme_unpressed);
        positionButton.setImageResource(R.drawable.ic_position_unpressed);

        if (musicPlayerLayout.getVisibility() == View.GONE) {
            musicPlayerLayout.setVisibility(View.VISIBLE);
            musicLabel.setTextColor(getResources().getColor(R.color.white));
            musicButton.setImageResource(R.drawable.ic_music_unpressed);

            imageEditLayout.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);

            updateMusicBarVisibility();
        } else {
            musicLabel.setTextColor(getResources().getColor(R.color.white));
            musicButton.setImageResource(R.drawable.ic_music_unpressed);

            musicPlayerLayout.setVisibility(View.GONE);
            imageEditLayout.setVisibility(View.GONE);
            slideImageLayout.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            effectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the slide-duration panel. Whatever the direction, the music, edit, theme, filter and
     * effect panels end up hidden.
     */
    public void toggleTimerPanel() {
        filterLabel.setTextColor(getResources().getColor(R.color.white));
        musicLabel.setTextColor(getResources().getColor(R.color.white));
        filterButton.setImageResource(R.drawable.ic_filter_unpressed);
        musicButton.setImageResource(R.drawable.ic_music_unpressed);
        themeButton.setImageResource(R.drawable.ic_theme_unpressed);
        positionButton.setImageResource(R.drawable.ic_position_unpressed);

        if (slideImageLayout.getVisibility() == View.GONE) {
            timerLabel.setTextColor(getResources().getColor(R.color.white));
            timerButton.setImageResource(R.drawable.ic_time_unpressed);
            slideImageLayout.setVisibility(View.VISIBLE);
        } else {
            timerLabel.setTextColor(getResources().getColor(R.color.white));
            timerButton.setImageResource(R.drawable.ic_time_unpressed);
            slideImageLayout.setVisibility(View.GONE);
        }

        musicPlayerLayout.setVisibility(View.GONE);
        imageEditLayout.setVisibility(View.GONE);
        themeLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        effectLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the system picker for external audio; its result arrives in onActivityResult under
     * audioRequestCode. Music already playing is paused so it does not run under the picker.
     */
    public void pickAudio() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, audioRequestCode);
        try {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                musicPlayButton.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) { }
    }

    LinearLayout headerBar;
    LinearLayout slideImageLayout;
    ImageView filterButton;
    HorizontalListView effectList;
    RecyclerView effectRecycler;
    EffectAdapter effectAdapter;
    LinearLayout musicBar;
    ImageView addAudioButton;
    /**
     * Slideshow time in milliseconds shown on previewProgressBar. The progress thread writes it
     * and the UI thread reads it through posted runnables.
     */
    int progressValue = 0;
    /**
     * Bar maximum from updateMaxProgress: secondsPerImage × 1000 × image count.
     */
    int maxProgress;
    /**
     * Set by ImageChangeRunnable to two seconds per image and read by runPlay when pausing.
     */
    float totalDuration;
    int frameCount = 0;
    /**
     * Seconds each image stays on screen, 2 until a duration button is chosen. It sets the
     * slideshow sleep, the progress step and the video timing passed to VideoUtils.
     */
    private int secondsPerImage = 2;

    /**
     * Sets the music bar to the player position, then schedules AudioProgressRunnable one second
     * later while music plays. That runnable calls back here, forming a loop that stops by itself
     * once the player is no longer playing. Exceptions from a released player are swallowed.
     */
    public void updateAudioProgress() {
        try {
            musicSeekBar.setProgress(audioPlayer.getCurrentPosition());
        } catch (Exception e) { }

        try {
            if (audioPlayer.isPlaying()) {
                updater = new AudioProgressRunnable();
                handler.postDelayed(updater, 1000);
            } else {
                audioPlayer.pause();
                musicPlayButton.setImageResource(R.drawable.ic_play);
            }
        } catch (Exception e) { }
    }

    public void startSlideshow() {
        Log.i("TIMER", "START");
        // Playback resumes from the slide last shown, which ImageChangeRunnable stores in
        // AppConfig.lastSlideIndex, not always from the first image. A slideshow thread still running
        // carries on, so that only one thread steps slideIndex.
        slideIndex = AppConfig.lastSlideIndex;
        // The resume behaviour is described above; this check keeps a second thread from starting
        // while one is alive.
        if (slideshowThread == null || !slideshowThread.isAlive()) {
            slideshowThread = new SlideshowThread(this);
            slideshowThread.start();
        }
    }


    /**
     * Dialog listing the theme frames in a grid, with a Facebook native banner on top. Picking a
     * theme writes themeImage, selectedThemeIndex and themeApplied back into the activity passed
     * to the constructor.
     */
    public class ThemeDialog extends Dialog {
        public Activity hostActivity;
        final VideoEditingActivity activity;
        ImageView backImage;
        private com.facebook.ads.NativeBannerAd nativeAd;

        private LinearLayout nativeAdView;

        private RelativeLayout adContainer;

        public ThemeDialog(VideoEditingActivity activity, Activity a) {
            super(a);
            this.activity = activity;
            hostActivity = a;
        }

        /**
         * Requests a native banner. When it loads, the ad layout is inflated into the dialog's
         * container and filled with the ad's texts. The title and call-to-action button are then
         * registered as its clickable views.
         */
        public void loadNativeAd() {
            nativeAd = new com.facebook.ads.NativeBannerAd(getContext(), getString(R.string.fb_native_banner));
            nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                    // Ignores a callback for any ad other than the one currently held, so a stale
                    // load cannot fill the views.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    // Clears any views registered earlier before new ones are registered for this
                    // ad.
                    nativeAd.unregisterView();


                    adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                    adContainer.addView(nativeAdView);

                    RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                    com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(getApplicationContext(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = (AdIconView) nativeAdView.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // The call-to-action button stays in the layout but is hidden when the ad has
                    // none.
                    nativeAdCallToAction.setVisibility(
                            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    nativeAd.registerViewForInteraction(
                            nativeAdView,
                            nativeAdIconView,
                            clickableViews);


                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });

            nativeAd.loadAd();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_dailog_theme);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            // The ad load starts before the grid is built; its views are filled asynchronously in
            // onAdLoaded.
            loadNativeAd();
            activity.themeButton.setImageResource(R.drawable.ic_theme_unpressed);
            activity.themeLabel.setTextColor(activity.getResources().getColor(R.color.white));

            backImage = (ImageView) findViewById(R.id.back_dialog_theme);
            activity.themeGrid = (GridView) findViewById(R.id.grid_More_Apps);
            activity.themeResourceIds = new ArrayList<Integer>();
            activity.themeResourceIds.clear();

            // Rebuilt each time the dialog opens, so grid positions always match getThemeResIds
            // order.
            activity.themeResourceIds = activity.getThemeResIds();
            activity.themeGrid.setAdapter(new ImageAdapter(activity, activity.themeResourceIds));

            activity.themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        /**
         * Maps a grid tap to the theme at that position. It previews the theme, stores its index,
         * turns themeApplied on so processImages draws it, and closes the dialog.
         */
        class ThemeItemClickListener implements AdapterView.OnItemClickListener {
            final ThemeDialog dialog;

            ThemeItemClickListener(ThemeDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                dialog.activity.themeImage.setImageResource(dialog.activity.themeResourceIds.get(position));

                dialog.activity.selectedThemeIndex = position;
                dialog.activity.themeApplied = true;
                dialog.dismiss();
                dialog.activity.themeButton.setImageResource(R.drawable.ic_theme_unpressed);
                dialog.activity.themeLabel.setTextColor(dialog.activity.getResources().getColor(R.color.white));

            }
        }
    }

    /**
     * Tapping the preview frame takes the sticker out of edit mode when one exists.
     */
    class EditModeOffClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (editItem != null) {
                editItem.setInEdit(false);
            }
        }
    }


    /**
     * Shown at the last slide. ImageChangeRunnable has already stepped playClickCount back by one,
     * so runPlay sees an odd count and plays again.
     */
    class ReplayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            lastPlayButton.setVisibility(View.GONE);
            runPlay();
        }

    }

    class VideoProgressRunnable implements Runnable {

        @Override
        public void run() {
            // The bar counts in milliseconds of slideshow time. Each pass adds secondsPerImage to
            // progressValue and sleeps secondsPerImage ms, so it advances in roughly real time.
            // With 2 s per image and 5 images, the max is 10000, reached after 5000 steps of 2 ms,
            // about 10 s, which matches 5 slides of 2 s each. A pause ends the loop; play starts a
            // new one from 0.
            while (playbackActive && progressValue < maxProgress) {
                progressValue += secondsPerImage;
                // Views may only be changed on the main thread, so each step posts the bar update
                // through the UI-thread handler.
                handler.post(new VideoProgressSetRunnable());
                try {
                    Thread.sleep(secondsPerImage);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        class VideoProgressSetRunnable implements Runnable {

            @Override
            public void run() {
                previewProgressBar.setProgress(progressValue);
            }

        }

    }

    /**
     * Back button of the preview header: restores the toolbars, stops the slideshow loop and
     * pauses music at its current position.
     */
    class MusicPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            headerBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            headerBarPreview.setVisibility(View.GONE);
            playing = false;
            musicPlayButton.setImageResource(R.drawable.ic_play);
            // The player is released once the track is removed, and its calls then throw.
            try {
                musicSeekBar.setProgress(audioPlayer.getCurrentPosition());
                audioPlayer.pause();
            } catch (Exception e) { }
        }

    }

    /**
     * Returning true consumes every touch, so the user cannot drag the video seek bar.
     */
    class ConsumeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * One tick of the music loop: updateAudioProgress refreshes the bar and schedules the next
     * tick. Then the position is shown as minutes and seconds; 75000 ms gives 1 minute and 75 − 60
     * = 15 seconds, "01:15".
     */
    class AudioProgressRunnable implements Runnable {

        @Override
        public void run() {
            updateAudioProgress();
            try {

                audioPosition = audioPlayer.getCurrentPosition();
                long millis = audioPosition;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

                // Prepending 0 to seconds if it is one digit
                if (seconds < 10) {
                    // For 65000 ms, seconds is 5. "0" + "5" becomes "05", parsed back to 5, and
                    // the format's own "0" pads it, giving "01:05".
                    String timerComplete = "0" + Long.toString(seconds);
                    durationLabel.setText("" + String.format("0%d:0%d", minutes, Long.parseLong(timerComplete)));
                } else {
                    durationLabel.setText("" + String.format("0%d:%d", minutes, seconds));
                }

            } catch (Exception e) { }
        }

    }

    /**
     * Closes the progress dialog and asks the save task to stop. cancel(true) also interrupts its
     * worker thread, and onPostExecute is not called for a cancelled AsyncTask.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideLoading();
            movieSaved = false;
            progressDialog.dismiss();
            saveTask.cancel(true);

        }
    }

    /**
     * Shows one slide, sleeps secondsPerImage seconds, then moves on, until playing is cleared or
     * the list ends. With 3 images starting at 0 it shows 0, 1 and 2. When slideIndex reaches 3 it
     * stops and resets AppConfig.lastSlideIndex to 0, so the next play starts at the first slide.
     */
    class SlideshowThread extends Thread {
        SlideshowThread(VideoEditingActivity activity) {
        }

        public void run() {
            while (playing) {
                // The image change is posted to the UI thread and reads slideIndex when it runs,
                // not when it is posted.
                runOnUiThread(new ImageChangeRunnable(this));

                try {
                    Log.w("In TRY METHOD", "TRY");
                    Thread.sleep(secondsPerImage * 1000);
                    // A pause during the sleep still increments slideIndex, but lastSlideIndex
                    // keeps the slide actually shown, so resuming replays that slide.
                    slideIndex = slideIndex + 1;
                    if (slideIndex == ListPhotoDragDropActivity.imagePaths.size()) {
                        playing = false;
                        AppConfig.lastSlideIndex = 0;
                    }
                    Log.d("Image Change", "value" + slideIndex + "");
                } catch (InterruptedException e) {
                    Log.w("In CATCH METHOD", "CATCH");
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the UI thread for each slide. It shows the image, records the slide in
         * AppConfig.lastSlideIndex, and at the last slide shows the replay button and rewinds
         * playClickCount by one. An index beyond the list is swallowed by the try block.
         */
        class ImageChangeRunnable implements Runnable {
            ImageChangeRunnable(SlideshowThread thread) {
            }

            @Override
            public void run() {
                Log.v("Image Set", "Start");
                try {
                    previewImage.setImageURI(Uri.parse(ListPhotoDragDropActivity.imagePaths.get(slideIndex)));
                } catch (Exception e) {
                }
                AppConfig.lastSlideIndex = slideIndex;

                if ((slideIndex + 1) == ListPhotoDragDropActivity.imagePaths.size()) {
                    lastPlayButton.setVisibility(View.VISIBLE);
                    playClickCount = playClickCount - 1;
                }

                // Two seconds per image whatever secondsPerImage is; 5 images give 10.
                totalDuration = (ListPhotoDragDropActivity.imagePaths.size()) * 2;

                // The label and the bar's maximum both come from (count − 1) × 30; 5 images give
                // 120. The bar is reset to 0 on every slide change.
                videoDurationLabel.setText("" + VideoUtils.formatDuration((ListPhotoDragDropActivity.imagePaths.size() - 1) * 30));
                videoSeekBar.setProgress(0);
                videoSeekBar.setMax((ListPhotoDragDropActivity.imagePaths.size() - 1) * 30);

            }

        }

    }

    /**
     * Lets seekAudioOnTouch decide whether the music bar takes the touch.
     */
    class AudioSeekTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return seekAudioOnTouch(v);
        }

    }

    /**
     * doInBackground runs createMovie on a worker thread, and onPostExecute hands its String
     * result to finishMovie on the UI thread. The frame files must already exist, which the done
     * button ensures by running processImages first.
     */
    private class MovieSaveTask extends AsyncTask {
        boolean started;
        /**
         * Nothing here assigns this field, so it is passed to makeVideoWithAudio as 0.
         */
        private int audioStart;

        private MovieSaveTask(VideoEditingActivity activity) {
        }

        protected String createMovie(String... params) {
            // A VmPolicy built from an empty builder replaces the current one and turns off all VM
            // policy checks.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            String timeStamp = new SimpleDateFormat("HH_mm_ss_yyyy_MM_dd").format(new Date());

            // Pattern for the numbered frame files that processImages wrote into the images
            // folder, starting at index 0.
            String imageFolderPath = VideoUtils.externalStorageRoot + "/" + VideoUtils.appFolderName + "/" + VideoUtils.imagesFolderName + "/image_%d.jpg";
            String videoFolderPath = VideoUtils.externalStorageRoot + "/" + VideoUtils.appFolderName + "/" + VideoUtils.videosFolderName;

            // The time stamp in the file name keeps a new movie from overwriting an earlier one
            // saved in another second.
            String videoPath = videoFolderPath + "/" + "movie_maker" + timeStamp + ".mp4";// location to store the final video

            // Stored in AppConfig so finishMovie can pass the same path to VideoViewActivity.
            zensanor.moviex.maker.Activities.AppConfig.videoPath = videoPath;

            System.out.println("DD-" + imageFolderPath);
            System.out.println("DD-" + videoPath);


            boolean made;
            // The audio variant is used whenever a music path is set, with the file, start offset
            // and per-image seconds passed along.
            if (audioPath != null) {
                made = VideoUtils.makeVideoWithAudio(imageFolderPath, secondsPerImage, audioStart, audioPath, videoPath);
            } else {
                made = VideoUtils.makeVideoFromImages(imageFolderPath, secondsPerImage, videoPath);
            }

            // null tells finishMovie that ffmpeg made no movie.
            return made ? videoPath : null;
        }

        /**
         * The video screen is started before this activity finishes, and the static audioPath is
         * cleared so the next session starts without music. When no movie was made, the dialog
         * closes with a toast and the editor stays open.
         */
        protected void finishMovie(String result) {
            // Called from onPostExecute, so it runs on the UI thread and may touch the dialog and
            // start activities.
            super.onPostExecute(result);
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Movie not saved...Try Again !!", Toast.LENGTH_SHORT).show();
                return;
            }

            movieSaved = true;
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The images folder is created again after encoding, so it exists on the next run.
            VideoUtils.createDirectory(VideoUtils.appFolderName + "/" + VideoUtils.imagesFolderName);
            Intent intent = new Intent(VideoEditingActivity.this, VideoViewActivity.class);
            Log.e("Path", zensanor.moviex.maker.Activities.AppConfig.videoPath);
            intent.putExtra("videourl", zensanor.moviex.maker.Activities.AppConfig.videoPath);
            intent.putExtra("fromactivity", "vmaker");
            showVideoResult = true;
            startActivity(intent);
            showInterstitialAd();
            finish();
            progressDialog.dismiss();
            audioPath = null;

        }

        protected String runMovieTask(String... params) {
            return createMovie(params);
        }

        /**
         * The execute call passes a String array, so the cast to String[] holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runMovieTask((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishMovie((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks the task as begun before doInBackground runs.
            this.started = true;
        }

    }

}
