/*
 * Lets the user edit one image and save the composed result as a JPEG. onCreate loads the "image"
 * extra into selectedimage, fills a horizontal list with twelve frame drawables (a choice arrives
 * through onPositionSelected) and connects the toolbar views to inner click listeners. The sticker
 * and text buttons start child screens with request codes 3 and 7, and onActivityResult turns each
 * result into a StickerView layered on framelayout, with currentSticker holding the one in edit
 * mode. Save clears edit mode, captures framelayout as a bitmap, writes it to external storage and
 * finishes with a result that depends on savedImagePath.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.FrameAdapter;
import zensanor.moviex.maker.adapters.IntHolder;
import zensanor.moviex.maker.views.StickerView;
import zensanor.moviex.maker.listeners.OnPositionSelectedListener;
import zensanor.moviex.maker.utils.VideoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditingActivity extends AppCompatActivity implements
        OnPositionSelectedListener {

    ImageView ivRotate, ivFlip, frameView, overlayView;
    RelativeLayout frameContainer;
    private RecyclerView frameList;
    private LinearLayoutManager layoutManager;
    private FrameAdapter frameAdapter;
    /**
     * One IntHolder per entry of frameSource, built in onCreate in array order; this list is what
     * FrameAdapter is given.
     */
    private ArrayList<IntHolder> frameItems = new ArrayList<IntHolder>();
    private IntHolder frameItem;

    ImageView iv_save, iv_back, text, paint, main_drawing_view;
    LinearLayout ll_sticker, linerlayout, ll_paint;
    FrameLayout framelayout;
    private int selectedIndex = 0;
    /**
     * The sticker currently in edit mode; it is null until the first sticker or text result
     * arrives, so every reader checks for null or runs after selectSticker.
     */
    StickerView currentSticker;
    int backgroundColor = Color.BLACK;

    ImageView selectedimage;
    ImageView selectedimage1;
    private int screenHeight, screenWidth;
    /**
     * Stickers and text stickers in the order kept by their onMoved callbacks; a moved sticker
     * goes to the end.
     */
    private ArrayList<View> views;
    private ArrayList<View> stickerViews;
    /**
     * Static, so the last capture and saved path outlive this instance after finish();
     * capturedBitmap is set in onCreate and replaced by captureFrame on Save.
     */
    public static Bitmap capturedBitmap;
    public static String savedImagePath;

    private boolean enabled = true;
    private boolean active = true;

    /**
     * Drawable resource ids offered in the frame list; their order here is their order in the
     * RecyclerView.
     */
    int[] frameSource = {R.drawable.o1, R.drawable.o2, R.drawable.o3, R.drawable.o4, R.drawable.o5, R.drawable.o6, R.drawable.o7, R.drawable.o8, R.drawable.o9, R.drawable.o10, R.drawable.o11, R.drawable.o12};

    private int selectedFrame = -1;
    private ArrayList<Integer> positions = new ArrayList<Integer>();
    private Context context;

    /**
     * Writes image as a JPEG into the app folder under external storage and asks the media scanner
     * to index it; success or failure is reported only through savedImagePath.
     */
    private void saveImageInCache(Bitmap image) {
        Log.v("TAG", "saveImageInCache is called");

        File sdCardDirectory = Environment.getExternalStorageDirectory();

        File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + VideoUtils.appFolderName);
        // mkdirs creates any missing parent folders; an existing folder is left as it is.
        dir.mkdirs();

        // The name comes from the current time to the second, so two saves in the same second get
        // the same name and the second write replaces the first file.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String fileForImageCache = s.format(new Date()) + ".jpeg";
        File fileWithinMyDir = new File(dir, fileForImageCache);
        fileWithinMyDir.renameTo(fileWithinMyDir);

        // Only logged; the file itself is reached through fileWithinMyDir.
        String cacheUri = "file://" + sdCardDirectory.getAbsolutePath() + "/" + VideoUtils.appFolderName + "/" + fileForImageCache;

        // Set before the write; a failed write clears it again, and Save then reports a cancel.
        savedImagePath = sdCardDirectory.getAbsolutePath() + "/" + VideoUtils.appFolderName + "/" + fileForImageCache;

        Log.d("cache uri=", cacheUri);

        try {
            OutputStream fOut = new FileOutputStream(fileWithinMyDir);

            // Quality 100 is the highest JPEG setting, so the export loses as little detail as
            // JPEG allows.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // Broadcasting the new file's Uri lets the media scanner add it, so it shows up in
            // galleries without a rescan of the whole storage.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileWithinMyDir)));
        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }
    }

    /**
     * Moves edit mode to view: the previous sticker, if any, leaves edit mode first, so at most
     * one sticker is in edit mode at a time.
     */
    private void selectSticker(final StickerView view) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = view;
        currentSticker.setInEdit(true);
    }

    private void openAddText() {
        AdHelper.showInterstitialAd(getApplicationContext());
        // Request code 7 is matched in onActivityResult, which reads the rendered text from
        // AddTextActivity.resultBitmap.
        startActivityForResult(new Intent(this, AddTextActivity.class), 7);
    }

    /**
     * Renders framelayout (base image, frame and stickers) into its drawing cache and copies it
     * with Bitmap.createBitmap, so the returned bitmap stays usable after destroyDrawingCache
     * releases the cache.
     */
    private Bitmap captureFrame() {
        framelayout.postInvalidate();
        framelayout.setDrawingCacheEnabled(true);
        framelayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(framelayout.getDrawingCache());
        framelayout.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Returns null when the string cannot be decoded or the bytes are not a recognised image.
     */
    public Bitmap decodeBase64Image(String image) {
        try {
            byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onPositionSelected(int frameResId) {
        // frameResId is used as a drawable resource id and shown in frameView, which overlays the
        // edited image.
        frameView.setImageResource(frameResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancel or failure from either child screen only shows a toast and adds nothing.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 3) {
            if (data != null) {
                Bitmap bitmap = null;
                try {
                    InputStream reader = getAssets().open(data.getStringExtra("sticker").replace("assets://", ""));
                    bitmap = BitmapFactory.decodeStream(reader);
                    reader.close();
                    Log.e("@@2", "onActivityResult: " + bitmap.getHeight());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(bitmap);
                // MATCH_PARENT lets each sticker cover the whole frame area, so it can be dragged
                // anywhere inside it; views added later are drawn on top of earlier ones.
                framelayout.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                stickerViews.add(sticker);
                sticker.setInEdit(true);
                selectSticker(sticker);
                sticker
                        .setOperationListener(new StickerView.OperationListener() {
                            public void onRemove() {
                                stickerViews.remove(sticker);
                                framelayout.removeView(sticker);
                            }

                            @Override
                            public void onSelected(StickerView stickerView) {
                                // currentSticker is not null here: selectSticker ran for this
                                // sticker before the listener was attached.
                                currentSticker.setInEdit(false);
                                currentSticker = stickerView;
                                currentSticker.setInEdit(true);
                            }

                            @Override
                            public void onMoved(StickerView stickerView) {
                                // Moves the touched sticker to the end of stickerViews. For [A, B,
                                // C] with A moved, index 0 is not the last index 2, so A is
                                // removed, leaving [B, C], and appended, giving [B, C, A]; moving
                                // C changes nothing.
                                int index = stickerViews.indexOf(stickerView);
                                if (index == stickerViews.size() - 1) {
                                    return;
                                }
                                stickerViews.remove(index);
                                stickerViews.add(stickerViews.size(), stickerView);
                            }
                        });
                // Only stickers from request code 3 are kept in stickers; text stickers go only
                // into stickerViews.
                stickers.add(sticker);
            }
        } else if (requestCode == 7) {
            final StickerView textSticker = new StickerView(this);
            textSticker.setBitmap(AddTextActivity.resultBitmap);
            framelayout.addView(textSticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            stickerViews.add(textSticker);
            textSticker.setInEdit(true);
            selectSticker(textSticker);
            textSticker
                    .setOperationListener(new StickerView.OperationListener() {
                        public void onRemove() {
                            stickerViews.remove(textSticker);
                            framelayout.removeView(textSticker);
                        }

                        @Override
                        public void onSelected(StickerView stickerView) {
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onMoved(StickerView stickerView) {
                            int index = stickerViews.indexOf(stickerView);
                            if (index == stickerViews.size() - 1) {
                                return;
                            }
                            stickerViews.remove(index);
                            stickerViews.add(stickerViews.size(), stickerView);
                        }
                    });
        }
    }

    ArrayList<StickerView> stickers = new ArrayList<StickerView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        views = new ArrayList<View>();
        stickerViews = new ArrayList<View>();

        selectedimage = (ImageView) findViewById(R.id.selectedimage);
        selectedimage1 = (ImageView) findViewById(R.id.selectedimage1);
        context = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        String customImage = getIntent().getStringExtra("image");
        // The "image" extra is used both as Base64 data here and as the source handed to
        // Glide below.
        Bitmap bitmap = decodeBase64Image(customImage);

        Glide.with(this).load(customImage).fitCenter().placeholder(R.drawable.icon128).into(selectedimage);
        // Runs after the Glide request is started, and Glide finishes loading later, so what
        // selectedimage finally shows depends on when each one reaches the view.
        selectedimage.setImageBitmap(bitmap);

        selectedimage1.buildDrawingCache();
        // Read right after setContentView, before the first layout pass, so the cache reflects
        // selectedimage1 at that moment.
        capturedBitmap = selectedimage1.getDrawingCache();

        ivRotate = (ImageView) findViewById(R.id.ivRotate);
        overlayView = (ImageView) findViewById(R.id.ivovr);
        frameView = (ImageView) findViewById(R.id.ivFrame);
        frameList = (RecyclerView) findViewById(R.id.rvFrameList);
        frameContainer = (RelativeLayout) findViewById(R.id.rlFrame);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        text = (ImageView) findViewById(R.id.text);
        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        linerlayout = (LinearLayout) findViewById(R.id.linerlayout);
        ll_paint = (LinearLayout) findViewById(R.id.ll_paint);
        paint = (ImageView) findViewById(R.id.paint);
        main_drawing_view = (ImageView) findViewById(R.id.main_drawing_view);

        // Taps on the frame area or the drawing view only take the current sticker out of edit
        // mode.
        framelayout.setOnClickListener(new FrameClickListener(this));
        main_drawing_view.setOnClickListener(new DrawingViewClickListener(this));
        iv_save.setOnClickListener(new SaveClickListener(this));
        ll_sticker.setOnClickListener(new StickerClickListener(this));
        iv_back.setOnClickListener(new BackClickListener());
        text.setOnClickListener(new TextClickListener(this));

        layoutManager = new LinearLayoutManager(this);
        frameList.setLayoutManager(this.layoutManager);
        // Horizontal orientation makes the frames scroll sideways; scrollToPosition(0) starts the
        // list at the first frame.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        frameList.setHasFixedSize(true);

        // Each resource id is wrapped in its own IntHolder, so for the twelve entries of
        // frameSource the adapter receives twelve items.
        for (int frameResId : frameSource) {
            frameItem = new IntHolder();
            frameItem.setValue(frameResId);
            frameItems.add(frameItem);
        }

        // The activity is passed as the OnPositionSelectedListener, so a chosen frame comes back
        // through onPositionSelected.
        frameAdapter = new FrameAdapter(frameItems, this);
        frameList.setAdapter(frameAdapter);

        ivFlip = (ImageView) findViewById(R.id.ivFlip);
        ivFlip.setOnClickListener(new FlipClickListener());
        ivRotate.setOnClickListener(new RotateClickListener());
        overlayView.setOnClickListener(new ToggleFrameClickListener());


    }

    class TextClickListener implements View.OnClickListener {
        final ImageEditingActivity activity;

        TextClickListener(ImageEditingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            openAddText();
        }
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {

        }

        @Override
        public void onClick(View v) {
            // Starts StartingActivity without setting a result, so a caller waiting for this
            // screen gets RESULT_CANCELED.
            startActivity(new Intent(ImageEditingActivity.this, StartingActivity.class));
            finish();
        }
    }

    class StickerClickListener implements View.OnClickListener {
        final ImageEditingActivity activity;

        StickerClickListener(ImageEditingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Request code 3 is matched in onActivityResult, which expects the chosen asset path
            // in the "sticker" extra.
            startActivityForResult(new Intent(ImageEditingActivity.this, StickerActivity.class), 3);
        }
    }

    class SaveClickListener implements View.OnClickListener {
        final ImageEditingActivity activity;

        SaveClickListener(ImageEditingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdHelper.loadFacebookInterstitial(getApplicationContext());
            if (currentSticker != null) {
                // Edit mode is cleared before the capture so the current sticker is drawn in its
                // normal state in the saved image.
                currentSticker.setInEdit(false);
            }
            capturedBitmap = activity.captureFrame();
            // Must follow the capture: saveImageInCache sets or clears savedImagePath, which the
            // result code below reads.
            activity.saveImageInCache(capturedBitmap);
            // RESULT_OK when the JPEG was written, else RESULT_CANCELED, so the caller keeps its
            // slide.
            setResult(savedImagePath != null ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }

    class DrawingViewClickListener implements View.OnClickListener {
        final ImageEditingActivity activity;

        DrawingViewClickListener(ImageEditingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Clears edit mode so no sticker stays selected after a tap outside all stickers.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
        }
    }

    class FrameClickListener implements View.OnClickListener {
        final ImageEditingActivity activity;

        FrameClickListener(ImageEditingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Same effect as the drawing view listener, for taps on the frame layout itself.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
        }
    }

    class FlipClickListener implements View.OnClickListener {
        FlipClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Adds 180 degrees around the Y axis, so each tap mirrors the image horizontally: 0 to
            // 180 mirrors it and 180 to 360 restores it.
            selectedimage.setRotationY(180.0F + selectedimage.getRotationY());
        }
    }

    class ToggleFrameClickListener implements View.OnClickListener {
        ToggleFrameClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Only INVISIBLE counts as hidden: from VISIBLE or GONE a tap sets INVISIBLE, and only
            // from INVISIBLE does it become VISIBLE, with AdHelper.showInterstitialAd called
            // first.
            if (frameContainer.getVisibility() == View.INVISIBLE) {
                AdHelper.showInterstitialAd(getApplicationContext());
                frameContainer.setVisibility(View.VISIBLE);
            } else {
                frameContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    class RotateClickListener implements View.OnClickListener {
        RotateClickListener() {

        }

        @Override
        public void onClick(View v) {
            // Adds 90 degrees per tap without wrapping: 0, 90, 180, 270, then 360, which looks the
            // same as 0.
            selectedimage.setRotation(90.0F + selectedimage.getRotation());
        }
    }
}
