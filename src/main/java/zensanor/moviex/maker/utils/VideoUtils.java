/*
 * Saves rendered frames as JPEGs under an app folder on external storage and runs an ffmpeg binary
 * from the app's data directory to turn an image sequence, with or without an audio track, into an
 * H.264 video. Each ffmpeg call merges stderr into stdout, logs every output line until the stream
 * ends, and only then waits for the exit code, which becomes the boolean result. The remaining
 * methods cover folder creation, recursive deletion, mm:ss duration formatting and measuring the
 * non-transparent margins of a view.
 */
package zensanor.moviex.maker.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class VideoUtils {
    private static String logTag;
    public static String appFolderName;
    public static String outputPath;
    public static String outputName;
    public static String outputDir;
    public static String tempFolderName;
    public static String imagesFolderName;
    public static String videosFolderName;
    public static String externalStorageRoot;

    static {
        VideoUtils.logTag = "Utilslib";
        VideoUtils.appFolderName = "XX Video Maker";
        VideoUtils.tempFolderName = "temp";
        VideoUtils.imagesFolderName = "Images";
        VideoUtils.videosFolderName = "Videos";
        // The storage root path is captured once when the class loads.
        VideoUtils.externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    }

    // Computes and logs the non-transparent margins; the bitmap itself is returned uncropped
    public static Bitmap getTrimmedBitmap(FrameLayout inputView) {
        // Enabling the drawing cache makes getDrawingCache render the view; it is turned off again
        // once the bitmap has been created from it.
        inputView.setDrawingCacheEnabled(true);
        Bitmap outputBitmap = Bitmap.createBitmap(inputView.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            outputBitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        inputView.setDrawingCacheEnabled(false);
        int maxHeight = outputBitmap.getHeight();
        int maxWidth = outputBitmap.getWidth();
        // left and top hold the smallest coordinate seen, while right and bottom hold distances
        // from the far edge, so all four start at the maximum. For example, with width 100 a pixel
        // at i=80 sets right to 20. A fully transparent bitmap leaves all four at their starting
        // values.
        int left = maxWidth;
        int right = maxWidth;
        int top = maxHeight;
        int bottom = maxHeight;
        for(int i = 0; i < maxWidth; ++i)
        {
            for(int j = 0; j < maxHeight; ++j)
            {
                // getPixel returns the packed ARGB value, so only pixels that are fully
                // transparent black count as empty; the scan calls it once per pixel.
                if(outputBitmap.getPixel(i, j) != 0)
                {
                    if(i < left)
                    {
                        left = i;
                    }
                    if(maxWidth - i < right)
                    {
                        right = maxWidth - i;
                    }
                    if(j < top)
                    {
                        top = j;
                    }
                    if(maxHeight - j < bottom)
                    {
                        bottom = maxHeight - j;
                    }
                }
            }

        }

        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);

        return outputBitmap;
    }

    /**
     * Minutes are not wrapped at an hour; for example, 125000 ms gives "02:05" and 3725000 ms
     * gives "62:05".
     */
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d", new Object[] { Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))) });
    }

    public static void saveImage(Bitmap finalBitmap, int image_number) {
        // Files go to storage root/XX Video Maker/Images/image_N.jpg, and mkdirs creates any
        // missing parent folders.
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + VideoUtils.appFolderName + "/" + VideoUtils.imagesFolderName + "/");
        myDir.mkdirs();
        String fname = "image_" + image_number + ".jpg";
        File file = new File(myDir, fname);
        // An existing file with the same number is deleted, then rewritten as a JPEG at quality
        // 90; write errors are only printed.
        if(file.exists())
        {
            file.delete();
        }
        try(FileOutputStream out = new FileOutputStream(file))
        {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void createDirectory(String foldername) {
        // The folder name is resolved relative to the external storage root, and nested names
        // create every missing level.
        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + foldername);
        if(!mydir.exists())
        {
            mydir.mkdirs();
        }
    }

    /**
     * Each image stays on screen for imageDurationInSec seconds, so 3 gives "-framerate 1/3".
     * sourceImageDir is passed as an ffmpeg input pattern. The audio is first sought to
     * audioStartPoint seconds, and "-shortest" ends the output with the shorter stream. Output is
     * 30 fps at 320x240. "-y" replaces an existing destination file. Returns whether ffmpeg ran and
     * exited with 0.
     */
    public static boolean makeVideoWithAudio(String sourceImageDir, int imageDurationInSec, int audioStartPoint, String audioFile, String destinationFile) {
        Process ffmpeg = null;
        boolean made = false;
        try
        {
            // redirectErrorStream sends ffmpeg's stderr into the same stream, so one reader drains
            // all output.
            ffmpeg = new ProcessBuilder("/data/data/zensanor.moviex.maker/ffmpeg","-y","-framerate", "1/"+imageDurationInSec, "-i", sourceImageDir,"-ss",""+audioStartPoint, "-i", audioFile,"-c:v", "libx264", "-pix_fmt", "yuv420p","-r", "30","-vf", "scale=320:240", "-strict", "-2", "-shortest", destinationFile).redirectErrorStream(true).start();

            ffmpeg.getOutputStream();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ffmpeg.getInputStream()));

            String line = "";
            Log.v(logTag, "---Starting FFMPEG---");
            // The output is read to end of stream before waitFor; otherwise ffmpeg could block on
            // a full output pipe and waitFor would not return.
            while ((line = reader.readLine()) != null)
            {
                Log.v(logTag, "---" + line + "---");
            }
            Log.v(logTag, "---Ending FFMPEG---");
            made = ffmpeg.waitFor() == 0;
        }
        catch(IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
        // destroy runs after a normal exit and also after an exception, so a process left running
        // by an interrupted wait is stopped.
        if(ffmpeg != null) {
            ffmpeg.destroy();
        }
        return made;
    }

    /**
     * Works like makeVideoWithAudio without the audio input, "-shortest" and "-strict"; the video
     * length comes from the number of images times imageDurationInSec.
     */
    public static boolean makeVideoFromImages(String sourceImageDir, int imageDurationInSec, String destinationFile) {
        Process ffmpeg = null;
        boolean made = false;
        try
        {
            ffmpeg = new ProcessBuilder("/data/data/zensanor.moviex.maker/ffmpeg","-y","-framerate", "1/"+imageDurationInSec, "-i", sourceImageDir,"-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "30", "-vf", "scale=320:240", destinationFile).redirectErrorStream(true).start();

            ffmpeg.getOutputStream();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ffmpeg.getInputStream()));

            String line = "";
            Log.v(logTag, "dd--");
            while ((line = reader.readLine()) != null)
            {
                Log.v(logTag, "---"+line+"---");
            }
            Log.v(logTag, "dd--");
            made = ffmpeg.waitFor() == 0;
        }
        catch(IOException | InterruptedException e)
        {
            e.printStackTrace();
        }
        if(ffmpeg != null) {
            ffmpeg.destroy();
        }
        return made;
    }

    /**
     * Returns the result of deleting the given path itself, and failures inside are ignored. A
     * missing path returns false. When listFiles returns null, as for a plain file, the path itself
     * is deleted.
     */
    public static boolean deleteRecursive(File directory) {
        if(directory.exists())
        {
            File[] files = directory.listFiles();
            if(null == files) {
                return directory.delete();
            }
            for(int i=0; i < files.length; i++)
            {
                // Subfolders are emptied first, because File.delete only removes a directory that
                // is already empty.
                if(files[i].isDirectory())
                {
                    VideoUtils.deleteRecursive(files[i]);
                }
                else
                {
                    files[i].delete();
                }
            }
        }
        // The return value reports only whether the top path itself was removed, which fails if
        // any child inside could not be deleted.
        return directory.delete();
    }
}
