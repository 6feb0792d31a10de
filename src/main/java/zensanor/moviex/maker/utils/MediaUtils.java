/*
 * Holds app-wide static state plus media helpers: a clamped RenderScript blur, downsampled bitmap
 * decoding, Roboto typeface assignment, file copying, and turning content, file and document URIs
 * into filesystem paths. The static fields are set once at class load and are public, so other
 * classes read and write them directly. The list fields start empty, the index fields start at -1,
 * and the two directory strings are built from the external storage root. getPathFromUri chooses a
 * branch by URI kind, uses the three authority checks at the end to tell document providers apart,
 * and sends provider lookups to getDataColumn.
 */
package zensanor.moviex.maker.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zensanor.moviex.maker.model.Album;
import zensanor.moviex.maker.model.Folder;
import zensanor.moviex.maker.model.MediaItem;
import zensanor.moviex.maker.model.Preset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@SuppressLint({"NewApi"})
@TargetApi(19)
public class MediaUtils {
    public static Bitmap cachedBitmap;
    public static String currentPath;
    public static int screenWidth;
    public static int screenHeight;
    public static int endIndex;
    public static int frameCount;
    public static ArrayList<String> imagePaths;
    public static int lastIndex;
    public static ArrayList<MediaItem> photoItems;
    public static int selectedCount;
    public static int selectedIndex;
    public static int startIndex;
    public static Typeface robotoTypeface;
    public static HashMap<Integer, Set<String>> pathsByType;
    public static ArrayList<Folder> entries;
    public static final String slideshowDir;
    public static ArrayList<Preset> slideClips;
    public static ArrayList<String> imageUris;
    public static final String videoDir;
    public static ArrayList<Album> albums;
    public static int pageIndex;
    public static int pageCount;

    static {
        // The index fields start at -1, which lies outside every list position, and the list and
        // map fields start empty rather than null.
        MediaUtils.currentPath = "";
        MediaUtils.selectedIndex = -1;
        MediaUtils.startIndex = -1;
        MediaUtils.endIndex = -1;
        MediaUtils.lastIndex = -1;
        MediaUtils.imagePaths = new ArrayList<String>();
        MediaUtils.pathsByType = new HashMap<Integer, Set<String>>();
        MediaUtils.entries = new ArrayList<Folder>();
        // Both directory strings are fixed when the class loads, so a later change of the external
        // storage root is not picked up.
        slideshowDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PhotoSlideshow" + File.separator;
        MediaUtils.slideClips = new ArrayList<Preset>();
        MediaUtils.imageUris = new ArrayList<String>();
        // "PhotoSlideshow" and "video" are joined with no separator, giving a single folder named
        // "PhotoSlideshowvideo" under the storage root.
        videoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PhotoSlideshow" + "video" + File.separator;
    }

    // Returns a new ARGB_8888 bitmap the same size as the input, and the input bitmap is left
    // unchanged.
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        float blurRadius;
        // The radius is clamped into (0, 25], the range ScriptIntrinsicBlur accepts; for example,
        // 0 becomes 0.1, 30 becomes 25 and 12.5 stays 12.5.
        if (radius <= 0.0f) {
            blurRadius = 0.1f;
        } else if (radius > 25.0f) {
            blurRadius = 25.0f;
        } else {
            blurRadius = radius;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.forEach(tmpOut);
        // The result has to be copied back into outputBitmap before rs.destroy() releases the
        // RenderScript context and its allocations.
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

    // Returns null for a null or missing file and for any Throwable during decoding, including
    // OutOfMemoryError, in which case a GC is requested first.
    public static Bitmap decodeSampledBitmap(File file, int reqSize) {
        Bitmap inst = null;
        if (file != null) {
            if (file.exists()) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    // This bounds-only pass reads the dimensions without allocating pixels. Each
                    // decodeFile opens and closes its own stream.
                    BitmapFactory.decodeFile(file.getPath(), opts);
                    // For example, a 4000x3000 file with reqSize 500 halves to 2000x1500 and then
                    // 1000x750, giving a scale of 4. It stops before 500x375 because 375 < 500, so
                    // the image is decoded at about 1000x750.
                    int scale = 1;
                    int width = opts.outWidth;
                    int height = opts.outHeight;
                    // Double the sample size while both halved sides still reach reqSize
                    while (width / 2 >= reqSize && height / 2 >= reqSize) {
                        width /= 2;
                        height /= 2;
                        scale *= 2;
                    }
                    // A fresh Options object clears inJustDecodeBounds, so this second pass
                    // decodes real pixels at the chosen sample size.
                    opts = new BitmapFactory.Options();
                    opts.inSampleSize = scale;
                    opts.inTempStorage = new byte[65536];
                    opts.inPurgeable = true;
                    inst = BitmapFactory.decodeFile(file.getPath(), opts);
                    return inst;
                } catch (Throwable e) {
                    System.gc();
                    inst = null;
                }
            }
        }
        return inst;
    }

    // The font is loaded from the assets file each time this is called, and the robotoTypeface
    // field is not used.
    public static void setRobotoFont(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "ROBOTO-MEDIUM.TTF"));
    }

    // The view is looked up by id in the activity's current layout; a view that is not a TextView
    // is left untouched.
    public static void setRobotoFontById(Activity activity, int viewId) {
        View txtView = activity.findViewById(viewId);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "ROBOTO-MEDIUM.TTF");
        if (txtView instanceof TextView) {
            ((TextView) activity.findViewById(viewId)).setTypeface(font);
        } else if (txtView instanceof Button) {
            ((Button) activity.findViewById(viewId)).setTypeface(font);
        }
    }

    // Copies in 1 KB chunks until read reports end of stream (-1). dst is truncated or created by
    // FileOutputStream, so any existing content is replaced.
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        while (true) {
            int len = in.read(buf);
            if (len <= 0) {
                in.close();
                out.close();
                return;
            }
            out.write(buf, 0, len);
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        // For example, an external-storage document ID "primary:DCIM/a.jpg" becomes the storage
        // root + "/DCIM/a.jpg". IDs on any volume other than "primary" leave the path null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split;
            if (isExternalStorageDocument(uri)) {
                split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Downloads document IDs must be numeric to become the row ID of the public
                // downloads table; other IDs (such as "raw:/..." or "msf:12") give null.
                if (TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
                    path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                }
            } else if (isMediaDocument(uri)) {
                // For example, a media document ID "image:42" queries MediaStore images with
                // _id=42. A type other than image, video or audio passes a null URI to the query,
                // and getDataColumn then returns null.
                split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    // Returns null if the query fails or has no "_data" column
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the first row's "_data" value is read, and the cursor is closed on every return
        // path.
        String[] projection = new String[]{"_data"};
        String value;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow("_data");
            value = cursor.getString(column_index);
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            cursor.close();
        } catch (Throwable th) {
        }
        return value;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
