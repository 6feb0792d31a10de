/*
 * Drives the real activities in Robolectric against a local StubAppServer and prints what each
 * screen shows rather than asserting. Control passes by intents: the launch intent builds
 * SplashActivity, idling the main looper's virtual clock lets the splash start StartingActivity,
 * and the intent it recorded builds that screen. A click on ivStart likewise yields the intent for
 * AlbumListActivityXX. Work that lands later is waited for with short real sleeps, each followed
 * by idling the main looper so results posted to it run. The server is stopped in the finally
 * block whatever happens.
 */
package zensanor.moviex.maker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.StubAppServer;
import zensanor.moviex.maker.Activities.AlbumListActivityXX;
import zensanor.moviex.maker.Activities.SplashActivity;
import zensanor.moviex.maker.Activities.StartingActivity;

/**
 * Starts the app in its host, as the README says: the stand-in app servers, then the launcher
 * activity from the manifest; the clock passes the splash's 6 s and the screen then showing is
 * printed with its buttons and its promoted-app strip. Then two albums of photos are put in the
 * host's media provider and Start opens the album list. Run it by name; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The relative path resolves against the working directory, so the run must start from the
        // project root; the file's text is what GetAppGrid.php answers.
        StubAppServer server = new StubAppServer(80, Paths.get("stubs/appserver/apps.json"));
        server.start();
        try {
            // The manifest's launcher intent, so the run enters where a tap on the app icon would.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            System.out.println("Showing: " + splash.getClass().getSimpleName());
            // Runs every task due within 6 s of virtual time, which covers the splash's delayed
            // start; getNextStartedActivity then hands over, and removes, the intent it recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(splash).getNextStartedActivity();
            StartingActivity start = Robolectric.buildActivity(StartingActivity.class, next).setup().get();
            RecyclerView strip = start.findViewById(R.id.recycle_view_start);
            // Polls at most 100 times with 50 ms of real sleep, about 5 s in all, until the strip
            // has an adapter with items; if it never fills, the loop just ends and the names print
            // empty.
            for (int i = 0; i < 100 && (strip.getAdapter() == null || strip.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Showing: " + start.getClass().getSimpleName());
            // The strip is skipped by labels, so only text outside it is listed here.
            System.out.println("Buttons: " + labels(start.findViewById(android.R.id.content)));
            StringBuilder apps = new StringBuilder();
            // getChildCount counts the row views attached now, which can be fewer than the
            // adapter's items; each row needs an appName1 TextView for the cast and getText.
            for (int i = 0; i < strip.getChildCount(); i++) {
                apps.append(i == 0 ? "" : ", ").append(((TextView) strip.getChildAt(i).findViewById(R.id.appName1)).getText());
            }
            System.out.println("Promoted apps: " + apps);
            System.out.println("Install posts counted: " + server.installCount(start.getPackageName()));

            // Two photos in each of two albums, as the device's media scanner would list them.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Gives camera0.jpg and camera1.jpg in Camera, holiday0.jpg and holiday1.jpg in
            // Holiday; they exist before the click, so the album list finds them when it queries.
            for (String album : new String[] {"Camera", "Holiday"}) {
                for (int i = 0; i < 2; i++) {
                    photo(album, album.toLowerCase() + i + ".jpg");
                }
            }
            start.findViewById(R.id.ivStart).performClick();
            AlbumListActivityXX albums = Robolectric.buildActivity(AlbumListActivityXX.class,
                    shadowOf(start).getNextStartedActivity()).setup().get();
            RecyclerView grid = albums.findViewById(R.id.recycler_view);
            // Waits only for an adapter to be set, up to about 5 s; its items are not waited for.
            for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A RecyclerView creates its row views during layout, so without this exact 720×1280
            // pass getChildCount would stay 0 and no titles would print.
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < grid.getChildCount(); i++) {
                titles.append(i == 0 ? "" : ", ").append(((TextView) grid.getChildAt(i).findViewById(R.id.tvAlbumTitle)).getText());
            }
            System.out.println("Start -> Showing: " + albums.getClass().getSimpleName() + ", albums: " + titles);
        } finally {
            // stop(0) closes at once without waiting for open exchanges, freeing the port.
            server.stop();
        }
    }

    /** A media row for a new JPEG in an album folder of the external storage, then the JPEG itself. */
    private static void photo(String album, String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, album + "/");
        // The album name's hashCode serves as the bucket id, so both photos of one album share it.
        values.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The provider chooses the file path; reading the DATA column back is how the JPEG's
        // location is learned.
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // Creates the album folder if missing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one opaque colour, written as JPEG at quality 90 so the file
        // holds a decodable image.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4477AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Depth-first: a RecyclerView's subtree adds nothing, a TextView (Buttons included) adds its
     * text in brackets, and other views add only what their children give; a Start button and a
     * Privacy text yield "[Start] [Privacy] ".
     */
    private static String labels(View view) {
        if (view instanceof RecyclerView) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
