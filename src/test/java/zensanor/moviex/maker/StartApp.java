package zensanor.moviex.maker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.StubAppServer;
import zensanor.moviex.maker.Activities.SplashActivity;
import zensanor.moviex.maker.Activities.StartingActivity;

/**
 * Starts the app in its host, as the README says: the stand-in app servers, then the launcher
 * activity from the manifest; the clock passes the splash's 6 s and the screen then showing is
 * printed with its buttons and its promoted-app strip. Run it by name; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubAppServer server = new StubAppServer(80, Paths.get("stubs/appserver/apps.json"));
        server.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            System.out.println("Showing: " + splash.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(splash).getNextStartedActivity();
            StartingActivity start = Robolectric.buildActivity(StartingActivity.class, next).setup().get();
            RecyclerView strip = start.findViewById(R.id.recycle_view_start);
            for (int i = 0; i < 100 && (strip.getAdapter() == null || strip.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Showing: " + start.getClass().getSimpleName());
            System.out.println("Buttons: " + labels(start.findViewById(android.R.id.content)));
            StringBuilder apps = new StringBuilder();
            for (int i = 0; i < strip.getChildCount(); i++) {
                apps.append(i == 0 ? "" : ", ").append(((TextView) strip.getChildAt(i).findViewById(R.id.appName1)).getText());
            }
            System.out.println("Promoted apps: " + apps);
            System.out.println("Install posts counted: " + server.installCount(start.getPackageName()));
        } finally {
            server.stop();
        }
    }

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
