/*
 * Holds shared storage values and file-type helpers. The key strings and type numbers are plain
 * constants assigned at class load, and the directory and environment fields are read once at that
 * time. The size and count fields are only declared here. isImageFile classifies a file by the
 * extension that getFileExtension extracts from its name.
 */
package zensanor.moviex.maker.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

@SuppressLint({"DefaultLocale"})
public class StorageUtils {
    public static String KEY_APK;
    public static String KEY_AUDIO;
    public static String KEY_BIG;
    public static String KEY_CACHE_DIR;
    public static String KEY_DOWNLOAD;
    public static String KEY_EMPTY_DIR;
    public static String KEY_IMAGE;
    public static String KEY_THUMBNAIL;
    public static String KEY_VIDEO;
    public static int TYPE_ONE;
    public static int TYPE_THREE;
    public static int TYPE_TWO;
    public static long cacheSize;
    public static File downloadDir;
    public static File externalStorageDir;
    public static int fileCount;
    public static long freeSpace;
    public static long maxSize;
    public static long totalSize;
    public static long usedSpace;
    static final String externalStorageEnv;
    static String secondaryStorageEnv;

    static {
        TYPE_ONE = 1;
        TYPE_TWO = 2;
        TYPE_THREE = 3;
        KEY_CACHE_DIR = "key_cache_dir";
        KEY_EMPTY_DIR = "key_empty_dir";
        KEY_AUDIO = "key_audio";
        KEY_VIDEO = "key_video";
        KEY_IMAGE = "key_image";
        KEY_THUMBNAIL = "key_thumbnail";
        KEY_APK = "key_apk";
        KEY_DOWNLOAD = "key_download";
        KEY_BIG = "key_big";
        // System.getenv returns null when a variable is unset, so both fields can be null.
        externalStorageEnv = System.getenv("EXTERNAL_STORAGE");
        secondaryStorageEnv = System.getenv("SECONDARY_STORAGE");
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static boolean isImageFile(File file) {
        String ext = getFileExtension(file);
        // The comparison is case-insensitive, so "PHOTO.JPEG" counts as an image; the extra
        // toLowerCase calls repeat what getFileExtension already did.
        return ext.toLowerCase().equals("jpg") || ext.toLowerCase().equals("bmp") || ext.toLowerCase().equals("png") || ext.toLowerCase().equals("jpeg");
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name is returned; "a.tar.gz" gives "gz",
        // ".nomedia" gives "nomedia", and "photo." gives an empty string.
        return name.substring(name.lastIndexOf(".") + 1).toLowerCase();
    }
}
