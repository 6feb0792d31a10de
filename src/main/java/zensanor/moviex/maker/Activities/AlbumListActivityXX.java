/*
 * Lists the device's image folders from MediaStore in a two-column grid, sends the user to a
 * picker for one folder, and on Next turns every picked image into a numbered JPEG slide before
 * opening the drag-and-drop screen. Work passes through static MediaUtils state: albums and
 * entries hold the folder list, slideClips holds the picks, imageUris and imagePaths collect
 * inputs and written files, and cachedBitmap carries one decoded image between tasks. Next runs
 * CollectSelectionTask, which starts ImageResizeTask; each resize starts a SaveSlideTask, and each
 * save starts the next resize until currentIndex reaches the last clip. onResume loads the folder
 * list once through LoadAlbumsTask and reuses it afterwards.
 */
package zensanor.moviex.maker.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.AlbumAdapter;
import zensanor.moviex.maker.model.Album;
import zensanor.moviex.maker.model.Folder;
import zensanor.moviex.maker.model.MediaItem;
import zensanor.moviex.maker.model.Preset;
import zensanor.moviex.maker.utils.BitmapUtils;
import zensanor.moviex.maker.utils.MediaUtils;
import zensanor.moviex.maker.utils.PreferenceManager;

import com.facebook.ads.AdIconView;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The activity also stores itself in static fields so that tasks, adapters and other screens can
 * reach it, and it is the owner passed to each task in the slide chain.
 */
public class AlbumListActivityXX extends Activity {


    /**
     * Both statics are set in onCreate before initViews. The activity field then serves as the
     * Context for cursor loads, adapters and toasts.
     */
    public static AlbumListActivityXX instance;
    public static Activity activity;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Set on a Next click and cleared 2000 ms later or in onResume, so quick repeat taps cannot
     * start a second collection run.
     */
    boolean clickLocked;
    /**
     * Both screen sizes are filled in by CollectSelectionTask.onPostExecute. Only screenWidth is
     * read later, as the side of the square each slide is fitted into.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Number of collected slide clips. It sets the end of the resize/save loop and the divisor for
     * the progress value.
     */
    int selectedCount;
    TextView totalText;
    Button backButton;
    Button nextButton;
    private Intent mediaScanIntent;
    /**
     * The only request code that onRequestPermissionsResult reacts to.
     */
    private int permissionRequestCode = 23;
    private String folderName;
    private int bucketId;

    AlbumAdapter adapter;

    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;
    private RelativeLayout adContainer;

    /**
     * The DATA column for the URI is read through a CursorLoader whose loadInBackground runs the
     * query synchronously on the calling thread, which here is the main thread in
     * ImageResizeTask.onPreExecute. With no matching row, moveToFirst returns false and getString
     * throws.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(activity, uri, projection, null, null, null);
        Cursor mcur = loader.loadInBackground();
        int column_index = mcur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mcur.moveToFirst();
        String path = mcur.getString(column_index);
        mcur.close();
        return path;
    }

    /**
     * The display size is copied into MediaUtils, and MediaUtils.selectedCount is reset to 0 so
     * the header counter starts at "(0)".
     */
    private void initViews() {

        TextView tv = findViewById(R.id.tvHeader);
        tv.setTypeface(MediaUtils.robotoTypeface);


        MediaUtils.setRobotoFontById(this, R.id.tvHeader);
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        MediaUtils.screenWidth = displaymetrics.widthPixels;
        MediaUtils.screenHeight = displaymetrics.heightPixels;

        recyclerView = findViewById(R.id.recycler_view);
        // Two columns per row in the album grid.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);

        MediaUtils.selectedCount = 0;

        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextListener);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(backListener);

        totalText = findViewById(R.id.tvTotal);
        totalText.setText("(" + MediaUtils.selectedCount + ")");
    }

    /**
     * The generated slide folder is emptied from disk and the media scanner is told about it, so
     * deleted slides drop out of the gallery. It runs on CollectSelectionTask's background thread
     * before new slides are written.
     */
    private void clearOutputFolders() {
        File fileOut = new File(MediaUtils.slideshowDir);
        if (fileOut.exists()) {
            // File.delete removes only files and empty directories. A non-empty temp subfolder
            // therefore survives this pass and is cleared in the second block below.
            File[] files = fileOut.listFiles();
            if (files != null)
                for (File file : files) {
                    file.delete();
                }
            fileOut.delete();
            Intent mediaScanIntent;
            // From KitKat on, a scan-file broadcast for the folder URI is used. Older releases get
            // a media-mounted broadcast for the same path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(MediaUtils.slideshowDir));
                mediaScanIntent.setData(contentUri);
            } else {
                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + MediaUtils.slideshowDir));
            }
            sendBroadcast(mediaScanIntent);

        }

        // The temp subfolder is cleared the same way. Its broadcast still names the parent
        // slideshow folder.
        File tempDir = new File(MediaUtils.slideshowDir + "/temp");
        if (tempDir.exists()) {
            File[] tempFiles = tempDir.listFiles();
            if (tempFiles != null)
                for (File file : tempFiles) {
                    file.delete();
                }
            tempDir.delete();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(MediaUtils.slideshowDir));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + MediaUtils.slideshowDir)));
            }
        }
    }

    /**
     * The button goes through onBackPressed, so the on-screen and hardware back both run the same
     * pick merge before finishing.
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * While clickLocked is set, a tap does nothing except post another delayed unlock. Each tap
     * posts one, so the lock can be lifted 2000 ms after any tap.
     */
    View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!clickLocked) {
                // Output lists from a previous run are emptied so pageIndex and imageUris start
                // fresh.
                if (MediaUtils.imagePaths != null && MediaUtils.imagePaths.size() > 0) {
                    MediaUtils.imagePaths.clear();
                }
                if (MediaUtils.imageUris != null && MediaUtils.imageUris.size() > 0) {
                    MediaUtils.imageUris.clear();
                }
                new CollectSelectionTask().execute();
                // The lock is set after the task is queued. Clicks and execute both run on the
                // main thread, so no second click can come between them.
                clickLocked = true;
            }
            // The Handler is created on the main thread, so the unlock runs there as well.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    clickLocked = false;
                }
            }, 2000);
        }
    };
    /**
     * Working state for loadGalleryAlbums: the Folder being filled and the items of the bucket
     * currently being read.
     */
    ArrayList<MediaItem> currentAlbumItems = null;
    Folder currentAlbum = null;
    /**
     * Turns every picked MediaItem (position >= 0) in MediaUtils.entries into a Preset in
     * slideClips and returns whether at least one was found. A true result starts the resize/save
     * chain; false shows a toast.
     */
    private class CollectSelectionTask extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            showProgressdialogue();
            // The album count is read on the main thread before the background walk starts.
            albumCount = MediaUtils.entries.size();
        }

        /**
         * Captured in onPreExecute, so albums added later are not walked by this run.
         */
        int albumCount;

        protected Boolean doInBackground(Void... arg0) {
            // Old slides are deleted here, on the worker thread, before any new file is written.
            // This keeps stale numbered files out of the new run.
            clearOutputFolders();
            // Back adds the picks to slideClips, and a cached album list does not clear them.
            MediaUtils.slideClips.clear();

            for (int m = 0; m < albumCount; m++) {
                int photoCount = MediaUtils.entries.get(m).items.size();
                for (int k = 0; k < photoCount; k++) {
                    int selectedPos = MediaUtils.entries.get(m).items.get(k).position;
                    if (selectedPos >= 0) {
                        Preset clip = new Preset();
                        // Each clip takes the stored counter as its serial, and the counter is
                        // saved one higher. With a counter of 10 and three picks, the serials are
                        // 10, 11, 12 and the counter ends at 13.
                        clip.serial = PreferenceManager.getCounter();
                        PreferenceManager.setCounter(clip.serial + 1);
                        clip.mediaId = MediaUtils.entries.get(m).items.get(k).id;
                        clip.uri = MediaUtils.entries.get(m).items.get(k).uri.toString();
                        // A width of -1 is stored on every collected clip.
                        clip.width = -1;
                        clip.position = selectedPos;
                        MediaUtils.slideClips.add(clip);
                    }
                }
            }
            // Slides are written in pick order.
            Collections.sort(MediaUtils.slideClips, (a, b) -> a.position - b.position);
            selectedCount = MediaUtils.slideClips.size();
            if (selectedCount > 0) {
                return true;
            } else {
                return false;
            }
        }

        protected void onPostExecute(Boolean res) {
            if (res) {
                // imagePaths was emptied on Next, so its size is normally 0 and pageIndex becomes
                // 1. The first file is then slide_00001.jpg.
                MediaUtils.pageIndex = MediaUtils.imagePaths.size() + 1;
                if (MediaUtils.pageIndex == 0)
                    MediaUtils.pageIndex = 1;
                // The chain always starts at the first clip in sorted order.
                currentIndex = 0;

                DisplayMetrics displaymetrics = new DisplayMetrics();
                AlbumListActivityXX.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                screenWidth = displaymetrics.widthPixels;
                screenHeight = displaymetrics.heightPixels;

                // Starts the first resize. Each later resize is started by
                // SaveSlideTask.onPostExecute.
                new ImageResizeTask().execute();


            } else {
                // On the empty-selection path the dialog from onPreExecute must be dismissed here,
                // because it cannot be cancelled by the user.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Writes cachedBitmap through saveSlideImage and appends the returned path to imagePaths. Its
     * onPostExecute either advances the chain or ends it.
     */
    class SaveSlideTask extends AsyncTask<Void, Void, Boolean> {
        AlbumListActivityXX owner = null;
        protected Boolean doInBackground(Void... params) {
            boolean result;
            try {
                MediaUtils.imagePaths.add(saveSlideImage());
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }
        SaveSlideTask(AlbumListActivityXX owner) {
            this.owner = owner;
        }
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // With three clips, indexes 0, 1 and 2 are processed. After saving index 2 the test 2
            // < 2 fails and the chain ends.
            if (owner.currentIndex < owner.selectedCount - 1) {
                currentIndex++;
                new ImageResizeTask().execute();
                return;
            }
            // End of the chain: the index is reset, the dialog closed, the last bitmap recycled
            // and the picks cleared. The drag-and-drop screen then opens with request 69, which
            // onActivityResult answers by refreshing the grid.
            currentIndex = 0;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (MediaUtils.cachedBitmap != null) {
                MediaUtils.cachedBitmap.recycle();
            }
            if (MediaUtils.slideClips.size() > 0) {
                MediaUtils.slideClips.clear();
            }
            startActivityForResult(new Intent(owner, ListPhotoDragDropActivity.class),
                    69);
        }
    }

    /**
     * Decodes the current clip's image, scaled down near screenWidth, into
     * MediaUtils.cachedBitmap. It computes a centred square fit, and on success hands off to
     * SaveSlideTask.
     */
    class ImageResizeTask extends AsyncTask<Boolean, Integer, Boolean> {

        String lastFilePath = "";
        String filePath;
        boolean sameAsLast;
        int scaledHeight;
        int scaledWidth;
        int offsetX;
        int offsetY;

        protected void onPreExecute() {
            // Path lookup and list updates happen in onPreExecute on the main thread, before the
            // decode starts on the worker thread.
            filePath = getPathFromUri(Uri.parse(MediaUtils.slideClips.get(currentIndex).uri));
            sameAsLast = lastFilePath.equals(filePath);
            if (!sameAsLast) {
                // imageUris stores the content URI string, not the resolved file path.
                MediaUtils.imageUris.add(MediaUtils.slideClips.get(currentIndex).uri);
            }
            lastFilePath = filePath;
        }

        protected Boolean doInBackground(Boolean... arg0) {
            boolean success = true;

            if (sameAsLast) {
                return false;
            }

            File imgFile = new File(filePath);
            try {
                // Two-pass decode. The first pass reads only the image bounds, so BitmapUtils can
                // choose an inSampleSize for a target of screenWidth by screenWidth. The second
                // pass then decodes a reduced bitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgFile.getPath(), opts);

                int orgW = screenWidth;
                opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, orgW, orgW);
                opts.inJustDecodeBounds = false;

                // The previous slide's bitmap is recycled before the new decode, so only one full
                // image is held in memory at a time.
                if (MediaUtils.cachedBitmap != null) {
                    MediaUtils.cachedBitmap.recycle();
                    MediaUtils.cachedBitmap = null;
                }
                MediaUtils.cachedBitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);

                BitmapUtils.applyExifRotation(AlbumListActivityXX.activity, Uri.parse(MediaUtils.slideClips.get(currentIndex).uri));

                // If no bitmap is present at this point, decoding is tried once more with the same
                // options.
                if (MediaUtils.cachedBitmap == null) {
                    MediaUtils.cachedBitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);
                }

                int width = MediaUtils.cachedBitmap.getWidth();
                int height = MediaUtils.cachedBitmap.getHeight();

                // Fit the image into a square of the screen width, centred
                if (width > height) {
                    scaledWidth = orgW;
                    scaledHeight = orgW * height / width;
                    offsetX = 0;
                    offsetY = (orgW - scaledHeight) / 2;
                } else {
                    scaledHeight = orgW;
                    scaledWidth = orgW * width / height;
                    offsetY = 0;
                    offsetX = (orgW - scaledWidth) / 2;
                }
            } catch (Exception e) {
                // Any failure, including an undecodable file, returns false. onPostExecute then
                // aborts the run.
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        protected void onPostExecute(Boolean result) {
            if (result) {
                new SaveSlideTask(AlbumListActivityXX.this).execute();
                // Integer division is used here. With 4 slides the value is 100/4+1 = 26.
                progressDialog.setProgress(100 / selectedCount + 1);
            } else {
                // On failure the dialog is closed, a toast is shown and the activity finishes.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "Error in Creating Image ", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Runs on LoadAlbumsTask's worker thread. It fills MediaUtils.albums with one Album per bucket
     * (title, id, cover) and MediaUtils.entries with one Folder per bucket holding a MediaItem for
     * every image. Folders named PhotoSlideshow are left out.
     */
    private void loadGalleryAlbums() {


        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Bucket ids already turned into an album. The lookup is linear, so the cost grows with
        // the number of folders.
        ArrayList<String> seenBucketIds = new ArrayList<String>();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(images, projection, "bucket_display_name != ?", new String[]{"PhotoSlideshow"}, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media.BUCKET_ID + ",_id DESC");

        // An empty result leaves albums and entries empty, and the grid shows nothing.
        if (cursor.moveToFirst()) {
            String bucketName;
            String bucketId;
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

            // The first row's bucket id seeds the comparison that decides when the previous bucket
            // is flushed.
            prevBucketId = cursor.getString(bucketIdColumn);

            currentAlbum = new Folder();
            currentAlbumItems = new ArrayList<MediaItem>();
            currentAlbum.bucketId = prevBucketId;

            // Rows arrive sorted by bucket name, bucket id and then newest _id, so each bucket's rows
            // are contiguous even when two folders share a name. The first row of a new bucket id
            // becomes that album's cover and flushes the previous bucket's items into
            // MediaUtils.entries.
            do {
                Album vItem = new Album();
                bucketName = cursor.getString(bucketColumn);
                bucketId = cursor.getString(bucketIdColumn);
                Uri selectedThumb = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(cursor.getInt(imageIdColumn)));
                // albums and entries are appended in the same bucket order. onAlbumSelected
                // relies on that to use one position for both lists.
                if (!seenBucketIds.contains(bucketId)) {
                    seenBucketIds.add(bucketId);
                    vItem.title = bucketName;
                    vItem.id = bucketId;
                    vItem.coverUri = selectedThumb;
                    vItem.coverId = cursor.getInt(imageIdColumn);
                    MediaUtils.albums.add(vItem);

                    // The first bucket needs no flush here, because its id equals prevBucketId.
                    // Later buckets push the finished Folder and then start a fresh one.
                    if (!prevBucketId.equals(vItem.id)) {
                        currentAlbum.bucketId = prevBucketId;
                        currentAlbum.items = new ArrayList<MediaItem>();
                        currentAlbum.items.addAll(currentAlbumItems);
                        MediaUtils.entries.add(currentAlbum);
                        prevBucketId = vItem.id;
                        currentAlbum = new Folder();
                        currentAlbumItems = new ArrayList<MediaItem>();
                    }
                }

                // uri and id are set explicitly after construction. Position -1 marks the item as
                // not picked, and the collection code treats position >= 0 as picked.
                MediaItem mItem = new MediaItem(vItem.coverUri, vItem.coverId, bucketIdColumn);
                mItem.uri = selectedThumb;
                mItem.id = cursor.getInt(imageIdColumn);
                mItem.position = -1;
                currentAlbumItems.add(mItem);

            } while (cursor.moveToNext());

            // The loop only flushes on a bucket change, so the last bucket is flushed here. For
            // example, with bucket A (2 rows) then B (1 row), A is pushed at B's first row and B
            // is pushed here.
            currentAlbum.bucketId = prevBucketId;
            currentAlbum.items = new ArrayList<MediaItem>();
            currentAlbum.items.addAll(currentAlbumItems);
            MediaUtils.entries.add(currentAlbum);
        }
        cursor.close();



    }

    /**
     * Request code 0 is the one onActivityResult uses to recount the selection total when the
     * picker returns.
     */
    private void openImagePicker() {
        Intent intent = new Intent(AlbumListActivityXX.this, PickGalleryImgsActivity.class);
        intent.putExtra("foldername", folderName);
        intent.putExtra("buckid", bucketId);
        startActivityForResult(intent, 0);
    }

    /**
     * Loads the gallery off the main thread behind the progress dialog, then binds a new
     * AlbumAdapter on the main thread.
     */
    class LoadAlbumsTask extends AsyncTask<Void, Integer, String> {
        AlbumListActivityXX owner = null;

        LoadAlbumsTask(AlbumListActivityXX ownr) {
            owner = ownr;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressdialogue();
        }

        protected String doInBackground(Void... params) {
            owner.loadGalleryAlbums();
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AlbumListActivityXX.this.adapter = new AlbumAdapter(AlbumListActivityXX.activity, MediaUtils.albums);
            owner.recyclerView.setAdapter(AlbumListActivityXX.this.adapter);
            owner.progressDialog.dismiss();
            // Picks left over from an earlier session are dropped once the fresh album list is
            // shown.
            MediaUtils.slideClips.clear();

        }
    }


    /**
     * Writes cachedBitmap as JPEG at quality 70 into the slideshow folder and returns the file's
     * path even if writing failed. A .nomedia file is created there, the Android marker that keeps
     * the media scanner from indexing the folder.
     */
    private String saveSlideImage() {
        File dir = new File(MediaUtils.slideshowDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            File noMediaFile = new File(dir, ".nomedia");
            noMediaFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Names are pageIndex padded to five digits, with Locale.US keeping the digits ASCII.
        // pageIndex 7 gives slide_00007.jpg, and the increment gives the next slide the next
        // number.
        final File file = new File(dir, "slide_" + String.format(Locale.US, "%05d", MediaUtils.pageIndex) + ".jpg");
        MediaUtils.pageIndex++;

        try {
            OutputStream outStream = new FileOutputStream(file);
            try {
                MediaUtils.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                outStream.flush();
                outStream.close();

            } catch (Exception e) {
                // Compression and stream errors are only logged. The caller still receives the
                // path.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("PhotoSlide", "onActivityResult Requestcode " + requestCode);
        // Returning from the picker (request 0): each Folder's selectedCount is summed
        // to refresh the total. Request 69 only refreshes the grid. Any other code, or no adapter
        // yet, changes nothing.
        if (AlbumListActivityXX.this.adapter != null && requestCode == 0) {
            int itemCount = MediaUtils.entries.size();
            MediaUtils.selectedCount = 0;
            if (itemCount > 0) {
                for (int m = 0; m < itemCount; m++) {
                    if (MediaUtils.entries.get(m).selectedCount != 0) {
                        MediaUtils.selectedCount += MediaUtils.entries.get(m).selectedCount;
                    }
                }
            }
            totalText.setText("(" + MediaUtils.selectedCount + ")");
        } else if (AlbumListActivityXX.this.adapter == null || requestCode != 69) {
            return;
        }
        // Reached for request 0 after the recount, and for request 69.
        AlbumListActivityXX.this.adapter.notifyDataSetChanged();
    }

    /**
     * Re-adds every picked item to slideClips as a new Preset with a fresh serial, removes
     * duplicates from slideClips and imageUris, and finishes.
     */
    public void onBackPressed() {
        int itemCount = MediaUtils.entries.size();
        for (int m = 0; m < itemCount; m++) {
            int photoCount = MediaUtils.entries.get(m).items.size();
            for (int k = 0; k < photoCount; k++) {
                int selectedPos = MediaUtils.entries.get(m).items.get(k).position;
                if (selectedPos >= 0) {
                    Preset clip = new Preset();
                    clip.serial = PreferenceManager.getCounter();
                    PreferenceManager.setCounter(clip.serial + 1);
                    clip.mediaId = MediaUtils.entries.get(m).items.get(k).id;
                    clip.uri = MediaUtils.entries.get(m).items.get(k).uri.toString();
                    clip.width = -1;
                    clip.position = selectedPos;
                    MediaUtils.slideClips.add(clip);
                }
            }
        }
        // Duplicates are judged by Preset's equals and hashCode. After the HashSet pass, the list
        // is in the set's iteration order, not pick order.
        Collection<Preset> uniqueClips = new HashSet<Preset>();
        uniqueClips.addAll(MediaUtils.slideClips);
        MediaUtils.slideClips.clear();
        MediaUtils.slideClips.addAll(uniqueClips);

        // Duplicate URI strings are removed the same way, and order is lost in the same way.
        Collection<String> uniquePaths = new HashSet<String>();
        uniquePaths.addAll(MediaUtils.imageUris);
        MediaUtils.imageUris.clear();
        MediaUtils.imageUris.addAll(uniquePaths);

        selectedCount = MediaUtils.slideClips.size();
        finish();
    }

    /**
     * Keeps the screen on while the activity lives; onDestroy clears the flag. The static fields
     * are assigned before initViews because initViews reads activity.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lay_album_list);

        //facebookads

        loadNativeAd();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.i("tag", "Marshmallow");
        } else {
            Log.i("tag", "not Marshmallow");
        }

        instance = this;
        activity = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }


    /**
     * Requests a native banner ad. When the loaded ad is the current one, the ad unit layout is
     * inflated into the container, filled with the ad's texts, and registered so that the title
     * and call-to-action views respond to taps.
     */
    public void loadNativeAd() {
        this.nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, com.facebook.ads.AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Only the ad object this activity holds builds the view. Its old view
                // registration is removed first.
                if (AlbumListActivityXX.this.nativeBannerAd != null && AlbumListActivityXX.this.nativeBannerAd == ad) {
                    AlbumListActivityXX.this.nativeBannerAd.unregisterView();
                    AlbumListActivityXX.this.adContainer = (RelativeLayout) AlbumListActivityXX.this.findViewById(R.id.native_banner_ad_container);
                    AlbumListActivityXX.this.adView = (LinearLayout) LayoutInflater.from(AlbumListActivityXX.this).inflate(R.layout.native_banner_ad_unit, AlbumListActivityXX.this.adContainer, false);
                    AlbumListActivityXX.this.adContainer.addView(AlbumListActivityXX.this.adView);
                    ((RelativeLayout) AlbumListActivityXX.this.adView.findViewById(R.id.ad_choices_container)).addView(new com.facebook.ads.AdChoicesView(AlbumListActivityXX.this, AlbumListActivityXX.this.nativeBannerAd, true), 0);
                    TextView nativeAdTitle = (TextView) AlbumListActivityXX.this.adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = (TextView) AlbumListActivityXX.this.adView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = (TextView) AlbumListActivityXX.this.adView.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = (AdIconView) AlbumListActivityXX.this.adView.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = (Button) AlbumListActivityXX.this.adView.findViewById(R.id.native_ad_call_to_action);
                    nativeAdCallToAction.setText(AlbumListActivityXX.this.nativeBannerAd.getAdCallToAction());
                    // INVISIBLE, not GONE, so a hidden button keeps its
                    // layout space.
                    nativeAdCallToAction.setVisibility(AlbumListActivityXX.this.nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(AlbumListActivityXX.this.nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(AlbumListActivityXX.this.nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(AlbumListActivityXX.this.nativeBannerAd.getSponsoredTranslation());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    AlbumListActivityXX.this.nativeBannerAd.registerViewForInteraction(AlbumListActivityXX.this.adView, nativeAdIconView, clickableViews);
                }
            }

            public void onAdClicked(Ad ad) {
            }
        });
        this.nativeBannerAd.loadAd();
    }

    /**
     * Each call replaces the dialog reference. It cannot be cancelled by the user, so every
     * finishing path must dismiss it.
     */
    private void showProgressdialogue() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setTitle("Please Wait......");
        this.progressDialog.setMessage("Preparing Album...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }


    /**
     * Reacts only to request 23. A non-empty result whose first entry is granted shows the success
     * toast; anything else shows the denial toast.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != permissionRequestCode) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Index into slideClips of the clip being resized or saved. The collection task and the end of
     * the chain reset it to 0.
     */
    int currentIndex = 0;
    /**
     * Bucket id of the album being filled while loadGalleryAlbums walks the cursor.
     */
    String prevBucketId = "";

    @Override
    protected void onResume() {
        super.onResume();
        clickLocked = false;

        String fromParent = this.getIntent(). getStringExtra("from");

        Log.i("PHOTO", "From " + fromParent);

        if (fromParent != null && fromParent.equals("DragDrop")) {
            // With no entries there is nothing to count or show, so the screen is left as it is.
            if (MediaUtils.entries == null || MediaUtils.entries.size() <= 0) {
                return;
            }
            int itemCount = MediaUtils.entries.size();
            Log.i("PHOTO", "ImageUri lenght " + itemCount);

            // The total is rebuilt from each Folder's selectedCount, the same sum onActivityResult
            // uses.
            MediaUtils.selectedCount = 0;
            if (itemCount > 0) {
                for (int m = 0; m < itemCount; m++) {
                    if (MediaUtils.entries.get(m).selectedCount != 0) {
                        MediaUtils.selectedCount += MediaUtils.entries.get(m).selectedCount;
                        Log.i("PHOTO", "Image Album at " + m + " count " + MediaUtils.entries.get(m).selectedCount);
                    }
                }
            }

            totalText.setText("(" + MediaUtils.selectedCount + ")");
            Log.i("PHOTO", "data lenght " + MediaUtils.albums.size());

            // The grid and adapter are rebuilt from MediaUtils.albums, so changes made on other
            // screens appear.
            recyclerView = findViewById(R.id.recycler_view);
            layoutManager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new AlbumAdapter(activity, MediaUtils.albums);
            recyclerView.setAdapter(adapter);

        } else{

            // albums and entries are replaced together, keeping the two lists aligned by position
            // before LoadAlbumsTask fills them.
            if (MediaUtils.albums == null || MediaUtils.albums.size() < 1) {
                MediaUtils.albums = new ArrayList<>();
                MediaUtils.entries = new ArrayList<>();
                new LoadAlbumsTask(this).execute();

            } else{

                // A cached album list is reused without querying MediaStore again.
                adapter = new AlbumAdapter(activity, MediaUtils.albums);
                recyclerView.setAdapter(adapter);
            }
        }


    }

    /**
     * position indexes both entries and albums. The field bucketId receives this list
     * position, not the MediaStore bucket id.
     */
    public void onAlbumSelected(int position) {
        this.bucketId = position;
        // The entry's items list is assigned by reference, so MediaUtils.photoItems and that
        // Folder's items are the same list object.
        MediaUtils.photoItems = MediaUtils.entries.get(position).items;
        this.folderName = MediaUtils.albums.get(position).title;
        openImagePicker();
    }


}
