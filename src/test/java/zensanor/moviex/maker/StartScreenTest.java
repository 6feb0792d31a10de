/*
 * Checks the launch path and the navigation of the start, exit and privacy screens under
 * Robolectric, with no server running. Each test builds its activity through setup(), acts on it
 * by a click, the back key or advancing the main looper's virtual clock, then reads from its
 * shadow what it asked to start. getNextStartedActivity returns and removes the oldest recorded
 * intent, so each click is read before the next is made.
 */
package zensanor.moviex.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zensanor.moviex.maker.Activities.AdExitActivity;
import zensanor.moviex.maker.Activities.AdPrivacy_Policy_activity;
import zensanor.moviex.maker.Activities.AlbumListActivityXX;
import zensanor.moviex.maker.Activities.AppLinks;
import zensanor.moviex.maker.Activities.MyVideoActivityVideo;
import zensanor.moviex.maker.Activities.SplashActivity;
import zensanor.moviex.maker.Activities.StartingActivity;
import zensanor.moviex.maker.model.MakerApplication;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Built with no intent, so the screen gets no extras.
     */
    private static StartingActivity startScreen() {
        return Robolectric.buildActivity(StartingActivity.class).setup().get();
    }

    /**
     * Null when the click started nothing.
     */
    private static Intent clickAndGetStarted(StartingActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsSplashThenStartScreenAfterSixSeconds() {
        // The manifest's application class must be MakerApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MakerApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 5900 ms, then 200 ms more, 6100 in all, brackets the 6 s delay: nothing is started
        // before it, StartingActivity just after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashClosedBeforeSixSecondsOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, then the rest of the lifecycle through destroy, all before the 6 s are up; the
        // test expects that advancing 6100 ms afterwards starts nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void startScreenButtonsOpenTheirScreens() {
        StartingActivity activity = startScreen();
        // Each button is read right after its click, pairing every intent with its button.
        assertEquals(AlbumListActivityXX.class.getName(),
                clickAndGetStarted(activity, R.id.ivStart).getComponent().getClassName());
        assertEquals(MyVideoActivityVideo.class.getName(),
                clickAndGetStarted(activity, R.id.ivMyalbum).getComponent().getClassName());
        assertEquals(AdPrivacy_Policy_activity.class.getName(),
                clickAndGetStarted(activity, R.id.txt_start_privacy).getComponent().getClassName());

        Intent more = clickAndGetStarted(activity, R.id.ivmore);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(AppLinks.developerUrl), more.getData());

        // Back opens AdExitActivity and leaves the start screen running.
        activity.onBackPressed();
        assertEquals(AdExitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void moreWithNoAppToOpenItShowsToast() {
        StartingActivity activity = startScreen();
        // From here startActivity throws ActivityNotFoundException for an intent no activity
        // resolves, as with the developer link; the test expects the app to show this toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivmore).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitScreenYesEndsTheTaskAndNoReturns() {
        // Yes and No each get their own instance because each finishes its activity; only No is
        // also checked to start nothing.
        AdExitActivity yes = Robolectric.buildActivity(AdExitActivity.class).setup().get();
        yes.findViewById(R.id.btnExitYes).performClick();
        assertTrue(yes.isFinishing());

        AdExitActivity no = Robolectric.buildActivity(AdExitActivity.class).setup().get();
        no.findViewById(R.id.btnExitNo).performClick();
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
    }

    @Test
    public void privacyScreenLoadsThePolicyPage() {
        AdPrivacy_Policy_activity activity = Robolectric.buildActivity(AdPrivacy_Policy_activity.class).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // The shadow records the last URL the WebView was asked to load.
        assertEquals(AppLinks.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Depth-first, returning the first WebView met, or null if the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
