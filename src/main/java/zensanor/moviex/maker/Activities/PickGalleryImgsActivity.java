/*
 * Shows the photos of one gallery bucket in a grid and lets the user toggle their selection, take
 * a new photo with the camera, and leave with the bucket's selected count updated. onCreate reads
 * screen size and image paths from MediaUtils, then a worker thread posts to a main-thread Handler
 * that attaches GridAdapter to the grid. Selection state lives in the shared MediaUtils.entries
 * items: a position of -1 means unselected, and any other value is an order number taken from the
 * PreferenceManager counter. A camera capture goes to a file named by createMediaFile, whose path
 * waits in the static imagePath until onActivityResult builds a thumbnail view for it.
 */
package zensanor.moviex.maker.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.model.MediaItem;
import zensanor.moviex.maker.utils.BaseActivity;
import zensanor.moviex.maker.utils.MediaUtils;
import zensanor.moviex.maker.utils.PreferenceManager;
import zensanor.moviex.maker.utils.ProgressWheel;

import com.squareup.picasso.Picasso;
import com.facebook.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("DefaultLocale")
public class PickGalleryImgsActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Path of the latest file created for a camera capture. createMediaFile sets it and
     * initBitmaps reads it after the camera returns, so it has to survive the camera round trip.
     */
    static public String imagePath;
    /**
     * Thumbnail views added for captured photos, kept in insertion order. A remove button's tag is
     * its index in this list. loadImages recreates the list.
     */
    private static ArrayList<View> selectedViews;
    /**
     * Read once when the class loads, and null when the environment variable is unset.
     */
    static String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    int animatedSize;
    int marginLeft;
    int marginTop;
    /**
     * Holds the last selection order number read from PreferenceManager during a grid tap.
     */
    protected int selectedCount;
    int selectedSize;
    /**
     * Index into MediaUtils.entries for the bucket shown, taken from the "buckid" extra (default
     * 0).
     */
    private int bucketPos = 0;
    private com.facebook.ads.AdView adBanner;
    private GridAdapter adapter;
    private ArrayList<String> imagePaths;
    private ImageView selectedImageView;
    private ProgressDialog progressDialog;
    private GridView gridView;
    private String folderName;
    private int screenHeight;
    private int screenWidth;
    /**
     * Decremented each time a captured thumbnail is removed.
     */
    private int selectionCount = 0;
    /**
     * Pieces of SECONDARY_STORAGE split on '/'. They stay null, and hasStorage becomes false, when
     * the variable is unset.
     */
    private String[] storageRoots;
    int index = 0;
    boolean hasStorage = true;
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.grid);
    }

    private void setupClickListeners() {
        findViewById(R.id.ivConfirm).setOnClickListener(this);
        findViewById(R.id.ivTakePicFromCamera).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void loadImages() {

        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // On API 17 and later getRealSize includes the system bar area. Older versions fall back
        // to the display's width and height.
        if (Build.VERSION.SDK_INT >= 17) {
            Point realSize = new Point();
            defaultDisplay.getRealSize(realSize);
            this.screenWidth = realSize.x;
            this.screenHeight = realSize.y;
        } else {
            this.screenWidth = defaultDisplay.getWidth();
            this.screenHeight = defaultDisplay.getHeight();
        }

        imagePaths = new ArrayList<String>();
        folderName = this.getIntent().getStringExtra("foldername");
        TextView foldernamegrid = (TextView) findViewById(R.id.tvHeaderGrid);
        foldernamegrid.setText(folderName);
        MediaUtils.setRobotoFont(this, foldernamegrid);
        bucketPos = this.getIntent().getIntExtra("buckid", 0);
        // Paths are built in MediaUtils.photoItems order. The adapter uses the same position to
        // index this bucket's items in MediaUtils.entries, so the two lists must match in length
        // and order.
        for (MediaItem item : MediaUtils.photoItems) {
            imagePaths.add(MediaUtils.getPathFromUri(getApplicationContext(),
                    item.uri));
        }
        selectedViews = new ArrayList<View>();
        if (secondaryStorage != null) {
            storageRoots = secondaryStorage.split("/");
        } else
            hasStorage = false;

        MediaUtils.setRobotoFontById(this, R.id.tvHeader);

        // The progress dialog uses the custom progress_dialog layout. The Handler dismisses it
        // once the adapter is installed.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_dialog);
        TextView tvPdTitle = (TextView) progressDialog
                .findViewById(R.id.tvPdTitle);
        TextView tvPdMessage = (TextView) progressDialog
                .findViewById(R.id.tvPdMessage);
        MediaUtils.setRobotoFont(this, tvPdTitle);
        MediaUtils.setRobotoFont(this, tvPdMessage);
        ImageView iv = (ImageView) progressDialog
                .findViewById(R.id.ivDialogIcon);
        iv.setImageResource(R.drawable.icon128);
        ProgressWheel progressWheel = (ProgressWheel) progressDialog
                .findViewById(R.id.progress_wheel);

        tvPdTitle.setText(getString(R.string.fetch_images));
        tvPdMessage.setText(getString(R.string.please_wait));
        MediaUtils.setRobotoFont(this, tvPdTitle);
        MediaUtils.setRobotoFont(this, tvPdMessage);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        // The worker only posts message 0. The Handler runs it on the main thread after onCreate
        // returns, and by then initGridView has assigned gridView.
        Thread thread = new Thread(new LoadImagesRunnable());
        thread.start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            setupAdapter();
        }
    };

    class LoadImagesRunnable implements Runnable {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    private void setupAdapter() {
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Grid cells map one-to-one to imagePaths, and the item id is just the position.
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view = convertView;
            // Recycled cells are reused. Their child views are found through the ViewFinder cache
            // kept in the cell's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.grid_item, parent, false);
            }
            final ImageView imgView = ViewFinder.findView(view, R.id.image);
            final ImageView overlay = ViewFinder
                    .findView(view, R.id.imgOverlay);

            Picasso.with(context).load("file://" + imagePaths.get(position))
                    .placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo)
                    .resize(MediaUtils.screenWidth / 2, MediaUtils.screenWidth / 2).into(imgView);
            // Overlay visibility is set on every bind because a recycled cell keeps whatever
            // visibility it had for its previous position.
            overlay.setVisibility(MediaUtils.entries.get(bucketPos).items
                    .get(position).position == -1 ? View.GONE : View.VISIBLE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("PhotoSlide", "onclick Position " + position);
                    // Tapping a selected item (position >= 0) resets it to -1 and leaves the
                    // stored counter alone. Tapping an unselected item gives it counter + 1: with
                    // a counter of 3 the item gets 4 and 4 is saved. Order numbers therefore keep
                    // rising across deselections.
                    int selected = MediaUtils.entries.get(bucketPos).items
                            .get(position).position;
                    selectedCount = PreferenceManager.getSelectionCounter();
                    if (selected >= 0) {
                        MediaUtils.entries.get(bucketPos).items.get(position).position = -1;
                        overlay.setVisibility(View.GONE);
                    } else {
                        overlay.setVisibility(View.VISIBLE);
                        MediaUtils.entries.get(bucketPos).items.get(position).position = ++selectedCount;
                        PreferenceManager.setSelectionCounter(selectedCount);
                    }
                }
            });
            return view;
        }
    }

    public static class ViewFinder {
        // Caches looked-up child views in a SparseArray stored as the parent's tag.
        public static <T extends View> T findView(View parent, int viewId) {
            // The parent's tag must be null or a SparseArray set by an earlier call, since any
            // other tag fails this cast.
            @SuppressWarnings("unchecked")
            SparseArray<View> childViews = (SparseArray<View>) parent.getTag();
            if (childViews == null) {
                childViews = new SparseArray<View>();
                parent.setTag(childViews);
            }
            View childView = childViews.get(viewId);
            if (childView != null) {
                @SuppressWarnings("unchecked")
                T t = (T) childView;
                return t;
            }
            // On a cache miss the child is looked up once and stored under its id, so later binds
            // of the same cell skip findViewById.
            childView = parent.findViewById(viewId);
            childViews.put(viewId, childView);
            @SuppressWarnings("unchecked")
            T t = (T) childView;
            return t;
        }
    }

    /**
     * Request code 2 matches the check in onActivityResult. The camera writes the full image to
     * the file that createMediaFile returns.
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(createMediaFile(this, "image")));
        startActivityForResult(takePictureIntent,
                2);
    }

    @SuppressLint("SimpleDateFormat")
    public File createMediaFile(Context context, String mediaType) {
        File directory;
        // Uses the AutoChangeLW folder on external storage when it is mounted, otherwise the app's
        // cache directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            directory = new File(
                    Environment.getExternalStorageDirectory(),
                    "AutoChangeLW");
        } else {
            directory = context.getCacheDir();
        }
        if (!directory.exists())
            directory.mkdirs();
        // The name is the current local time as yyyyMMdd_HHmmss. It gets .jpg when mediaType is
        // "image" in any case, and .mp4 for any other value.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;
        String fileName = timeStamp;
        if (mediaType.equalsIgnoreCase("image")) {
            mediaFile = new File(directory, fileName + ".jpg");
        } else {
            mediaFile = new File(directory, fileName + ".mp4");
        }
        // Recording the path here is what lets initBitmaps find the capture later.
        imagePath = mediaFile.getPath();
        return mediaFile;
    }

    @SuppressLint("InflateParams")
    public void initBitmaps() {
        File imgFile = new File(imagePath);
        // When decoding the captured file returns null, no thumbnail view is built.
        Bitmap bm = MediaUtils.decodeSampledBitmap(imgFile, 100);
        Log.d("tag", "Gridview Call");
        if (bm != null) {
            LayoutInflater layoutInflater = ((LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE));
            View selectedView = layoutInflater.inflate(
                    R.layout.selected_img_inflater, null);
            // The captured file is kept as the thumbnail view's tag.
            selectedView.setTag(imgFile.getAbsoluteFile());
            selectedViews.add(selectedView);
            this.selectedImageView = ((ImageView) selectedView
                    .findViewById(R.id.ivSelectedImgForSelectedImgInflater));
            this.selectedImageView.setImageBitmap(bm);
            RelativeLayout rl = ((RelativeLayout) selectedView
                    .findViewById(R.id.rlSelectedContainerForSelImgInflater));
            ((ImageView) selectedView
                    .findViewById(R.id.ivRemoveSelectedImgForSelImgInflater))
                    .setTag(String.valueOf(viewTag++));
            ((ImageView) selectedView
                    .findViewById(R.id.ivRemoveSelectedImgForSelImgInflater))
                    .setOnClickListener(new RemoveClickListener());
            // A tile is a quarter of the screen width, so 1080 gives a 270 px square.
            int size = this.screenWidth / 4;
            rl.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            this.selectedSize = size;
            this.animatedSize = size;
            /* animated div */
            ImageView iv = (ImageView) layoutInflater.inflate(
                    R.layout.animated_img_inflater, null).findViewById(
                    R.id.ivAnimatedImgForAnimatedImgInflater);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    animatedSize, animatedSize);
            params.setMargins(marginLeft, marginTop, 0, 0);
            iv.setLayoutParams(params);
            iv.setImageBitmap(bm);
            iv.setScaleType(ScaleType.FIT_XY);
            // With that example, selectedSize ends at 270 * 2 - 30 = 510.
            selectedSize *= 2;
            selectedSize -= 30;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and request 2 adds a thumbnail for the captured
        // photo.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                initBitmaps();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Next remove-button tag. It starts at 0 and rises with each thumbnail, so tag i matches index
     * i in selectedViews.
     */
    private int viewTag = 0;

    class RemoveClickListener implements OnClickListener {

        @Override
        public void onClick(final View view) {
            Log.d("tag", "Tag is  : " + view.getTag().toString());
            Animation gone_anim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.gone_anim);
            gone_anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tag is parsed back to an index. Removed views stay in the list, only
                    // hidden, so later indexes keep pointing at the right views.
                    int i = Integer.parseInt(view.getTag().toString());
                    selectedViews.get(i).setVisibility(View.GONE);
                }
            });
            selectedViews.get(Integer.parseInt(view.getTag().toString()))
                    .startAnimation(gone_anim);
            selectionCount--;
        }
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int count = 0;

        // Counts this bucket's items with position >= 0: positions -1, 4 and 7 give 2. The count
        // is stored on the entry before the activity finishes.
        for (int i = 0; i < MediaUtils.entries.get(bucketPos).items.size(); i++) {
            if (MediaUtils.entries.get(bucketPos).items.get(i).position >= 0) count++;
        }
        MediaUtils.entries.get(bucketPos).selectedCount = count;
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both back and confirm go through onBackPressed, so the bucket's selected count is saved
        // either way.
        switch (v.getId()) {
            case R.id.ivTakePicFromCamera:
                dispatchTakePicture();
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.ivConfirm:
                onBackPressed();
                super.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_grid);
        // A banner ad is added to adViewContainer and loaded before the images.
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adBanner = new com.facebook.ads.AdView(this, getString(R.string.fb_banner),
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(adBanner);

        // request a banner ad.
        adBanner.loadAd();

        // Any Throwable from loadImages is printed and swallowed. If it fails before the worker
        // starts, the grid is left without an adapter.
        try {
            loadImages();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initGridView();
        setupClickListeners();
    }

    /**
     * Grid-level item clicks are only logged. Selection itself is handled by the click listener
     * that getView sets on each cell.
     */
    class ItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Log.i("PhotoSlide", "Position " + position + " bucketPos "
                    + bucketPos);
        }

    }
}
