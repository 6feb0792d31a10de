/*
 * One StubAppServer, built from stubs/appserver/apps.json and listening on port 80, serves the
 * whole class. Each test sets the reply it needs, launches an activity under Robolectric, waits
 * for its background work and checks what the activity shows or starts. Because the server
 * outlives each test, counts are compared with a value read at the start of the test.
 */
package zensanor.moviex.maker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.StubAppServer;
import zensanor.moviex.maker.Activities.SplashActivity;
import zensanor.moviex.maker.Activities.StartingActivity;

/** The start screen's promoted-app strip and the first-launch count, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    private static StubAppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // apps() reads the same file again, so a test can serve its contents as the strip's reply.
        server = new StubAppServer(80, Paths.get("stubs/appserver/apps.json"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits until the AsyncTasks started so far have run, then runs what they posted. */
    private static void finishTasks() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this marker runs only
        // after every AsyncTask queued before it. Idling the main looper then runs what those
        // tasks posted, such as onPostExecute.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView loadStrip(String reply) throws InterruptedException {
        // The reply is set before setup, which runs the activity's lifecycle through resume.
        server.setAppGridReply(reply);
        StartingActivity activity = Robolectric.buildActivity(StartingActivity.class).setup().get();
        finishTasks();
        RecyclerView strip = activity.findViewById(R.id.recycle_view_start);
        // A fixed 800×200 measure and layout makes the strip create its row views, so
        // getChildAt(i) is the row for position i.
        strip.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 800, 200);
        return strip;
    }

    private static void tap(RecyclerView strip, int position) {
        View child = strip.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point, sent to the strip itself, make a tap on
        // that row.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String apps() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(Paths.get("stubs/appserver/apps.json")), "UTF-8");
    }

    @Test
    public void stripShowsServedAppsAndTapOpensTheStore() throws Exception {
        RecyclerView strip = loadStrip(apps());
        // The three apps in the file give three rows, in the file's order.
        assertEquals(3, strip.getAdapter().getItemCount());
        String[] names = {"Photo Collage", "Music Cutter", "Slide Show"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.appName1)).getText().toString());
        }

        tap(strip, 1);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.cutter"), store.getData());

        // No store app on the device: the web address opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.slides"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the http address resolves to an activity. With checkActivities(true), starting an
        // intent that nothing resolves throws ActivityNotFoundException. The market intent for row
        // 2 therefore fails, and the web address is what gets started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(strip, 2);
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void replyThatIsNotTheExpectedJsonLeavesTheStripEmpty() throws Exception {
        // A body that is not JSON, and a JSON object with an empty apps array, both leave the
        // adapter empty instead of failing.
        assertEquals(0, loadStrip("<html>Service unavailable</html>").getAdapter().getItemCount());
        assertEquals(0, loadStrip("{\"apps\": []}").getAdapter().getItemCount());
    }

    @Test
    public void onlyTheFirstLaunchPostsTheInstallCount() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Read first, because earlier tests may already have posted to the shared server.
        int before = server.installCount(packageName);
        Robolectric.buildActivity(SplashActivity.class).setup();
        finishTasks();
        assertEquals(before + 1, server.installCount(packageName));
        // The second launch sees what the first one stored, so the count must not change.
        Robolectric.buildActivity(SplashActivity.class).setup();
        finishTasks();
        assertEquals(before + 1, server.installCount(packageName));
    }
}
