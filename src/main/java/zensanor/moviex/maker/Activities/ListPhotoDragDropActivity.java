/*
 * Lets the user arrange a slideshow's images in a drag grid, name the movie, and render each image
 * into numbered JPEG slides before opening VideoEditingActivity. The static imagePaths list is
 * shared by the adapter, the import thread, the preview tasks and MessageHandler.
 * MediaUtils.cachedBitmap is the one slot that carries each bitmap from decoding to composing to
 * saving. A save runs PreviewStarter, then PreviewPrepareTask on a worker thread, then
 * PreviewFinishTask, whose UI-thread callback opens the editor. onCreate must call bindViews
 * before initialize, and initialize before reloadImages, which needs the adapter that initialize
 * builds.
 */
package zensanor.moviex.maker.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.DragDropAdapter;
import zensanor.moviex.maker.utils.BitmapUtils;
import zensanor.moviex.maker.utils.MediaUtils;
import zensanor.moviex.maker.utils.PreferenceManager;
import zensanor.moviex.maker.utils.StorageUtils;
import zensanor.moviex.maker.views.DragGridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * HandlerLeak lint is silenced for the inner MessageHandler, which holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class ListPhotoDragDropActivity extends Activity implements View.OnClickListener {
    ProgressDialog adLoadingDialog;
    public static HashMap<String, Object> extraValues;
    public static HashMap<String, Object> sessionValues;
    /**
     * One list for the whole process, replaced by a new ArrayList in initialize() on every
     * onCreate. The adapter, the import thread, the preview task and MessageHandler all read or
     * change this same list.
     */
    public static List<String> imagePaths;
    /**
     * Cleared by MessageHandler after save results 0 and 2.
     */
    public static List<String> savedPaths;
    public EditText videoNameInput;
    private static int requestCode;
    Handler messageHandler;
    private ProgressDialog progressDialog;
    private AdView adView;
    InterstitialAd interstitialAd;

    static {
        // The collections stay null until initialize() runs from onCreate.
        imagePaths = null;
        savedPaths = null;
        extraValues = null;
        sessionValues = null;
        requestCode = 111;
    }

    /**
     * Index of the image sent to ImageEditingActivity; the request 135 result writes the new path
     * back at this index.
     */
    int editingPosition;
    private Context baseContext;
    private DragGridView dragGrid;
    /**
     * Points at MediaUtils.slideshowDir. Imports copy into it, and MessageHandler case 0 renames
     * it to videoName.
     */
    private File tempFolder;
    private ImageView saveButton, clearButton;
    private Context context;
    private int screenHeight;
    private int screenWidth;
    private DragDropAdapter adapter = null;
    /**
     * True when the launching intent has "video_name". It skips both the default-name search and
     * the duplicate-name check.
     */
    private boolean editingExisting;
    String videoName;
    /**
     * saveVideo starts a preview only while this is false; MessageHandler cases 0 and 2 set it
     * back to false.
     */
    boolean saving;
    /**
     * Counter added to the existing file count when naming imported copies; it keeps growing
     * across imports for this activity instance.
     */
    private int startIndex;

    /**
     * Posted 5000 ms after onCreate. It shows the interstitial only if one has loaded by then, and
     * dismisses the loading dialog either way.
     */
    class AdTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            showInterstitialAd();
            adLoadingDialog.dismiss();

        }
    }

    /**
     * Toggles the clear button: empty text hides it with INVISIBLE, so its layout space is kept;
     * any other text shows it.
     */
    class NameTextWatcher implements TextWatcher {
        final ListPhotoDragDropActivity activity;

        NameTextWatcher(final ListPhotoDragDropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            if (editable.toString().equals("")) {
                this.activity.clearButton.setVisibility(View.INVISIBLE);
                return;
            }
            this.activity.clearButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * The handler is created during construction, so it binds to the main thread's Looper and
     * handleMessage runs on the UI thread.
     */
    public ListPhotoDragDropActivity() {
        this.editingExisting = false;
        this.messageHandler = new MessageHandler(this);
        this.saving = false;
        this.startIndex = 0;
    }

    /**
     * Message 1 rebuilds the adapter at full display size and attaches it. Message 2 ends a save
     * and returns to StartingActivity. Message 0 ends a save, renames the folder and stays here.
     * Cases 0 and 2 expect progressDialog to be set already.
     */
    class MessageHandler extends Handler {
        final ListPhotoDragDropActivity activity;

        MessageHandler(final ListPhotoDragDropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case 1: {
                    this.activity.progressDialog.dismiss();
                    final DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    this.activity.adapter = new DragDropAdapter(this.activity, imagePaths, displayMetrics.widthPixels, displayMetrics.heightPixels);
                    this.activity.dragGrid.setAdapter(this.activity.adapter);
                    break;
                }
                case 2: {
                    this.activity.saving = false;
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, this.activity.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(this.activity, StartingActivity.class);
                    // CLEAR_TOP removes the activities above StartingActivity if it is already in
                    // the task, so this screen is not kept behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    savedPaths.clear();
                    this.activity.startActivity(intent);
                    this.activity.finish();
                    break;
                }
                case 0: {
                    this.activity.saving = false;
                    this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, this.activity.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    // The folder moves to a sibling directory named after videoName; for example,
                    // .../A becomes .../My Movie in the same parent.
                    this.activity.tempFolder.renameTo(new File(this.activity.tempFolder.getParent(), this.activity.videoName));
                    savedPaths.clear();
                    break;
                }
            }
            super.handleMessage(message);
        }
    }

    /**
     * Chained from PreviewPrepareTask's onPostExecute. Its own onPostExecute runs on the UI
     * thread, dismisses the dialog if it is still showing, then opens the editor.
     */
    class PreviewFinishTask extends AsyncTask<Void, Void, Boolean> {
        final ListPhotoDragDropActivity activity;

        PreviewFinishTask(final ListPhotoDragDropActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(final Void... array) {
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }
            this.activity.openVideoEditor();
        }
    }

    /**
     * For three images this writes slide_00001 to slide_00003 from positions 0 to 2, then writes
     * position 0 again as slide_00000. saveVideo only starts it when the list is non-empty, which
     * the get(0) below requires.
     */
    class PreviewPrepareTask extends AsyncTask<Void, Void, Boolean> {
        final ListPhotoDragDropActivity activity;

        PreviewPrepareTask(final ListPhotoDragDropActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(final Void... array) {
            for (int i = 0, size = imagePaths.size(); i < size; ++i) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Two-pass decode. The bounds-only pass fills in outWidth and outHeight without
                // allocating pixels, and those sizes choose inSampleSize against screenWidth on
                // both axes. A value of 4 would decode a 4000x3000 file as 1000x750.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePaths.get(i), options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, this.activity.screenWidth, this.activity.screenWidth);
                options.inJustDecodeBounds = false;
                MediaUtils.cachedBitmap = BitmapFactory.decodeFile(imagePaths.get(i), options);
                // Chooses the flag pair from whether MediaUtils.endIndex and startIndex are set,
                // meaning above -1.
                if (MediaUtils.endIndex > -1 && MediaUtils.startIndex > -1) {
                    MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(true, true);
                } else if (MediaUtils.endIndex > -1) {
                    MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(true, false);
                } else if (MediaUtils.startIndex > -1) {
                    MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(false, true);
                } else {
                    MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(false, false);
                }
                // Numbering starts at 1 here because 0 is kept for the copy written after the
                // loop.
                this.activity.saveSlide(i + 1, true);
            }
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            // The first image is decoded and composed again so that slide 0 repeats it.
            BitmapFactory.decodeFile(imagePaths.get(0), options2);
            options2.inSampleSize = BitmapUtils.calculateInSampleSize(options2, this.activity.screenWidth, this.activity.screenWidth);
            options2.inJustDecodeBounds = false;
            MediaUtils.cachedBitmap = BitmapFactory.decodeFile(imagePaths.get(0), options2);

            if (MediaUtils.endIndex > -1 && MediaUtils.startIndex > -1) {
                MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(true, true);
            } else if (MediaUtils.endIndex > -1) {
                MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(true, false);
            } else if (MediaUtils.startIndex > -1) {
                MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(false, true);
            } else {
                MediaUtils.cachedBitmap = this.activity.createPreviewBitmap(false, false);
            }

            this.activity.saveSlide(0, true);
            // onPostExecute ignores the result and only chains PreviewFinishTask.
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Called from onPostExecute, so this execute runs on the UI thread.
            new PreviewFinishTask(this.activity).execute(new Void[0]);
        }
    }

    /**
     * Thread whose run only executes PreviewPrepareTask; saveVideo starts it right after showing
     * the progress dialog.
     */
    class PreviewStarter extends Thread {
        final ListPhotoDragDropActivity activity;
        private final int count;

        PreviewStarter(final ListPhotoDragDropActivity activity, final int count) {
            this.activity = activity;
            this.count = count;
        }

        @Override
        public void run() {
            new PreviewPrepareTask(this.activity).execute(new Void[0]);
        }
    }

    // Draws the scaled image centred on a blurred copy of itself.
    private Bitmap createPreviewBitmap(final boolean b, final boolean b2) {
        new Paint().setColor(PreferenceManager.getColor());
        // The background is forced to a screenWidth square regardless of aspect ratio, then
        // blurred with radius 25. On a 1080-wide square, a 720x540 foreground is drawn at (180,
        // 270).
        final Bitmap scaled = Bitmap.createScaledBitmap(MediaUtils.cachedBitmap, this.screenWidth, this.screenWidth, true);
        final Bitmap foreground = BitmapUtils.scaleToScreen(MediaUtils.cachedBitmap);
        final Bitmap background = MediaUtils.blurBitmap(this.baseContext, scaled, 25.0f);
        final Canvas canvas = new Canvas(background);
        canvas.drawBitmap(foreground, canvas.getWidth() / 2 - foreground.getWidth() / 2,
                canvas.getHeight() / 2 - foreground.getHeight() / 2, null);
        return background;
    }

    /**
     * Needs the views from bindViews() to be set, otherwise these calls fail on null fields.
     */
    private void registerListeners() {
        saveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        videoNameInput.addTextChangedListener(new NameTextWatcher(this));
    }

    /**
     * Writes MediaUtils.cachedBitmap as a quality-100 JPEG to slideshowDir/temp. For example,
     * slideNumber 7 gives slide_00007.jpg. Nothing is written if slideshowDir does not exist.
     * Write errors are only logged, so a failed slide is simply absent.
     */
    private void saveSlide(final int slideNumber, final boolean b) {
        final File file = new File(MediaUtils.slideshowDir);
        if (file.exists()) {
            String dirPath;
            if (b) {
                dirPath = MediaUtils.slideshowDir + "/" + "temp";
            } else {
                dirPath = MediaUtils.slideshowDir + "/" + "temp";
            }
            final File tempDir = new File(dirPath);
            if (!tempDir.exists()) {
                // mkdir creates only the last level; the parent is known to exist from the check
                // above.
                tempDir.mkdir();
            }
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(new File(dirPath, "slide_" + String.format(Locale.US, "%05d", slideNumber) + ".jpg"));
                try {
                    MediaUtils.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // close also runs when compress fails, releasing the file; an exception thrown
                    // by close goes to the outer catch.
                    fileOutputStream.close();
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Copies each picked file into tempFolder on a worker thread. Each successful copy appends its
     * path and posts an adapter refresh to the UI thread.
     */
    @SuppressLint("DefaultLocale")
    private void importPickedImages(final String[] paths) {
        new Thread(new Runnable() {
            ListPhotoDragDropActivity activity;
            final String[] images;

            {
                this.activity = ListPhotoDragDropActivity.this;
                this.images = paths;
            }

            @Override
            public void run() {
                // Created first so listFiles() below works on an existing directory rather than
                // returning null.
                if (!this.activity.tempFolder.exists()) {
                    this.activity.tempFolder.mkdirs();
                }
                // The count of existing files is taken once, before any copy; startIndex then
                // moves on by one per copy, so each picked image gets its own file name.
                final int existingCount = this.activity.tempFolder.listFiles().length;
                for (final String path : this.images) {
                    final File source = new File(path);
                    // With 3 files present and startIndex at 0, two picks are numbered 3 and 4.
                    final File target = new File(this.activity.tempFolder, String.format("slide_%5d.jpg", this.activity.startIndex++ + existingCount));
                    try {
                        MediaUtils.copyFile(source, target);
                    } catch (IOException ex) {
                        // A failed copy is logged and its path is not added.
                        ex.printStackTrace();
                        continue;
                    }
                    imagePaths.add(target.getAbsolutePath());
                    this.activity.runOnUiThread(new AdapterRefresher());
                }
            }

            // notifyDataSetChanged must run on the UI thread, hence runOnUiThread.
            class AdapterRefresher implements Runnable {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }
        }).start();
    }

    /**
     * Must run before initialize(), which writes the default name into videoNameInput.
     */
    private void bindViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        this.videoNameInput = (EditText) this.findViewById(R.id.edtDocName);
        this.dragGrid = (DragGridView) this.findViewById(R.id.drag_grid);
        this.findViewById(R.id.edit_photo_layout2).setOnClickListener(this);
        this.saveButton = (ImageView) this.findViewById(R.id.ivSave);
        this.clearButton = (ImageView) this.findViewById(R.id.ivClearText);
    }

    /**
     * Rebuilds imagePaths from the image files directly inside slideshowDir, in file-name order.
     * If the folder is missing, it is created and the list is left unchanged. The adapter must
     * already exist.
     */
    private void reloadImages() {
        this.tempFolder = new File(MediaUtils.slideshowDir);
        if (this.tempFolder.exists()) {
            imagePaths.clear();
            for (final File file : new TreeSet<File>(Arrays.asList(this.tempFolder.listFiles()))) {
                if (StorageUtils.isImageFile(file)) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.tempFolder.mkdirs();
    }

    /**
     * Request 144 imports the paths in the "pickedImagesKey" extra. Request 135 replaces the entry
     * at editingPosition with ImageEditingActivity.savedImagePath. A cancel with an empty list
     * closes the screen; otherwise the list is reloaded from disk.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 144) {
                importPickedImages(intent.getStringArrayExtra("pickedImagesKey"));
            }
            if (requestCode == 135) {
                imagePaths.set(this.editingPosition, ImageEditingActivity.savedImagePath);
                adapter.notifyDataSetChanged();
                return;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (imagePaths.size() <= 0) {
                this.finish();
                return;
            }
            this.reloadImages();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list_photo_dragdrop);

        adLoadingDialog = new ProgressDialog(ListPhotoDragDropActivity.this);
        adLoadingDialog.setMessage("Please wait.. Ads is load..");
        adLoadingDialog.setCancelable(false);
        adLoadingDialog.show();
        Handler handler = new Handler();
        // The timeout fires after 5 s whether or not the interstitial has loaded.
        handler.postDelayed(new AdTimeoutRunnable(), 5000);

        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        context = this;
        this.bindViews();
        this.initialize();
        this.registerListeners();
        // Replaces the unsorted list from initialize() with a list sorted by file name.
        this.reloadImages();
        this.dragGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.dragGrid.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.clearButton.setVisibility(View.GONE);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Resets the static collections, records the screen size and picks the default name. If My
     * Movie.mp4 and My Movie(1).mp4 both exist in videoDir, the loop stops at 2 and the name
     * becomes My Movie(2).
     */
    @TargetApi(13)
    private void initialize() {

        MediaUtils.setRobotoFontById(this, R.id.edtDocName);
        this.baseContext = this;
        imagePaths = new ArrayList<String>();
        savedPaths = new ArrayList<String>();
        extraValues = new HashMap<String, Object>();
        sessionValues = new HashMap<String, Object>();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
        if (this.getIntent().hasExtra("video_name")) {
            this.editingExisting = true;
        } else {

            int copyNumber = 1;
            final File slideshowFolder = new File(MediaUtils.slideshowDir);
            if (!slideshowFolder.exists()) {
                slideshowFolder.mkdirs();
            }
            final File videoFolder = new File(MediaUtils.videoDir);
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }
            if (new File(MediaUtils.videoDir, "My Movie.mp4").exists()) {

                while (new File(MediaUtils.videoDir, "My Movie(" + copyNumber + ").mp4").exists()) {
                    ++copyNumber;
                }

                this.videoNameInput.setText("My Movie" + "(" + copyNumber + ")");
            } else {
                this.videoNameInput.setText("My Movie");
            }
        }
        // listFiles order is not sorted here; reloadImages, called next in onCreate, rebuilds the
        // list in name order.
        this.tempFolder = new File(MediaUtils.slideshowDir);
        if (this.tempFolder.exists()) {
            for (final File slide : this.tempFolder.listFiles()) {
                if (StorageUtils.isImageFile(slide)) {
                    imagePaths.add(slide.getAbsolutePath());
                }
            }
        } else {
            this.tempFolder.mkdirs();
        }
        this.adapter = new DragDropAdapter(this, imagePaths, this.screenWidth, this.screenHeight);
    }

    /**
     * Clearing the text makes NameTextWatcher hide the clear button. The edit_photo_layout2 branch
     * calls AdHelper.loadFacebookInterstitial and then openAlbum, which finishes this activity.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back:
                ListPhotoDragDropActivity.this.onBackPressed();
                break;
            case R.id.ivSave:
                this.saveVideo();
                break;
            case R.id.ivClearText:
                this.videoNameInput.setText("");
                return;
            case R.id.edit_photo_layout2:
                AdHelper.loadFacebookInterstitial(getApplicationContext());
                openAlbum();


                break;
        }
    }

    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from the interstitial_full_screen string resource.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // The listener's onAdClosed callback requests a fresh ad via loadInterstitialAd.
        interstitialAd.setAdListener(new InterstitialAdListener());
        return interstitialAd;
    }

    class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
            loadInterstitialAd();
        }

        @Override
        public void onAdOpened() {
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


    }

    /**
     * When no ad is loaded this does nothing; there is no retry here.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void openVideoEditor() {
        final Intent intent = new Intent(this, VideoEditingActivity.class);
        // String.valueOf turns a null name into "null"; saveVideo sets videoName before any
        // preview starts.
        intent.putExtra("videoname", new StringBuilder(String.valueOf(this.videoName)).toString());
        startActivity(intent);

        showInterstitialAd();
    }

    /**
     * The folder name arrives under "foldername" and is passed on under the key "fodlername", with
     * "from" set to "DragDrop". The album is opened with startActivity and this activity then
     * finishes, so no result comes back here.
     */
    private void openAlbum() {

        final String slideshowname = getIntent().getStringExtra("foldername");
        final Intent intent = new Intent(this, AlbumListActivityXX.class);

        intent.putExtra("fodlername", slideshowname);
        intent.putExtra("from", "DragDrop");
        startActivity(intent);
        finish();
    }

    /**
     * Refuses an empty list, and refuses a name whose .mp4 already exists unless an existing
     * slideshow is being edited. It then shows the progress dialog and starts PreviewStarter.
     */
    private void saveVideo() {
        if (imagePaths.size() <= 0) {
            Toast.makeText(this, " Select Few images for create your movie !!", Toast.LENGTH_SHORT).show();
            return;
        }
        this.videoName = this.videoNameInput.getText().toString();
        // The name is checked as a movie file in videoDir, as initialize() picks the default. The
        // check is skipped when editing an existing slideshow.
        if (new File(MediaUtils.videoDir, this.videoName + ".mp4").exists() && !this.editingExisting) {
            Toast.makeText(this, this.videoName + " already exist! Please enter differt name", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.saving) {
            this.progressDialog = new ProgressDialog(this);
            // FEATURE_NO_TITLE must be requested before show().
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setTitle("Please Wait......");
            this.progressDialog.setMessage("Preparing preview...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            new PreviewStarter(this, imagePaths.size()).start();
        }
    }

    public void openImageEditor(final int editingPosition) {
        this.editingPosition = editingPosition;
        final Intent intent = new Intent(this.context, ImageEditingActivity.class);
        intent.putExtra("image", "file://" + imagePaths.get(editingPosition));
        this.startActivityForResult(intent, 135);
    }

    /**
     * Returning true consumes the back key, so it finishes this activity directly without going
     * through onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                ListPhotoDragDropActivity.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
